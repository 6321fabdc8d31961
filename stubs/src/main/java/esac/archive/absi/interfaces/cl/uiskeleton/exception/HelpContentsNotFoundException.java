/*
 * Stand-in for the HelpContentsNotFoundException of the archive framework: a UIArchiveException telling that
 * the help set could not be found.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when the help set could not be found; the key names the ErrorMap message.
 */
public class HelpContentsNotFoundException extends UIArchiveException {

    private static final long serialVersionUID = 1L;

    public HelpContentsNotFoundException(String key) {
        super(key);
    }
}
