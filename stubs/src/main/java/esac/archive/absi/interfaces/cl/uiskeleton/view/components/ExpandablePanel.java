/*
 * Stand-in for the ExpandablePanel of the archive framework's UI skeleton: a titled panel whose
 * contents can be collapsed and expanded by clicking its title.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The panel itself is the content area (its layout is the one set with setLayout). A click on the
 * title row toggles the contents unless {@link #removeExpandableFeature()} was called.
 */
public class ExpandablePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int TITLE_HEIGHT = 20;

    private final TitledBorder border;

    private String title;

    private boolean expandable = true;

    private boolean collapsed = false;

    public ExpandablePanel(String title) {
        super();
        border = BorderFactory.createTitledBorder("");
        setBorder(border);
        setTitle(title);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (expandable && e.getY() <= TITLE_HEIGHT) {
                    if (collapsed) {
                        expand();
                    } else {
                        collapse();
                    }
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /** The panel stays expanded and the title no longer toggles it. */
    public void removeExpandableFeature() {
        expandable = false;
        expand();
    }

    public void collapse() {
        setContentsVisible(false);
    }

    public void expand() {
        setContentsVisible(true);
    }

    private void setContentsVisible(boolean visible) {
        collapsed = !visible;
        for (Component c : getComponents()) {
            c.setVisible(visible);
        }
        updateTitle();
        revalidate();
        repaint();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (collapsed) {
            comp.setVisible(false);
        }
    }

    private void updateTitle() {
        String text = title == null ? "" : title;
        if (expandable) {
            text = (collapsed ? "[+] " : "[-] ") + text;
        }
        border.setTitle(text);
        repaint();
    }
}
