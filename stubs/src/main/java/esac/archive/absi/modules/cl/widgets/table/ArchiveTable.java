/*
 * Stand-in for the ArchiveTable of the archive framework's widgets module: a panel table whose
 * cells are texts or live components, with check-box row selection, optional overview panels under
 * the rows and sortable headers; it reports changes to a java.util.Observer.
 */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;

/**
 * Rows are lists of cells (String, Component or null). With selection, each row starts with a
 * check box (disabled until {@link #setEnabledRows(List, boolean)} enables it) and the header with
 * a select-all box. A click on a sortable header makes a new OrderBy (ascending, or descending if
 * it was already ascending on that column). On a user selection or sort change the observer is
 * notified, while {@link #hasSelectedRowsChanged()} / {@link #hasOrderByChanged()} tell which.
 */
public class ArchiveTable extends Observable implements Tabular {

    /** Key of the selected rows (List of Integer) in the table state. */
    public static final String STATE_SELECTED_ROWS = "selectedRows";

    /** Key of the rows whose overview panel is shown (List of Integer) in the table state. */
    public static final String STATE_SHOWN_OVERVIEWS = "shownOverviewPanels";

    private static final Color ODD_ROW = new Color(0xEE, 0xF2, 0xFA);

    private final List<TableHeaderModel> headers;

    private final List<List<Object>> rows;

    private final List<Component> overviewPanels;

    private final boolean selectable;

    private final JPanel panel = new JPanel(new GridBagLayout());

    private final List<JCheckBox> rowBoxes = new ArrayList<JCheckBox>();


    private JCheckBox selectAllBox;

    private OrderBy orderBy;

    private boolean selectedRowsChanged = false;

    private boolean orderByChanged = false;

    private boolean updatingSelection = false;

    public ArchiveTable(List<TableHeaderModel> headers, List<List<Object>> rows, Observer observer,
            List<OrderBy> orderBys) {
        this(headers, rows, observer, orderBys, null, true);
    }

    public ArchiveTable(List<TableHeaderModel> headers, List<List<Object>> rows, Observer observer,
            boolean selectable) {
        this(headers, rows, observer, null, null, selectable);
    }

    /**
     * @param headers column headers (null entries are untitled columns)
     * @param rows the rows (null = no rows)
     * @param observer told about selection and sort changes (may be null)
     * @param orderBys the current order (its first element marks the sorted column; may be null)
     * @param overviewPanels one panel per row, shown under it (may be null)
     * @param selectable whether rows have selection check boxes
     */
    public ArchiveTable(List<TableHeaderModel> headers, List<List<Object>> rows, Observer observer,
            List<OrderBy> orderBys, List<Component> overviewPanels, boolean selectable) {
        this.headers = headers == null ? new ArrayList<TableHeaderModel>() : headers;
        this.rows = rows == null ? new ArrayList<List<Object>>() : rows;
        this.overviewPanels = overviewPanels;
        this.selectable = selectable;
        this.orderBy = orderBys == null || orderBys.isEmpty() ? null : orderBys.get(0);
        if (observer != null) {
            addObserver(observer);
        }
        build();
    }

