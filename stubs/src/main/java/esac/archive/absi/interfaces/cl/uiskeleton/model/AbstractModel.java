/*
 * Stand-in for the AbstractModel of the archive framework: the base of every view model, a
 * JGoodies bean Model (bound properties).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import com.jgoodies.binding.beans.Model;

/**
 * Base of the models given to the validated views.
 */
public abstract class AbstractModel extends Model {

    private static final long serialVersionUID = 1L;

    /**
     * Puts the model back to its initial values. Does nothing by default.
     */
    public void reset() {
    }
}
