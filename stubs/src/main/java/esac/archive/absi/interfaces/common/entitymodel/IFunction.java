/*
 * Stand-in for the IFunction of the archive framework's entity model: an SQL function that a
 * query can select (see SQLFunction).
 */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

public interface IFunction extends Serializable {

    /** @return the SQL name of the function, e.g. "COUNT". */
    String getFunctionName();
}
