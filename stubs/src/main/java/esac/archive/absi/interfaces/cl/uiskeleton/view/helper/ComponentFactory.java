/*
 * Stand-in for the ComponentFactory of the archive framework's UI skeleton: creates the labels,
 * JGoodies-bound form controls, lists, combos and reflective buttons of the views.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ItemDataListRenderer;

/**
 * Static factory of Swing components. Buttons bound to a target call
 * {@code target.method(ActionEvent, params...)} through reflection (inherited methods included);
 * a missing method is only logged. Icons are class-path paths loaded with Class.getResource; a
 * missing icon leaves the button without one.
 */
public final class ComponentFactory {

    private static final Logger logger = Logger.getLogger(ComponentFactory.class);

    private static final Color LABEL_COLOUR = new Color(0x1F, 0x3F, 0x7F);

    private ComponentFactory() {
    }

    // ----------------------------------------------------------------- labels

    public static JLabel createLabel(String text) {
        return new JLabel(text);
    }

    public static JLabel createLabel(String text, String tooltip) {
        JLabel label = new JLabel(text);
        if (tooltip != null) {
            label.setToolTipText(tooltip);
        }
        return label;
    }

    /** A large bold label in the header colour. */
    public static JLabel createColouredBoldLabelL(String text, String tooltip) {
        JLabel label = createLabel(text, tooltip);
        label.setForeground(LABEL_COLOUR);
        label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 2f));
        return label;
    }

    /** A small label in the header colour, italic when asked. */
    public static JLabel createColouredLabelS(String text, boolean italic) {
        JLabel label = new JLabel(text);
        label.setForeground(LABEL_COLOUR);
        label.setFont(label.getFont().deriveFont(italic ? Font.ITALIC : Font.PLAIN,
                label.getFont().getSize2D() - 1f));
        return label;
    }

    public static JLabel createBoldLabelL(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 2f));
        return label;
    }

    public static JLabel createBoldItalicLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        return label;
    }

    // ----------------------------------------------------------------- bound controls

    public static JCheckBox createCheckBox(ValueModel valueModel, String text) {
        return BasicComponentFactory.createCheckBox(valueModel, text);
    }

    /** A text field that commits to the value model on every key stroke. */
    public static JTextField createTextField(ValueModel valueModel) {
        return BasicComponentFactory.createTextField(valueModel, false);
    }

    public static JScrollPane createScrollList(JList list, int visibleRows) {
        list.setVisibleRowCount(visibleRows);
        return new JScrollPane(list);
    }

    /**
     * A multiple-selection list of values, each shown with the text at the same index.
     */
    public static JList createJList(Object[] values, Object[] shownTexts) {
        JList list = new JList(values);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new TextsRenderer(toMap(values, shownTexts)));
        return list;
    }

    /**
     * As {@link #createJList(Object[], Object[])}, with the selection bound to the value model:
     * the model holds the List of selected values, and a List (or single value) set on the model
     * selects those values.
     */
    public static JList createJList(Object[] values, Object[] shownTexts, final ValueModel selection) {
        final JList list = createJList(values, shownTexts);
        final boolean[] updating = {false};
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (updating[0] || e.getValueIsAdjusting()) {
                    return;
                }
                updating[0] = true;
                try {
                    selection.setValue(new ArrayList<Object>(Arrays.asList(list.getSelectedValues())));
                } finally {
                    updating[0] = false;
                }
            }
        });
        selection.addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!updating[0]) {
                    updating[0] = true;
                    try {
                        select(list, evt.getNewValue());
                    } finally {
                        updating[0] = false;
                    }
                }
            }
        });
        updating[0] = true;
        try {
            select(list, selection.getValue());
        } finally {
            updating[0] = false;
        }
        return list;
    }

    private static void select(JList list, Object value) {
        list.clearSelection();
        Collection<?> wanted = value instanceof Collection ? (Collection<?>) value
                : value == null ? new ArrayList<Object>() : Arrays.asList(value);
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (wanted.contains(list.getModel().getElementAt(i))) {
                indices.add(i);
            }
        }
        int[] selected = new int[indices.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = indices.get(i);
        }
        list.setSelectedIndices(selected);
    }

    /**
     * A combo of the model's values (shown with its rendered texts) whose selection is the value
     * model; visibleRows is the popup's row count (0 = default).
     */
    public static JComboBox createComboBox(ComboDataModel data, ValueModel valueModel, int visibleRows) {
        JComboBox combo = createComboBox(data, valueModel);
        if (visibleRows > 0) {
            combo.setMaximumRowCount(visibleRows);
        }
        return combo;
    }

    public static JComboBox createComboBox(ComboDataModel data, ValueModel valueModel) {
        Object[] values = data == null || data.getValues() == null ? new Object[0] : data.getValues().toArray();
        Object[] texts = data == null || data.getRenderedValues() == null ? values
                : data.getRenderedValues().toArray();
        JComboBox combo = new JComboBox(new ComboBoxAdapter<Object>(values, valueModel));
        combo.setRenderer(new ItemDataListRenderer(toMap(values, texts)));
        return combo;
    }

    public static JComboBox createComboBox(SelectionInList selectionInList, ItemDataListRenderer renderer) {
        return BasicComponentFactory.createComboBox(selectionInList, renderer);
    }

    public static JComboBox createComboBox(SelectionInList selectionInList) {
        return BasicComponentFactory.createComboBox(selectionInList);
    }

    private static Map<Object, String> toMap(Object[] values, Object[] texts) {
        Map<Object, String> map = new LinkedHashMap<Object, String>();
        for (int i = 0; i < values.length; i++) {
            Object text = texts != null && i < texts.length ? texts[i] : values[i];
            map.put(values[i], text == null ? "" : text.toString());
        }
        return map;
    }

    /** Shows each value with its text from the map (or its toString). */
    private static final class TextsRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;
        private final Map<Object, String> texts;

        TextsRenderer(Map<Object, String> texts) {
            this.texts = texts;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Object shown = texts.containsKey(value) ? texts.get(value) : value;
            return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        }
    }

    // ----------------------------------------------------------------- buttons

    /** An icon-only button without border. */
    public static JButton createIconButton(String iconPath, String tooltip) {
        return createAbstractButton(iconPath, null, null, tooltip, null, null, false, false);
    }

    public static JButton createIconButton(String iconPath, String tooltip, Object target, String method) {
        return createIconButton(iconPath, tooltip, target, method, new Object[0]);
    }

    public static JButton createIconButton(String iconPath, String tooltip, Object target, String method,
            Object[] params) {
        return createIconButton(iconPath, null, null, tooltip, target, method, params);
    }

    /**
     * An icon button with a pressed icon and a component name, calling
     * target.method(ActionEvent, params...).
     */
    public static JButton createIconButton(String iconPath, String iconPressedPath, String name,
            String tooltip, Object target, String method, Object[] params) {
        JButton button = createAbstractButton(iconPath, iconPressedPath, name, tooltip, null, null,
                false, false);
        bind(button, target, method, params);
        return button;
    }

    /** An icon button with a text label. */
    public static JButton createIconButtonWithLabel(String iconPath, String label, String tooltip,
            Object target, String method, Object[] params) {
        JButton button = createAbstractButton(iconPath, null, null, tooltip, label, null, false, false);
        bind(button, target, method, params);
        return button;
    }

    /** An icon button with a bold italic text label. */
    public static JButton createIconButtonWithBoldItalicLabel(String iconPath, String label,
            String tooltip, Object target, String method, Object[] params) {
        JButton button = createIconButtonWithLabel(iconPath, label, tooltip, target, method, params);
        button.setFont(button.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        return button;
    }

    /**
     * A bordered button calling target.method(ActionEvent) on click and target.method(KeyEvent)
     * on a key press.
     */
    public static JButton createBorderIconButtonWithKeyAndActionListeners(String iconPath, String text,
            String tooltip, Object target, String method) {
        JButton button = createAbstractButton(iconPath, null, null, tooltip, text, null, false, true);
        Utils.addKeyAndActionListeners(button, target, method, new Object[0]);
        return button;
    }

    /**
     * The common button builder.
     *
     * @param iconPath class-path path of the icon (null or missing = none)
     * @param iconPressedPath icon while pressed (null = none)
     * @param name component name (null = none)
     * @param tooltip tooltip (null = none)
     * @param text button text (null = none)
     * @param margin margin around the contents (null = the look and feel's)
     * @param focusPainted whether focus is painted
     * @param borderPainted whether the border and content area are painted
     */
    public static JButton createAbstractButton(String iconPath, String iconPressedPath, String name,
            String tooltip, String text, Insets margin, boolean focusPainted, boolean borderPainted) {
        JButton button = new JButton();
        Icon icon = loadIcon(iconPath);
        if (icon != null) {
            button.setIcon(icon);
        }
        Icon pressed = loadIcon(iconPressedPath);
        if (pressed != null) {
            button.setPressedIcon(pressed);
        }
        if (name != null) {
            button.setName(name);
        }
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        }
        if (text != null) {
            button.setText(text);
        }
        if (margin != null) {
            button.setMargin(margin);
        } else if (!borderPainted) {
            button.setMargin(new Insets(1, 1, 1, 1));
        }
        button.setFocusPainted(focusPainted);
        button.setBorderPainted(borderPainted);
        button.setContentAreaFilled(borderPainted);
        if (icon == null && text == null) {
            // no icon found: keep the button usable with a short text
            button.setText(tooltip == null ? "?" : shortText(tooltip));
            if (!borderPainted) {
                button.setForeground(UIManager.getColor("Button.foreground"));
            }
        }
        return button;
    }

    private static String shortText(String tooltip) {
        return tooltip.length() <= 12 ? tooltip : tooltip.substring(0, 10) + "..";
    }

    private static void bind(JButton button, Object target, String method, Object[] params) {
        if (target != null && method != null) {
            button.addActionListener(Utils.createActionListener(target, method,
                    params == null ? new Object[0] : params));
        }
    }

    /** @return the icon at the class-path path, or null when absent */
    public static ImageIcon loadIcon(String path) {
        if (path == null) {
            return null;
        }
        URL url = ComponentFactory.class.getResource(path);
        if (url == null) {
            logger.warn("Icon not found: " + path);
            return null;
        }
        return new ImageIcon(url);
    }

}
