/*
 * Stand-in for the TableHeaderModel of the archive framework's widgets module: the spec of one
 * column header (title, optional header component, optional sort attribute, optional width).
 */
package esac.archive.absi.modules.cl.widgets.table;

import javax.swing.JComponent;

import esac.archive.absi.modules.common.querybean.AttributeItem;

/**
 * A column header. A header with a sort attribute can be clicked to sort by it; a header with a
 * component shows that component (e.g. a button acting on the column). Width 0 = natural width.
 */
public class TableHeaderModel {

    private final String title;

    private final JComponent headerComponent;

    private final AttributeItem sortAttribute;

    private final int width;

    public TableHeaderModel(String title) {
        this(title, null, null, 0);
    }

    public TableHeaderModel(String title, int width) {
        this(title, null, null, width);
    }

    public TableHeaderModel(String title, JComponent headerComponent) {
        this(title, headerComponent, null, 0);
    }

    public TableHeaderModel(String title, JComponent headerComponent, int width) {
        this(title, headerComponent, null, width);
    }

    public TableHeaderModel(String title, AttributeItem sortAttribute) {
        this(title, null, sortAttribute, 0);
    }

    public TableHeaderModel(String title, AttributeItem sortAttribute, int width) {
        this(title, null, sortAttribute, width);
    }

    private TableHeaderModel(String title, JComponent headerComponent, AttributeItem sortAttribute,
            int width) {
        this.title = title;
        this.headerComponent = headerComponent;
        this.sortAttribute = sortAttribute;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public JComponent getHeaderComponent() {
        return headerComponent;
    }

    public AttributeItem getSortAttribute() {
        return sortAttribute;
    }

    public boolean isSortable() {
        return sortAttribute != null;
    }

    public int getWidth() {
        return width;
    }
}
