/*
 * Stand-in for the QuotaExceededException of the archive framework's model exceptions:
 * thrown when a retrieval exceeds the user's quota. Checked.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

public class QuotaExceededException extends Exception {

    private static final long serialVersionUID = 1L;

    public QuotaExceededException() {
        super();
    }

    public QuotaExceededException(String message) {
        super(message);
    }
}
