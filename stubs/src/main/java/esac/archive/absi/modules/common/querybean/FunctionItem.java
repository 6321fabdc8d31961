/*
 * Stand-in for the FunctionItem of the archive framework's query beans: a function applied to
 * operands (e.g. COUNT of an entity, AVG of an attribute), optionally named by an alias. In a
 * result item, a FunctionItem key holds the function's value.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionItem extends ScalarItem {

    private static final long serialVersionUID = 1L;

    /** The name given to a function's result column. */
    public static class Alias implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        public Alias(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final IFunction function;
    private final List<SelectionItem> operands;
    private final Alias alias;

    public FunctionItem(IFunction function, List<? extends SelectionItem> operands) {
        this(function, operands, null);
    }

    public FunctionItem(IFunction function, List<? extends SelectionItem> operands, String alias) {
        this.function = function;
        this.operands = new ArrayList<SelectionItem>(operands);
        this.alias = alias == null ? null : new Alias(alias);
    }

    public IFunction getFunction() {
        return function;
    }

    public List<SelectionItem> getOperands() {
        return operands;
    }

    /** @return the first operand when it is a scalar item, else null (e.g. COUNT of an entity). */
    public ScalarItem getItem() {
        return !operands.isEmpty() && operands.get(0) instanceof ScalarItem
            ? (ScalarItem) operands.get(0) : null;
    }

    /** @return the alias, or null when there is none. */
    public Alias getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FunctionItem && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return function.getFunctionName() + operands + (alias == null ? "" : " AS " + alias);
    }
}
