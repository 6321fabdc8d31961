/*
 * Stand-in for the Attribute of the archive framework's entity model: one column of an
 * entity (a table). Implementations compare equal (and hash) by getCompleteName() against
 * any Attribute, and toString() gives getCompleteName().
 */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

public interface Attribute extends Serializable {

    /** @return the SQL column name, e.g. "DATASET_ID". */
    String getName();

    /** @return the entity (table) the column belongs to. */
    IEntity getEntity();

    /** @return entity name + "." + column name, e.g. "DATASET.DATASET_ID". */
    String getCompleteName();

    /** @return the type of the column values. */
    LiteralType getLiteralType();
}
