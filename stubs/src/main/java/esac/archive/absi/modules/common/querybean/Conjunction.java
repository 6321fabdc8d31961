/*
 * Stand-in for the Conjunction of the archive framework's query beans: the AND of a list of
 * conditions (null entries are left out).
 */
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.List;

public class Conjunction extends Condition {

    private static final long serialVersionUID = 1L;

    private final List<Condition> conditions = new ArrayList<Condition>();

    public Conjunction(List<? extends Condition> conditions) {
        for (Condition c : conditions) {
            if (c != null) {
                this.conditions.add(c);
            }
        }
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (Condition c : conditions) {
            sb.append(sb.length() > 1 ? " AND " : "").append(c);
        }
        return sb.append(")").toString();
    }
}
