package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The jobs that need no server: the card, the e-mail check, the sent list, adding a contact, help. */
public class CardJobsTest {

    @Test
    public void job3EditShowsTheCodeAndBackLeavesWithoutSaving() throws Exception {
        IcardHost.freshMenu("ABCD1234");
        IcardHost.choose(1);
        CardEditForm form = IcardHost.waitFor(CardEditForm.class);
        assertTrue(IcardHost.text().contains("ABCD1234"));
        assertEquals("", form.nameField.getString());
        form.nameField.setString("Ana");
        IcardHost.press("Back");
        IcardHost.waitFor(MainMenu.class);
        IcardHost.choose(1);
        assertEquals("", IcardHost.waitFor(CardEditForm.class).nameField.getString());
    }

    @Test
    public void job4SavedCardComesBackInEveryFieldAfterARestart() throws Exception {
        IcardHost.freshMenu("ABCD1234");
        IcardHost.choose(1);
        CardEditForm form = IcardHost.waitFor(CardEditForm.class);
        String[] values = {"Ana Silva", "Engineer", "5551234", "Acme", "ana@example.org",
            "acme.example", "5550000", "Hello"};
        fill(form, values);
        IcardHost.press("Save");
        IcardHost.waitFor(SaveConfirmForm.class);
        assertTrue(IcardHost.text().contains("Engineer\n"));
        IcardHost.press("No");
        IcardHost.waitFor(CardEditForm.class);
        IcardHost.press("Save");
        IcardHost.waitFor(SaveConfirmForm.class);
        IcardHost.press("Yes");

        new MainMenu();
        CardEditForm restarted = new CardEditForm(false);
        assertEquals(String.join("|", values), String.join("|", read(restarted)));
    }

    @Test
    public void job8AnAddressWithoutAtIsNotSent() throws Exception {
        IcardHost.freshMenu("ABCD1234");
        IcardHost.choose(0);
        IcardHost.waitFor(SendCardForm.class);
        IcardHost.type(0, "bob.example.com");
        IcardHost.press("Send");
        IcardHost.waitFor(AlertForm.class);
        assertTrue(IcardHost.text().contains("Please, enter a valid e-mail"));
        IcardHost.press("Back");
        IcardHost.waitFor(SendCardForm.class);
        assertEquals(0, new ContactManager().contacts.size());
    }

    @Test
    public void job10SentListShowsEachContactByNameOrTheEmptyMessage() throws Exception {
        IcardHost.freshMenu(null);
        IcardHost.choose(3);
        SentListScreen list = IcardHost.waitFor(SentListScreen.class);
        assertEquals(1, list.size());
        assertTrue(list.getString(0).startsWith("Your contact list is empty"));
        assertEquals("[Back]", IcardHost.commands().toString());
        IcardHost.press("Back");
        IcardHost.waitFor(MainMenu.class);

        ContactCard card = new ContactCard();
        card.email = "bob@example.com";
        ContactManager.saveContact(card);
        IcardHost.choose(3);
        list = IcardHost.waitFor(SentListScreen.class);
        assertEquals(1, list.size());
        assertEquals("bob@example.com", list.getString(0));
        assertTrue(IcardHost.commands().contains("Export"));
        assertTrue(IcardHost.commands().contains("Back"));
    }

    @Test
    public void job11AddContactSavesItAndMainMenuAsksFirst() throws Exception {
        IcardHost.freshMenu(null);
        openAddContact();
        IcardHost.press("Main menu");
        IcardHost.waitFor(Alert.class);
        IcardHost.press("Yes");
        IcardHost.waitFor(MainMenu.class);

        AddContactForm form = openAddContact();
        form.nameField.setString("Eve Costa");
        form.emailField.setString("eve@example.com");
        form.phoneField.setString("5559999");
        IcardHost.press("Main menu");
        assertEquals("Back to Main menu?", IcardHost.waitFor(Alert.class).getString());
        IcardHost.press("No");
        IcardHost.waitFor(AddContactForm.class);
        IcardHost.press("Save");
        IcardHost.waitFor(MainMenu.class);
        ContactCard saved = (ContactCard) new ContactManager().contacts.elementAt(0);
        assertEquals("Eve Costa|eve@example.com|5559999", saved.name + "|" + saved.email + "|" + saved.workPhone);
    }

    private static AddContactForm openAddContact() throws Exception {
        IcardHost.choose(3);
        IcardHost.waitFor(SentListScreen.class);
        IcardHost.choose(0);
        return IcardHost.waitFor(AddContactForm.class);
    }

    @Test
    public void job12HelpShowsTheTextAndBackReturns() throws Exception {
        IcardHost.freshMenu(null);
        IcardHost.choose(4);
        IcardHost.waitFor(HelpForm.class);
        assertTrue(IcardHost.text().contains("[Send your card]"));
        IcardHost.press("Back");
        IcardHost.waitFor(MainMenu.class);
    }

    private static void fill(CardEditForm f, String[] v) {
        f.nameField.setString(v[0]);
        f.positionField.setString(v[1]);
        f.phoneField.setString(v[2]);
        f.companyField.setString(v[3]);
        f.emailField.setString(v[4]);
        f.urlField.setString(v[5]);
        f.businessPhoneField.setString(v[6]);
        f.messageField.setString(v[7]);
    }

    private static String[] read(CardEditForm f) {
        return new String[] {f.nameField.getString(), f.positionField.getString(),
            f.phoneField.getString(), f.companyField.getString(), f.emailField.getString(),
            f.urlField.getString(), f.businessPhoneField.getString(), f.messageField.getString()};
    }
}
