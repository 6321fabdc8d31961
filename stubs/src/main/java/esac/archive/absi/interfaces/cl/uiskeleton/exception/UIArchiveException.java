/*
 * Stand-in for the UIArchiveException of the archive framework: a checked exception carrying a
 * message key of the program's ErrorMap bundle, and optionally the cause.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Checked exception whose key is resolved to a user text by ExceptionHandler. The message is the
 * key followed by the cause's message, so callers can look for text of the cause (for example
 * "status code = 502").
 */
public class UIArchiveException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String key;

    public UIArchiveException(String key) {
        super(key);
        this.key = key;
    }

    public UIArchiveException(Throwable cause, String key) {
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
