/*
 * Stand-in for the UnavailableThreadsException of the archive framework's model exceptions:
 * thrown when no thread of the pool is free for a task. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class UnavailableThreadsException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnavailableThreadsException(String message, Throwable cause) {
        super(message, cause);
    }
}
