/*
 * Stand-in for the AuthorizationException of the archive framework's model exceptions:
 * thrown when the user may not do the requested operation. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }
}
