/*
 * Stand-in for the Condition of the archive framework's query beans: the root of a query's
 * filter (Comparison, Like, Conjunction (AND), Disjunction (OR)). toString() gives a
 * deterministic SQL-like text.
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

public abstract class Condition implements Serializable {

    private static final long serialVersionUID = 1L;
}
