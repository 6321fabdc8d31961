/*
 * Stand-in for the SQLFunction of the archive framework's query beans: the SQL aggregate
 * functions a FunctionItem can apply.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

public enum SQLFunction implements IFunction {
    COUNT, AVG, SUM, MIN, MAX;

    public String getFunctionName() {
        return name();
    }
}
