/*
 * Renders a QueryBean's selection, order-by list and condition tree as short strings that tests
 * compare with expected text. condition walks the tree recursively, turning each conjunction or
 * disjunction into AND(...) or OR(...) over its parts and each leaf comparison into attribute,
 * operator and literal value.
 */
package esac.archive.cfa.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Test helper: a query bean's parts as short text, e.g. "AND(NOT DATASET.END_DATE < 2005-03-01
 * 00:00, EXPERIMENT.ACTIVE = 1)".
 */
public final class QueryDescriber {

    private QueryDescriber() {
    }

    public static String selection(QueryBean query) {
        List<String> names = new ArrayList<String>();
        for (SelectionItem item : query.getSelectionItems()) {
            // Items that are not attributes are taken to be entities and shown by name alone, as
            // in [EXPERIMENT].
            names.add(item instanceof Attribute ? ((Attribute) item).getCompleteName() : ((IEntity) item).getName());
        }
        return names.toString();
    }

    public static String orderBy(QueryBean query) {
        List<String> orders = new ArrayList<String>();
        for (OrderBy orderBy : query.getOrderByList()) {
            orders.add(((Attribute) orderBy.getItem()).getCompleteName() + (orderBy.isAscending() ? " ASC" : " DESC"));
        }
        return orders.toString();
    }

    public static String condition(Condition condition) {
        if (condition instanceof Conjunction) {
            return "AND" + describeAll(((Conjunction) condition).getConditions());
        }
        if (condition instanceof Disjunction) {
            return "OR" + describeAll(((Disjunction) condition).getConditions());
        }
        // Anything that is neither a conjunction nor a disjunction must be a comparison on an
        // attribute with a literal value, or the casts throw.
        Comparison comparison = (Comparison) condition;
        Object value = ((LiteralItem) comparison.getValue()).getValue();
        // Dates use minute precision in the default time zone, matching the format the tests parse
        // their dates with.
        String text = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value)
                : String.valueOf(value);
        return (comparison.isNegated() ? "NOT " : "") + ((Attribute) comparison.getItem()).getCompleteName() + " "
                + comparison.getType().getOperator() + " " + text;
    }

    private static String describeAll(List<Condition> conditions) {
        List<String> parts = new ArrayList<String>();
        for (Condition condition : conditions) {
            parts.add(condition(condition));
        }
        // Strips the brackets of the list's text: [a, b] becomes (a, b), and an empty list gives
        // ().
        return "(" + parts.toString().substring(1, parts.toString().length() - 1) + ")";
    }
}
