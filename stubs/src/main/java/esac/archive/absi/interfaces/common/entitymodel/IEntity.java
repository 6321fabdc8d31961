/*
 * Stand-in for the IEntity of the archive framework's entity model: an entity (a table)
 * with its attributes (columns). toString() gives getName().
 */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;
import java.util.List;

public interface IEntity extends Serializable {

    /** @return the SQL table name, e.g. "DATASET". */
    String getName();

    /** @return all the columns, in declaration order. */
    List<Attribute> getAttributes();
}