    private void build() {
        panel.setBackground(UIManager.getColor("Table.background"));
        // a row with an overview panel has a toggle (before its cells) that shows or hides it
        final int toggleColumn = selectable ? 1 : 0;
        int firstColumn = toggleColumn + (overviewPanels != null ? 1 : 0);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 3, 1, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        if (selectable) {
            selectAllBox = new JCheckBox();
            selectAllBox.setOpaque(false);
            selectAllBox.setToolTipText("Select all");
            selectAllBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectAllRows(selectAllBox.isSelected());
                }
            });
            c.gridx = 0;
            panel.add(selectAllBox, c);
        }
        for (int col = 0; col < headers.size(); col++) {
            c.gridx = firstColumn + col;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(createHeaderCell(headers.get(col)), c);
        }
        int columns = firstColumn + Math.max(headers.size(), maxRowSize());
        for (int r = 0; r < rows.size(); r++) {
            c.gridy = 1 + 2 * r;
            Color background = r % 2 == 1 ? ODD_ROW : panel.getBackground();
            if (selectable) {
                final JCheckBox box = new JCheckBox();
                box.setEnabled(false);
                box.setBackground(background);
                box.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!updatingSelection) {
                            fireSelectionChanged();
                        }
                    }
                });
                rowBoxes.add(box);
                c.gridx = 0;
                c.fill = GridBagConstraints.NONE;
                panel.add(box, c);
            }
            List<Object> row = rows.get(r);
            for (int col = 0; row != null && col < row.size(); col++) {
                c.gridx = firstColumn + col;
                c.fill = GridBagConstraints.HORIZONTAL;
                panel.add(createCell(row.get(col), background), c);
            }
            if (overviewPanels != null && r < overviewPanels.size() && overviewPanels.get(r) != null) {
                final Component overview = overviewPanels.get(r);
                final JToggleButton toggle = new JToggleButton("+");
                toggle.setSelected(overview.isVisible());
                toggle.setToolTipText("Show or hide the details of the row");
                toggle.setMargin(new Insets(0, 2, 0, 2));
                toggle.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        overview.setVisible(toggle.isSelected());
                        panel.revalidate();
                    }
                });
                overview.addComponentListener(new ComponentAdapter() {
                    public void componentShown(ComponentEvent e) {
                        toggle.setSelected(true);
                    }

                    public void componentHidden(ComponentEvent e) {
                        toggle.setSelected(false);
                    }
                });
                c.gridx = toggleColumn;
                c.fill = GridBagConstraints.NONE;
                panel.add(toggle, c);
                GridBagConstraints o = new GridBagConstraints();
                o.gridx = firstColumn;
                o.gridy = 2 + 2 * r;
                o.gridwidth = columns - firstColumn;
                o.fill = GridBagConstraints.HORIZONTAL;
                o.insets = new Insets(0, 12, 4, 3);
                panel.add(overviewPanels.get(r), o);
            }
        }
        // filler that takes the spare space
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridx = columns;
        filler.gridy = 2 * rows.size() + 1;
        filler.weightx = 1;
        filler.weighty = 1;
        JLabel fill = new JLabel();
        panel.add(fill, filler);
    }

    private int maxRowSize() {
        int max = 0;
        for (List<Object> row : rows) {
            max = Math.max(max, row == null ? 0 : row.size());
        }
        return max;
    }

    private Component createHeaderCell(final TableHeaderModel header) {
        if (header == null) {
            return new JLabel();
        }
        Component cell;
        if (header.getHeaderComponent() != null) {
            cell = header.getHeaderComponent();
            // a header button shows the column title (beside its icon, if any)
            if (cell instanceof AbstractButton && ((AbstractButton) cell).getText().isEmpty()) {
                ((AbstractButton) cell).setText(header.getTitle());
            }
        } else if (header.isSortable()) {
            final JButton button = new JButton(header.getTitle() + sortMark(header.getSortAttribute()));
            button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            button.setContentAreaFilled(false);
            button.setFont(button.getFont().deriveFont(java.awt.Font.BOLD));
            button.setToolTipText("Sort by " + header.getTitle());
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sortBy(header.getSortAttribute());
                }
            });
            cell = button;
        } else {
            JLabel label = new JLabel(header.getTitle());
            label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
            cell = label;
        }
        if (header.getWidth() > 0) {
            Dimension pref = cell.getPreferredSize();
            cell.setPreferredSize(new Dimension(Math.max(pref.width, header.getWidth()), pref.height));
            cell.setMinimumSize(cell.getPreferredSize());
        }
        return cell;
    }

    private String sortMark(AttributeItem attribute) {
        if (orderBy == null || orderBy.getItem() == null || !orderBy.getItem().equals(attribute)) {
            return "";
        }
        return orderBy.isAscending() ? " \u25b2" : " \u25bc";
    }

    private static Component createCell(Object value, Color background) {
        if (value instanceof Component) {
            return (Component) value;
        }
        JLabel label = new JLabel(value == null ? "" : value.toString());
        label.setOpaque(true);
        label.setBackground(background);
        return label;
    }

    /** @return the next order for a click on a sortable column */
    static OrderBy nextOrderBy(OrderBy current, AttributeItem attribute) {
        boolean ascending = !(current != null && attribute.equals(current.getItem()) && current.isAscending());
        return new OrderBy(attribute, ascending);
    }

    private void sortBy(AttributeItem attribute) {
        orderBy = nextOrderBy(orderBy, attribute);
        orderByChanged = true;
        try {
            setChanged();
            notifyObservers(orderBy);
        } finally {
            orderByChanged = false;
        }
    }

    private void fireSelectionChanged() {
        if (selectAllBox != null) {
            selectAllBox.setSelected(!rowBoxes.isEmpty() && getSelectedRows().size() == countEnabled());
        }
        selectedRowsChanged = true;
        try {
            setChanged();
            notifyObservers(getSelectedRows());
        } finally {
            selectedRowsChanged = false;
        }
    }

    private int countEnabled() {
        int n = 0;
        for (JCheckBox box : rowBoxes) {
            if (box.isEnabled()) {
                n++;
            }
        }
        return n;
    }

    public Component getComponent() {
        return panel;
    }

    public List<Integer> getSelectedRows() {
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < rowBoxes.size(); i++) {
            if (rowBoxes.get(i).isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    public void selectAllRows(boolean select) {
        updatingSelection = true;
        try {
            for (JCheckBox box : rowBoxes) {
                box.setSelected(select && box.isEnabled());
            }
        } finally {
            updatingSelection = false;
        }
        fireSelectionChanged();
    }

    public void setEnabledRows(List<Integer> rowIndices, boolean enabled) {
        if (rowIndices == null) {
            return;
        }
        for (Integer i : rowIndices) {
            if (i != null && i >= 0 && i < rowBoxes.size()) {
                rowBoxes.get(i).setEnabled(enabled);
                if (!enabled) {
                    rowBoxes.get(i).setSelected(false);
                }
            }
        }
    }

    public void setEnabledAllRows(boolean enabled) {
        List<Integer> all = new ArrayList<Integer>();
        for (int i = 0; i < rowBoxes.size(); i++) {
            all.add(i);
        }
        setEnabledRows(all, enabled);
        if (selectAllBox != null) {
            selectAllBox.setEnabled(enabled || countEnabled() > 0);
        }
    }

    /** Shows or hides every overview panel. */
    public void showAllOverviewPanels(boolean show) {
        if (overviewPanels == null) {
            return;
        }
        for (Component overview : overviewPanels) {
            if (overview != null) {
                overview.setVisible(show);
            }
        }
        panel.revalidate();
    }

    public boolean hasSelectedRowsChanged() {
        return selectedRowsChanged;
    }

    public boolean hasOrderByChanged() {
        return orderByChanged;
    }

    /** @return the current order (the new one while a sort change is notified), or null */
    public OrderBy getOrderby() {
        return orderBy;
    }

    public Map<String, ?> getTableState() {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put(STATE_SELECTED_ROWS, getSelectedRows());
        if (overviewPanels != null) {
            List<Integer> shown = new ArrayList<Integer>();
            for (int i = 0; i < overviewPanels.size(); i++) {
                if (overviewPanels.get(i) != null && overviewPanels.get(i).isVisible()) {
                    shown.add(i);
                }
            }
            state.put(STATE_SHOWN_OVERVIEWS, shown);
        }
        return state;
    }

    public void updateTableState(Map<String, ?> tableState) {
        if (tableState == null) {
            return;
        }
        Object selected = tableState.get(STATE_SELECTED_ROWS);
        if (selected instanceof List) {
            updatingSelection = true;
            try {
                for (int i = 0; i < rowBoxes.size(); i++) {
                    rowBoxes.get(i).setSelected(rowBoxes.get(i).isEnabled() && ((List<?>) selected).contains(i));
                }
            } finally {
                updatingSelection = false;
            }
        }
        Object shown = tableState.get(STATE_SHOWN_OVERVIEWS);
        if (shown instanceof List && overviewPanels != null) {
            for (int i = 0; i < overviewPanels.size(); i++) {
                if (overviewPanels.get(i) != null) {
                    overviewPanels.get(i).setVisible(((List<?>) shown).contains(i));
                }
            }
        }
        panel.revalidate();
    }

}
