/*
 * Stand-in for the RemoteServiceException of the archive framework's model exceptions:
 * thrown when the archive service failed or could not be reached. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class RemoteServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteServiceException(String message) {
        super(message);
    }

    public RemoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
