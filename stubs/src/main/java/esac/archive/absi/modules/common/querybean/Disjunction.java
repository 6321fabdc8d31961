/*
 * Stand-in for the Disjunction of the archive framework's query beans: the OR of a list of
 * conditions (null entries are left out).
 */
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.List;

public class Disjunction extends Condition {

    private static final long serialVersionUID = 1L;

    private final List<Condition> conditions = new ArrayList<Condition>();

    public Disjunction(List<? extends Condition> conditions) {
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
            sb.append(sb.length() > 1 ? " OR " : "").append(c);
        }
        return sb.append(")").toString();
    }
}
