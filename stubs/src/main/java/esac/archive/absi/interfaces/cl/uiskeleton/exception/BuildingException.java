/*
 * Stand-in for the BuildingException of the archive framework: a UIArchiveException telling that
 * a view or panel could not be built.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when a view or panel could not be built; the key names the ErrorMap message.
 */
public class BuildingException extends UIArchiveException {

    private static final long serialVersionUID = 1L;

    public BuildingException(String key) {
        super(key);
    }
}
