/*
 * Abstract LCDUI Form base whose constructor only passes the title on.
 */
package unnamed;

import javax.microedition.lcdui.Form;

public abstract class BaseForm extends Form {
    public BaseForm(final String title) {
        super(title);
    }
}
