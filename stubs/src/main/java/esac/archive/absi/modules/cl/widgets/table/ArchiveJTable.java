/*
 * Stand-in for the ArchiveJTable of the archive framework's widgets module: a JTable of result
 * rows with row selection, sortable headers and user-chosen visible columns; it reports changes to
 * a java.util.Observer.
 */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import esac.archive.absi.modules.common.querybean.OrderBy;

/**
 * Row selection is the JTable's (only rows enabled with setEnabledRows can be selected). A left
 * click on a sortable header makes a new OrderBy; a right click on the header offers a check box per
 * column to show or hide it. The observer is notified on each user change, while
 * hasSelectedRowsChanged / hasOrderByChanged / hasVisibleColumnsChanged tell which.
 */
public class ArchiveJTable extends Observable implements Tabular {

    /** Key of the selected rows (List of Integer) in the table state. */
    public static final String STATE_SELECTED_ROWS = "selectedRows";

    private final List<TableHeaderModel> headers;

    private final List<List<Object>> rows;

    private final JTable table;

    private final JScrollPane scroll;

    private final List<TableColumn> allColumns = new ArrayList<TableColumn>();

    private final Set<Integer> enabledRows = new HashSet<Integer>();

    private List<Integer> visibleColumns;

    private OrderBy orderBy;

    private boolean selectedRowsChanged = false;

    private boolean orderByChanged = false;

    private boolean visibleColumnsChanged = false;

    private boolean updatingSelection = false;

