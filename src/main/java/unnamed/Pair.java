/*
 * Public mutable holder that pairs an int code with a String label.
 */
package unnamed;

public final class Pair {

    public int code;
    public String label;

    public Pair(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
