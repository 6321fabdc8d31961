/*
 * Stand-in for the ScalarItem of the archive framework's query beans: a selection item that
 * gives one value per row (an attribute or a function).
 */
package esac.archive.absi.modules.common.querybean;

public abstract class ScalarItem extends SelectionItem {

    private static final long serialVersionUID = 1L;
}
