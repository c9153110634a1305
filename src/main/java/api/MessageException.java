/*
 * Checked exception that only carries a message string to its caller.
 */
package api;

public final class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