    /**
     * @param headers column headers (null entries are untitled columns)
     * @param rows rows of cells (null = no rows)
     * @param orderBys the current order (may be null)
     * @param observer told about user changes (may be null)
     * @param visibleColumns indices of the columns shown (null = all)
     */
    public ArchiveJTable(List<TableHeaderModel> headers, List<List<Object>> rows, List<OrderBy> orderBys,
            Observer observer, List<Integer> visibleColumns) {
        this.headers = headers == null ? new ArrayList<TableHeaderModel>() : headers;
        this.rows = rows == null ? new ArrayList<List<Object>>() : rows;
        this.orderBy = orderBys == null || orderBys.isEmpty() ? null : orderBys.get(0);
        if (observer != null) {
            addObserver(observer);
        }
        table = new JTable(new RowsModel());
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoCreateColumnsFromModel(false);
        table.setDefaultRenderer(Object.class, new CellRenderer());
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            TableHeaderModel header = this.headers.size() > i ? this.headers.get(i) : null;
            column.setHeaderValue(headerText(header));
            if (header != null && header.getWidth() > 0) {
                column.setPreferredWidth(header.getWidth());
            }
            allColumns.add(column);
        }
        setVisibleColumns(visibleColumns);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (updatingSelection || e.getValueIsAdjusting()) {
                    return;
                }
                dropDisabledRows();
                fire(0);
            }
        });
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && !e.isPopupTrigger()) {
                    int viewColumn = table.columnAtPoint(e.getPoint());
                    if (viewColumn >= 0) {
                        sortBy(table.convertColumnIndexToModel(viewColumn));
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowColumnsMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowColumnsMenu(e);
            }
        });
        scroll = new JScrollPane(table);
    }

    private String headerText(TableHeaderModel header) {
        if (header == null) {
            return "";
        }
        String mark = "";
        if (orderBy != null && header.isSortable() && header.getSortAttribute().equals(orderBy.getItem())) {
            mark = orderBy.isAscending() ? " \u25b2" : " \u25bc";
        }
        return (header.getTitle() == null ? "" : header.getTitle()) + mark;
    }

    private void setVisibleColumns(List<Integer> columns) {
        visibleColumns = new ArrayList<Integer>();
        for (TableColumn column : allColumns) {
            table.getColumnModel().removeColumn(column);
        }
        for (int i = 0; i < allColumns.size(); i++) {
            if (columns == null || columns.contains(i)) {
                table.getColumnModel().addColumn(allColumns.get(i));
                visibleColumns.add(i);
            }
        }
    }

    private void maybeShowColumnsMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < allColumns.size(); i++) {
            final int index = i;
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                    String.valueOf(allColumns.get(i).getHeaderValue()), visibleColumns.contains(i));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setColumnVisible(index, item.isSelected());
                }
            });
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /** Shows or hides a column (the last visible one stays) and notifies the observer. */
    public void setColumnVisible(int column, boolean visible) {
        List<Integer> columns = new ArrayList<Integer>(visibleColumns);
        if (visible && !columns.contains(column)) {
            columns.add(column);
        } else if (!visible && columns.size() > 1) {
            columns.remove(Integer.valueOf(column));
        } else {
            return;
        }
        setVisibleColumns(columns);
        fire(2);
    }

    private void sortBy(int modelColumn) {
        TableHeaderModel header = modelColumn < headers.size() ? headers.get(modelColumn) : null;
        if (header == null || !header.isSortable()) {
            return;
        }
        orderBy = ArchiveTable.nextOrderBy(orderBy, header.getSortAttribute());
        for (int i = 0; i < allColumns.size(); i++) {
            allColumns.get(i).setHeaderValue(headerText(i < headers.size() ? headers.get(i) : null));
        }
        table.getTableHeader().repaint();
        fire(1);
    }

    /** 0 = selection, 1 = order, 2 = visible columns. */
    private void fire(int what) {
        selectedRowsChanged = what == 0;
        orderByChanged = what == 1;
        visibleColumnsChanged = what == 2;
        try {
            setChanged();
            notifyObservers();
        } finally {
            selectedRowsChanged = false;
            orderByChanged = false;
            visibleColumnsChanged = false;
        }
    }

    private void dropDisabledRows() {
        updatingSelection = true;
        try {
            for (int row : table.getSelectedRows()) {
                if (!enabledRows.contains(row)) {
                    table.removeRowSelectionInterval(row, row);
                }
            }
        } finally {
            updatingSelection = false;
        }
    }

    public Component getComponent() {
        return scroll;
    }

    public List<Integer> getSelectedRows() {
        List<Integer> selected = new ArrayList<Integer>();
        for (int row : table.getSelectedRows()) {
            selected.add(row);
        }
        return selected;
    }

    public void selectAllRows(boolean select) {
        updatingSelection = true;
        try {
            table.clearSelection();
            if (select) {
                for (Integer row : enabledRows) {
                    if (row < table.getRowCount()) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
        } finally {
            updatingSelection = false;
        }
        fire(0);
    }

    public void setEnabledRows(List<Integer> rowIndices, boolean enabled) {
        if (rowIndices == null) {
            return;
        }
        if (enabled) {
            enabledRows.addAll(rowIndices);
        } else {
            enabledRows.removeAll(rowIndices);
            dropDisabledRows();
        }
        table.repaint();
    }

    public boolean hasSelectedRowsChanged() {
        return selectedRowsChanged;
    }

    public boolean hasOrderByChanged() {
        return orderByChanged;
    }

    public boolean hasVisibleColumnsChanged() {
        return visibleColumnsChanged;
    }

    /** @return the model indices of the shown columns */
    public List<Integer> getVisibleColumns() {
        return new ArrayList<Integer>(visibleColumns);
    }

    public OrderBy getOrderby() {
        return orderBy;
    }

    public Map<String, ?> getTableState() {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put(STATE_SELECTED_ROWS, getSelectedRows());
        return state;
    }

    public void updateTableState(Map<String, ?> tableState) {
        Object selected = tableState == null ? null : tableState.get(STATE_SELECTED_ROWS);
        if (!(selected instanceof List)) {
            return;
        }
        updatingSelection = true;
        try {
            table.clearSelection();
            for (Object row : (List<?>) selected) {
                if (row instanceof Integer && enabledRows.contains(row) && (Integer) row < table.getRowCount()) {
                    table.addRowSelectionInterval((Integer) row, (Integer) row);
                }
            }
        } finally {
            updatingSelection = false;
        }
    }

    private final class RowsModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            int count = headers.size();
            for (List<Object> row : rows) {
                count = Math.max(count, row == null ? 0 : row.size());
            }
            return count;
        }

        public Object getValueAt(int row, int column) {
            List<Object> cells = rows.get(row);
            return cells == null || column >= cells.size() ? null : cells.get(column);
        }
    }

    /** Texts as labels; component cells are painted as they are; disabled rows greyed. */
    private final class CellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value instanceof Component) {
                return (Component) value;
            }
            Component c = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
            c.setEnabled(enabledRows.contains(row));
            return c;
        }
    }
}
