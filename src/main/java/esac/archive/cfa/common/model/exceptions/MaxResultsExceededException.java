package esac.archive.cfa.common.model.exceptions;

/**
 * A query asks for more results than a batch retrieval may hold.
 */
public class MaxResultsExceededException extends Exception {

    private static final long serialVersionUID = 1L;

    public MaxResultsExceededException() {
        super();
    }

    public MaxResultsExceededException(String message) {
        super(message);
    }

    public MaxResultsExceededException(String message, Throwable cause) {
        super(message, cause);
    }
}
