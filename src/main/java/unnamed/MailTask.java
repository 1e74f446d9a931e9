package unnamed;

/**
 * Receives the reply of a request: ConnectorBase calls onResponse once an HTTP 200 body is read
 * into its responseBuffer.
 */
public interface MailTask {

    void onResponse();
}
