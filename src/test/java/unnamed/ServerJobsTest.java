package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The jobs that talk to the server, against the stand-in in stubs/, and their failures. */
public class ServerJobsTest {

    @Before
    public void useStandIn() throws Exception {
        IcardHost.startServer();
    }

    @After
    public void backToStandIn() {
        IcardHost.useProxy(IcardHost.serverPort);
    }

    @Test
    public void job5FirstSaveGetsAndStoresARegistrationCode() throws Exception {
        saveCard(null);
        MainMenu menu = IcardHost.waitFor(MainMenu.class);
        assertEquals(8, AppState.registrationCode.length());
        assertEquals(AppState.registrationCode, storedCode());
        assertSame(AppState.mainMenu, menu);
    }

    @Test
    public void registrationReplyOfAnotherLengthIsRefused() throws Exception {
        HttpServer server = IcardHost.replying("1234567", new CountDownLatch(0));
        try {
            saveCard(null);
            IcardHost.waitFor(AlertForm.class);
            assertTrue(IcardHost.text().contains("Failed to send. Try again later."));
            assertNull(storedCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void backOnTheProgressScreenCancelsTheRequest() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer server = IcardHost.replying("ABCD1234", hold);
        try {
            saveCard(null);
            assertEquals("Saving...", IcardHost.waitFor(SplashCanvas2.class).status);
            Thread.sleep(500); // the request now waits for the reply
            IcardHost.press("Back");
            hold.countDown();
            Thread.sleep(1000);
            assertTrue(AppState.display.getCurrent() instanceof CardEditForm);
            assertNull(storedCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void job6SendCardMailsTheVcardAndShowsTheServersMessage() throws Exception {
        saveCard("ABCD1234");
        send(0, "bob@example.com", "See you Monday");
        assertTrue(IcardHost.text().contains("Done. \n\nYour icard was sent to bob@example.com"));
        String mail = mailTo("bob@example.com");
        assertTrue(mail, mail.contains("Cc: ana@example.org") && mail.contains("See you Monday")
                && mail.contains("Ana Silva.vcf") && mail.contains("TITLE:Engineer")
                && mail.contains("TEL;CELL:5551234") && mail.contains("TEL;WORK:5550000"));
        IcardHost.press("Back");
        IcardHost.waitFor(SendCardForm.class);
    }

    @Test
    public void refusedSendFailsAndTheNextReplyIsReadWhole() throws Exception {
        saveCard("SHORT");
        send(0, "fay@example.com", "");
        assertTrue(IcardHost.text().contains("Failed to send. Try again later."));
        saveCard("ABCD1234");
        send(0, "fay@example.com", "");
        assertTrue(IcardHost.text(), IcardHost.text().endsWith("\n\nYour icard was sent to fay@example.com"));
    }

    @Test
    public void job7InviteMailsTheInvitationFromTheUser() throws Exception {
        saveCard("ABCD1234");
        send(2, "carol@example.net", null);
        assertTrue(IcardHost.text().contains("Done. \n\nInvitation sent to carol@example.net"));
        assertTrue(mailTo("carol@example.net").contains("Ana Silva invites you to install icard"));
    }

    @Test
    public void job9EachAddressIsRememberedOnce() throws Exception {
        saveCard("ABCD1234");
        send(0, "dan@example.com", "");
        IcardHost.press("Back");
        IcardHost.waitFor(SendCardForm.class);
        IcardHost.press("Back");
        send(2, "dan@example.com", null);
        IcardHost.press("Back");
        IcardHost.waitFor(MainMenu.class);
        IcardHost.choose(3);
        SentListScreen list = IcardHost.waitFor(SentListScreen.class);
        assertEquals(1, list.size());
        assertEquals("dan@example.com", list.getString(0));
    }

    @Test
    public void job13NoServerShowsBadServerWithBack() throws Exception {
        saveCard("ABCD1234");
        IcardHost.useProxy(IcardHost.freePort());
        send(0, "bob@example.com", "");
        assertTrue(IcardHost.text().contains("Bad server, try again later(404)"));
        IcardHost.press("Back");
        IcardHost.waitFor(SendCardForm.class);
    }

    /** Stores Ana's card from "Your icard"; with no code given, Yes asks the server for one. */
    private static void saveCard(String code) throws Exception {
        IcardHost.freshMenu(code);
        IcardHost.choose(1);
        CardEditForm form = IcardHost.waitFor(CardEditForm.class);
        form.nameField.setString("Ana Silva");
        form.positionField.setString("Engineer");
        form.phoneField.setString("5551234");
        form.emailField.setString("ana@example.org");
        form.businessPhoneField.setString("5550000");
        IcardHost.press("Save");
        IcardHost.waitFor(SaveConfirmForm.class);
        IcardHost.press("Yes");
        if (code != null) {
            IcardHost.press("No");
            IcardHost.waitFor(CardEditForm.class);
            IcardHost.press("Back");
        }
    }

    /** From the main menu, row 0 (send) or 2 (invite): types the address and message, sends. */
    private static void send(int row, String to, String message) throws Exception {
        IcardHost.waitFor(MainMenu.class);
        IcardHost.choose(row);
        IcardHost.waitFor(CommandForm.class);
        IcardHost.type(0, to);
        if (message != null) {
            IcardHost.type(1, message);
        }
        IcardHost.press("Send");
        IcardHost.waitFor(AlertForm.class);
    }

    private static String mailTo(String to) throws Exception {
        for (File f : IcardHost.outbox.listFiles()) {
            String mail = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            if (mail.startsWith("To: " + to + "\r\n")) {
                return mail;
            }
        }
        throw new AssertionError("no mail to " + to);
    }

    private static String storedCode() throws Exception {
        RecordStoreManager regStore = new RecordStoreManager();
        regStore.open("REG_COD");
        java.util.Vector codes = regStore.readAll();
        regStore.close();
        return codes == null ? null : ((Pair) codes.firstElement()).label;
    }
}
