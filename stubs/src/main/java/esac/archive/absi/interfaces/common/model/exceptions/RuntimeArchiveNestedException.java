/*
 * Stand-in for the RuntimeArchiveNestedException of the archive framework's model exceptions:
 * an unchecked wrapper around another exception.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class RuntimeArchiveNestedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RuntimeArchiveNestedException(Throwable cause) {
        super(cause);
    }

    public RuntimeArchiveNestedException(String message, Throwable cause) {
        super(message, cause);
    }
}
