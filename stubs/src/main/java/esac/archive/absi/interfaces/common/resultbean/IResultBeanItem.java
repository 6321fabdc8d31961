/*
 * Stand-in for the IResultBeanItem of the archive framework: the marker type of one item
 * (row) of a result bean. ResultBeanItem implements it.
 */
package esac.archive.absi.interfaces.common.resultbean;

import java.io.Serializable;

public interface IResultBeanItem extends Serializable {
}
