/*
 * Stand-in for the ScalarTO of the archive framework's result beans: a result row holding a
 * single value (a one-column selection).
 */
package esac.archive.absi.modules.common.resultbean;

public class ScalarTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private final Object value;

    public ScalarTO(Object value) {
        this.value = value;
    }

    /** @return the value, possibly null. */
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
