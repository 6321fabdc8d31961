/*
 * Stand-in for the InvalidLiteralItemException of the archive framework's query beans: thrown
 * when a literal's value does not fit its literal type. Checked.
 */
package esac.archive.absi.modules.common.querybean.exceptions;

public class InvalidLiteralItemException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidLiteralItemException(String message) {
        super(message);
    }

    public InvalidLiteralItemException(String message, Throwable cause) {
        super(message, cause);
    }
}
