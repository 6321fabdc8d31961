/*
 * Stand-in for the ViewUtils of the archive framework's UI skeleton: borders, scrolling, colours,
 * component lookup and the confirm / error / info dialogs of the views.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

/**
 * Static view helpers. Dialogs are modal JOptionPanes over the given parent component.
 */
public final class ViewUtils {

    private static final Color ROW_COLOUR_1 = new Color(0xEE, 0xF2, 0xFA);

    private static final Color ROW_COLOUR_2 = Color.WHITE;

    private static final Color BORDER_COLOUR = new Color(0x1F, 0x3F, 0x7F);

    private ViewUtils() {
    }

    /** @return the panel inside a scroll pane with both scroll bars as needed */
    public static Component getScrollablePanel(JPanel panel) {
        JScrollPane scroll = new JScrollPane(panel);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        scroll.getHorizontalScrollBar().setUnitIncrement(16);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        return scroll;
    }

    /** @return a titled etched border with some padding inside */
    public static Border createDefaultPanelBorder(String title) {
        return BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title),
                BorderFactory.createEmptyBorder(2, 4, 4, 4));
    }

    /** @return a titled line border in the header colour */
    public static Border createPanelBorder(String title) {
        TitledBorder border = BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(BORDER_COLOUR), title);
        border.setTitleColor(BORDER_COLOUR);
        return border;
    }

    /** @return alternating row background colours (even / odd index) */
    public static Color getColorBackgroundItemPanel(int index) {
        return index % 2 == 0 ? ROW_COLOUR_1 : ROW_COLOUR_2;
    }

    /**
     * @return the first component (searched depth-first) with that name, or null
     */
    public static Component getComponentByName(Container container, String name) {
        if (container == null || name == null) {
            return null;
        }
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = getComponentByName((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives a combo the common look: light background, up to 15 visible rows. */
    public static JComboBox setupComboBox(JComboBox combo) {
        combo.setBackground(Color.WHITE);
        combo.setMaximumRowCount(15);
        return combo;
    }

    /** @return the button as a GlobalComponent (enabled while tasks run) */
    public static GlobalComponent createButtonAsGlobalComponent(final JButton button) {
        return new GlobalComponent() {
            public Component getComponent() {
                return button;
            }

            public void setEnabled(boolean enabled) {
                button.setEnabled(enabled);
            }
        };
    }

    /** @return JOptionPane.YES_OPTION (= OK_OPTION, 0), NO_OPTION or CLOSED_OPTION */
    public static int showConfirmDialog(String message, String title, Component parent) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    public static void showErrorMessage(String message, String title, Component parent) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title, Component parent) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
