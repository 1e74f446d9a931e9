/*
 * Abstract Canvas that sends one form-encoded HTTP POST on its own thread and hands the response
 * text to a MailTask listener. run builds the query from AppState.params and the URL from the base
 * URL plus AppState.scriptName. post then writes the body, and readResponse reads a 200 reply into
 * responseBuffer before calling listener.onResponse. The state field is shared by these steps,
 * stop and showError: a stopped request skips reading and shows no error screen. Error and finish
 * paths close the connection and streams through closeAll, which also stops the splash screen.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class ConnectorBase extends Canvas implements Runnable {

    /**
     * Must be set before run, because readResponse calls onResponse on it without a null check.
     */
    public MailTask listener;
    public StringBuffer responseBuffer = new StringBuffer();
    private String baseUrl;
    public SplashCanvas2 splashCanvas;
    private InputStream inputStream = null;
    private HttpConnection connection = null;
    private InputStreamReader reader = null;
    public String statusText;
    // 0 = running, 1 = stopped or failed, 2 = request finished
    private int state = 0;
    private OutputStream outputStream;

    public ConnectorBase(String baseUrl) {
        this.baseUrl = baseUrl;
        splashCanvas = new SplashCanvas2(this);
        // statusText has no value yet, so status starts out null and SplashCanvas2 paints its
        // default text until status is changed.
        splashCanvas.status = statusText;
    }

    /**
     * Joins key=value pairs in Hashtable order, with '&' only between pairs. In keys, spaces
     * become '+' and nothing else changes; values go through urlEncode. An empty table gives an
     * empty string, and {"a b": "x y"} gives a+b=x%20y.
     */
    private static String buildQuery(Hashtable hashtable) {
        StringBuffer queryStringBuffer = new StringBuffer();
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = hashtable.get(key);
            queryStringBuffer.append(((String) key).replace(' ', '+'));
            queryStringBuffer.append("=");
            queryStringBuffer.append(urlEncode((String) value));
            if (keys.hasMoreElements()) {
                queryStringBuffer.append("&");
            }
        }
        return queryStringBuffer.toString();

    }

    public final void post(String url, String parameters) {
        // line counts the finished steps and goes into the error text, so an alert shows which
        // step failed.
        int line = 0;
        try {
            line++;
            // If stop sets 1 while this request runs, readResponse skips its reads and showError
            // returns without a screen.
            state = 0;
            line++;
            UiUtil.log(url);
            connection = (HttpConnection) Connector.open(url);
            if (connection == null) {
                showError("httpPostRequest", "httpConn = null\nline =" + line);
                return;
            }
            line++;
            connection.setRequestMethod(
                    HttpConnection.POST);

            line++;
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=\"utf-8\"");
            connection.setRequestProperty("Content-Language",
                    "pt-BR");

            line++;
            byte[] postData = parameters.getBytes();

            // Content-Length counts the same bytes that are written below.
            connection.setRequestProperty("Content-Length",
                    Integer.toString(postData.length));

            line++;
            outputStream = connection.openOutputStream();

            line++;
            outputStream.write(postData);

            line++;
        } catch (Exception e) {
            showError("httpPostRequest", e.getMessage() + "\nline =" + line);
            return;
        }
        readResponse();
    }

    /**
     * Each step is guarded by state == 0, so a request stopped from another thread does no further
     * I/O. The finally block always sets state to 2 and closes everything, which also ends the
     * loop in run.
     */
    private void readResponse() {
        int line = 0;
        try {
            line++;
            if (state == 0) {
                inputStream =
                        connection.openInputStream();
            }

            line++;
            if (state == 0) {
                reader = new InputStreamReader(inputStream);
            }

            line++;
            line++;
            int code;
            if (state == 0) {
                if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                    line++;
                    responseBuffer.delete(0, responseBuffer.length());

                    line++;
                    while ((code = reader.read()) != -1) {
                        responseBuffer.append((char) code);
                    }
                    line++;
                    // Called only for HTTP 200, before finally closes the connection. The progress
                    // screen is stopped first so that it no longer shows itself over the result.
                    splashCanvas.stop();
                    listener.onResponse();
                } else {
                    String errorMessage;
                    if (connection == null) {
                        errorMessage = "httpConn closed";
                    } else {
                        line++;
                        // The alert text carries the status code and the reason phrase, for
                        // example 404 / Not Found.
                        errorMessage = connection.getResponseCode() + " / " + connection.getResponseMessage();
                    }
                    showError("retrieveData", errorMessage + "\nline = " + line);
                }
            }

        } catch (Exception e) {
            showError("retrieveData", e.getMessage() + "\nline = " + line);
            System.gc();
        } finally {
            state = 2;
            closeAll();
        }
    }

    /**
     * Per AlertForm's types, an empty navigation stack gets Exit, otherwise Back. Also
     * marks the connector stopped. A request already stopped, as by Back, shows nothing.
     */
    private void showError(String method, String message) {
        if (state == 1) {
            return;
        }
        splashCanvas.stop();
        if (AppState.navStack.isEmpty()) {
            AppState.display.setCurrent(new AlertForm("Bad server, try again later(404)", Command.EXIT, "ConnectorBase", method, message));
        } else {
            AppState.display.setCurrent(new AlertForm("Bad server, try again later(404)", Command.BACK, "ConnectorBase", method, message));
        }
        closeAll();
        state = 1;
    }

    /**
     * Null checks let this run before anything has been opened. A failure in any close call shows
     * an Exit alert instead.
     */
    public final void closeAll() {
        try {
            if (connection != null) {
                connection.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            splashCanvas.stop();
            UiUtil.log("after closeAll");
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.display.setCurrent(new AlertForm("Bad server, try again later(404)", Command.EXIT, "ConnectorBase", "closeAll", "IOException"));
        }
    }

    /**
     * Called when the user cancels on the splash screen. Setting 1 first makes a concurrent post
     * or readResponse finish without showing an error.
     */
    public final void stop() {
        state = 1;
        closeAll();
    }

    public void paint(Graphics g) {
        // RequestConnector's showProgress starts a new thread running the splash canvas, so every
        // paint of this canvas starts another one.
        showProgress();
    }

    public void run() {
        try {
            // Each pass through post leaves state at 1 or 2, so the loop normally sends a single
            // request.
            while (state == 0) {
                String query = buildQuery(AppState.params);
                String url;
                if (AppState.scriptName != null) {
                    url = baseUrl + AppState.scriptName;
                } else {
                    url = baseUrl;
                }
                System.out.println("url: " + url);
                System.out.println("parameters: " + query);
                post(url, query);
            }
        } catch (Exception ex) {
            AppState.display.setCurrent(new AlertForm("Bad server, try again later(404)", Command.EXIT, "ConnectorBase", "run", "Exception"));
        }
    }

    public abstract void showProgress();
    /**
     * Characters that urlEncode copies unchanged, in addition to letters and digits.
     */
    private static String unreservedChars = "-_.!~*'()\"";

    /**
     * Maps 0 to 15 to one uppercase hex digit: 9 gives '9', 10 gives 'A' and 15 gives 'F'.
     */
    private static char hexDigit(int digit) {
        return (char) (digit < 10 ? '0' + digit : 'A' + (digit - 10));
    }

    /**
     * Letters, digits and unreservedChars pass through unchanged. Every other char becomes '%'
     * followed by two hex digits taken from bits 7-4 and 3-0, so "a b&c" becomes a%20b%26c.
     */
    public static String urlEncode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            if ((c >= '0') && (c <= '9') || (c >= 'a') && (c <= 'z') || (c >= 'A') && (c <= 'Z')) {
                sb.append(c);
            } else if (unreservedChars.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%');
                sb.append(hexDigit((c & 0xF0) >> 4));
                sb.append(hexDigit(c & 0x0F));
            }
        }
        return sb.toString();
    }
}
