/*
 * Stand-in for the UIArchiveRuntimeException of the archive framework: the unchecked twin of
 * UIArchiveException (a message key of the ErrorMap bundle and the cause).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Unchecked exception whose key is resolved to a user text by ExceptionHandler.
 */
public class UIArchiveRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String key;

    public UIArchiveRuntimeException(Throwable cause, String key) {
        super(cause == null || cause.getMessage() == null ? key : key + ": " + cause.getMessage(), cause);
        this.key = key;
    }

    /**
     * @return the message key of the ErrorMap bundle
     */
    public String getKey() {
        return key;
    }
}
