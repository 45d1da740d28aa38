/*
 * Base checked exception of the SDK, carrying only a message.
 */
package inair.exception;

public class InAiRException extends Exception {
    public InAiRException(String message) {
        super(message);
    }
}
