package inair.exception;

/**
 * Thrown for text that starts like a markup expression but is none.
 */
public class SyntaxResolveException extends InAiRException {
    public SyntaxResolveException(String message) {
        super(message);
    }
}
