/*
 * Stand-in for the Like of the archive framework's query beans: "item LIKE pattern", with the
 * SQL wildcards % and _.
 */
package esac.archive.absi.modules.common.querybean;

public class Like extends Condition {

    private static final long serialVersionUID = 1L;

    private final ScalarItem item;
    private final String pattern;

    public Like(ScalarItem item, LiteralItem pattern) {
        this.item = item;
        this.pattern = String.valueOf(pattern.getValue());
    }

    public ScalarItem getItem() {
        return item;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return item + " LIKE '" + pattern + "'";
    }
}
