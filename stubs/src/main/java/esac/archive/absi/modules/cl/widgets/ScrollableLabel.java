/*
 * Stand-in for the ScrollableLabel of the archive framework's widgets module: a label of at most
 * a given width whose overlong text can be scrolled horizontally.
 */
package esac.archive.absi.modules.cl.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Shows the text on one line; when it is wider than maxWidth, a horizontal scroll bar appears.
 */
public class ScrollableLabel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label;

    private final int maxWidth;

    private final JScrollPane scroll;

    public ScrollableLabel(String text, int maxWidth) {
        super(new BorderLayout());
        this.maxWidth = maxWidth;
        label = new JLabel(text);
        label.setToolTipText(text);
        scroll = new JScrollPane(label, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        add(scroll, BorderLayout.CENTER);
        updateSize();
    }

    private void updateSize() {
        Dimension pref = label.getPreferredSize();
        int width = maxWidth > 0 ? Math.min(pref.width, maxWidth) : pref.width;
        int height = pref.height;
        if (maxWidth > 0 && pref.width > maxWidth) {
            height += scroll.getHorizontalScrollBar().getPreferredSize().height;
        }
        Dimension size = new Dimension(width, height);
        scroll.setPreferredSize(size);
        revalidate();
    }
}
