/*
 * Stand-in for the Tabular interface of the archive framework's widgets module: the common face of
 * the result tables (ArchiveTable, ArchiveJTable).
 */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;
import java.util.List;
import java.util.Map;

/**
 * A table of result rows; row i is result item i.
 */
public interface Tabular {

    /** @return the component to add to a panel */
    Component getComponent();

    /** @return the indices of the selected rows, ascending */
    List<Integer> getSelectedRows();

    /** Selects (or clears) every enabled row. */
    void selectAllRows(boolean select);

    /** Enables or disables the selection of the given rows. */
    void setEnabledRows(List<Integer> rows, boolean enabled);

    /** Restores a state obtained from {@link #getTableState()}. */
    void updateTableState(Map<String, ?> tableState);

    /** @return the user state (selection, expanded rows, ...) to restore after a rebuild */
    Map<String, ?> getTableState();
}
