/*
 * Stand-in for the UnknownUserException of the archive framework's model exceptions:
 * thrown when the user name given at login is unknown. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class UnknownUserException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownUserException(String message) {
        super(message);
    }
}
