/*
 * Stand-in for icard's own server (the cgi scripts at cards.example and contactshare.example),
 * which can't be had. The app reaches it as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so
 * every request arrives with its path /cgi-bin/NAME. Mails are written as files to OUTBOX_DIR
 * instead of being sent.
 *
 * Run: java stubs/CardServer.java PORT OUTBOX_DIR
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CardServer {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger MAILS = new AtomicInteger();
    private static File outbox;

    public static void main(String[] args) throws IOException {
        outbox = new File(args[1]);
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/cgi-bin/GetRegistrationCode.lua", ex -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            reply(ex, code.toString());
        });
        server.createContext("/cgi-bin/SendMail_1.1.4.lua", ex -> mail(ex, false));
        server.createContext("/cgi-bin/Invite_1.1.4.lua", ex -> mail(ex, true));
        server.start();
        System.out.println("CardServer on 127.0.0.1:" + args[0] + ", outbox " + outbox.getAbsolutePath());
    }

    private static void mail(HttpExchange ex, boolean invite) throws IOException {
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String to = p.getOrDefault("TO", "");
        if (p.getOrDefault("REGISTRATION_CODE", "").length() != 8) {
            reply(ex, "0\u0001Unknown registration code\u0001");
            return;
        }
        if (to.indexOf('@') == -1) {
            reply(ex, "0\u0001Invalid e-mail: " + to + "\u0001");
            return;
        }
        StringBuilder m = new StringBuilder("To: " + to + "\r\n");
        if (!invite && !p.getOrDefault("EMAIL", "").isEmpty()) {
            m.append("Cc: ").append(p.get("EMAIL")).append("\r\n");
        }
        if (invite) {
            m.append("Subject: ").append(p.get("FROM_NAME")).append(" invites you to install icard\r\n\r\n")
                    .append(p.get("FROM_NAME")).append(" uses icard to share business cards and invites you to")
                    .append(" install it on your phone.\r\n");
        } else {
            m.append("Subject: Business card of ").append(p.get("NAME")).append("\r\n\r\n")
                    .append(p.get("PERSONAL_MESSAGE")).append("\r\n\r\n--- attachment: ")
                    .append(p.get("VCARD_NAME")).append(" ---\r\n")
                    .append("BEGIN:VCARD\r\nVERSION:2.1\r\n")
                    .append("N:").append(p.get("NAME")).append("\r\nFN:").append(p.get("NAME"))
                    .append("\r\nTITLE:").append(p.get("POSITION")).append("\r\nORG:").append(p.get("COMPANY"))
                    .append("\r\nTEL;CELL:").append(p.get("PERSONAL_PHONE"))
                    .append("\r\nTEL;WORK:").append(p.get("BUSINESS_PHONE"))
                    .append("\r\nTEL;FAX:").append(p.get("FAX_NUMBER"))
                    .append("\r\nEMAIL:").append(p.get("EMAIL")).append("\r\nURL:").append(p.get("SITE"))
                    .append("\r\nNOTE:").append(p.get("DESC")).append("\r\nEND:VCARD\r\n");
        }
        String name = (invite ? "invite-" : "mail-") + System.currentTimeMillis() + "-" + MAILS.incrementAndGet() + ".eml";
        Files.write(new File(outbox, name).toPath(), m.toString().getBytes(StandardCharsets.ISO_8859_1));
        reply(ex, "1\u0001" + (invite ? "Invitation sent to " : "Your icard was sent to ") + to + "\u0001");
    }

    /** Decodes a form body: '+' is a space and %XX one ISO-8859-1 byte. */
    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return p;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
