/*
 * Stand-in for the AbstractQueryBeanFactory of the archive framework: the base of the program's
 * query bean factory, combining conditions with AND or OR.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers building query filters.
 */
public class AbstractQueryBeanFactory {

    public AbstractQueryBeanFactory() {
    }

    /**
     * Combines the non-null conditions: a Conjunction when and is true, a Disjunction otherwise.
     *
     * @return null when no condition remains, the condition itself when one remains
     */
    public static Condition convertConditionListToCondition(List<Condition> conditions, boolean and)
            throws InvalidLiteralItemException, ParseException {
        List<Condition> kept = new ArrayList<Condition>();
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (condition != null) {
                    kept.add(condition);
                }
            }
        }
        if (kept.isEmpty()) {
            return null;
        }
        if (kept.size() == 1) {
            return kept.get(0);
        }
        return and ? new Conjunction(kept) : new Disjunction(kept);
    }

    /**
     * Same as the list form for two conditions (either may be null).
     */
    public static Condition convertConditionListToCondition(Condition first, Condition second, boolean and)
            throws InvalidLiteralItemException, ParseException {
        return convertConditionListToCondition(Arrays.asList(first, second), and);
    }
}
