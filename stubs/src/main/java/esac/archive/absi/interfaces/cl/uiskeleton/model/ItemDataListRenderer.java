/*
 * Stand-in for the ItemDataListRenderer of the archive framework: a list/combo renderer showing
 * each value with its mapped text.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the text mapped to the value, or the value itself when it has none.
 */
public class ItemDataListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Map<?, String> valueToText;

    public ItemDataListRenderer(Map<?, String> valueToText) {
        this.valueToText = valueToText;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value;
        if (valueToText != null && valueToText.containsKey(value)) {
            text = valueToText.get(value);
        }
        return super.getListCellRendererComponent(list, text == null ? "" : text, index, isSelected, cellHasFocus);
    }
}
