/*
 * Stand-in for the InvalidPasswordException of the archive framework's model exceptions:
 * thrown when the password given at login is wrong. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class InvalidPasswordException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidPasswordException(String message) {
        super(message);
    }
}
