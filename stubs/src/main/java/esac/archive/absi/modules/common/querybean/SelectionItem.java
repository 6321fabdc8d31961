/*
 * Stand-in for the SelectionItem of the archive framework's query beans: the root of what a
 * query selects (an entity, an attribute or a function).
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

public abstract class SelectionItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
