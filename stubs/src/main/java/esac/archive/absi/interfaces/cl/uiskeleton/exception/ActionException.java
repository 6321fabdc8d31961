/*
 * Stand-in for the ActionException of the archive framework: a UIArchiveException telling that
 * an action of a view failed.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when an action of a view failed; the key names the ErrorMap message.
 */
public class ActionException extends UIArchiveException {

    private static final long serialVersionUID = 1L;

    public ActionException(String key) {
        super(key);
    }
}
