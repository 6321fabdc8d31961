/*
 * Stand-in for the Comparison of the archive framework's query beans: "item op value", where
 * the value is a LiteralItem (a List literal with EQ means IN). A negated comparison means
 * NOT (item op value).
 */
package esac.archive.absi.modules.common.querybean;

public class Comparison extends Condition {

    private static final long serialVersionUID = 1L;

    /** The comparison operators. */
    public enum Type {
        EQ("="), NE("<>"), LT("<"), GT(">"), LE("<="), GE(">=");

        private final String operator;

        Type(String operator) {
            this.operator = operator;
        }

        /** @return the SQL operator, e.g. "<=". */
        public String getOperator() {
            return operator;
        }
    }

    private final Type type;
    private final ScalarItem item;
    private final Object value;
    private final boolean negated;

    public Comparison(Type type, ScalarItem item, LiteralItem value) {
        this(type, item, value, false);
    }

    /**
     * @param negated true for NOT (item op value); e.g. NOT (END_DATE &lt; start) keeps the rows
     *      that end at or after start.
     */
    public Comparison(Type type, ScalarItem item, LiteralItem value, boolean negated) {
        this.type = type;
        this.item = item;
        this.value = value;
        this.negated = negated;
    }

    public Type getType() {
        return type;
    }

    public ScalarItem getItem() {
        return item;
    }

    /** @return a LiteralItem. */
    public Object getValue() {
        return value;
    }

    public boolean isNegated() {
        return negated;
    }

    @Override
    public String toString() {
        boolean in = type == Type.EQ && value instanceof LiteralItem
            && ((LiteralItem) value).getValue() instanceof java.util.List;
        String text = item + " " + (in ? "IN" : type.getOperator()) + " " + value;
        return negated ? "NOT (" + text + ")" : text;
    }
}
