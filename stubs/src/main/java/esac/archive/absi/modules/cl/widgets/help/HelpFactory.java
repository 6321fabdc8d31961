/*
 * Stand-in for the HelpFactory of the archive framework's widgets module: loads a JavaHelp help
 * set from the class path and builds help icons that open the help window at a topic.
 */
package esac.archive.absi.modules.cl.widgets.help;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * One factory per help set and anchor. The anchor is the topic shown when no (or an unknown)
 * target is asked for; when it is not a topic of the help set, the help set's home topic is used.
 */
public final class HelpFactory {

    private static final Logger logger = Logger.getLogger(HelpFactory.class);

    private static final Map<String, HelpFactory> INSTANCES = new HashMap<String, HelpFactory>();

    private final HelpSet helpSet;

    private final HelpBroker helpBroker;

    private final String anchor;

    private HelpFactory(HelpSet helpSet, String anchor) {
        this.helpSet = helpSet;
        this.helpBroker = helpSet.createHelpBroker();
        this.anchor = anchor;
    }

    /**
     * @param helpSetName class-path name of the help set, e.g. "CfaHelp.hs"
     * @param anchor the default topic
     * @throws HelpSetException if the help set is missing or cannot be read
     */
    public static synchronized HelpFactory getInstance(String helpSetName, String anchor)
            throws HelpSetException {
        String key = helpSetName + "#" + anchor;
        HelpFactory factory = INSTANCES.get(key);
        if (factory == null) {
            ClassLoader loader = HelpFactory.class.getClassLoader();
            URL url = HelpSet.findHelpSet(loader, helpSetName);
            if (url == null) {
                url = HelpFactory.class.getResource(helpSetName.startsWith("/") ? helpSetName : "/" + helpSetName);
            }
            if (url == null) {
                throw new HelpSetException("Help set not found: " + helpSetName);
            }
            factory = new HelpFactory(new HelpSet(loader, url), anchor);
            INSTANCES.put(key, factory);
        }
        return factory;
    }

    /** @return true if the topic is in the help set's map */
    public boolean isValidTarget(String target) {
        return target != null && helpSet.getCombinedMap().isValidID(target, helpSet);
    }

    /**
     * Opens the help window at the target (an unknown or null target shows the default topic).
     */
    public void showHelp(String target) {
        String id = isValidTarget(target) ? target : isValidTarget(anchor) ? anchor : null;
        if (target != null && !target.equals(id)) {
            logger.warn("Unknown help target " + target);
        }
        try {
            if (id != null) {
                helpBroker.setCurrentID(id);
            } else if (helpSet.getHomeID() != null) {
                helpBroker.setCurrentID(helpSet.getHomeID());
            }
        } catch (Exception e) {
            logger.error("Cannot show help target " + target, e);
        }
        helpBroker.setDisplayed(true);
    }

    /**
     * @param target the topic opened by a click
     * @param iconPath unused: the button shows a small drawn question mark
     * @return a small borderless button opening the help window at the target
     */
    public JButton createHelpIconForPopupWindow(final String target, String iconPath) {
        JButton button = new JButton(new QuestionIcon(11));
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setToolTipText("Help");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp(target);
            }
        });
        return button;
    }

    /** A blue disc with a white question mark. */
    private static final class QuestionIcon implements Icon {
        private final int size;

        QuestionIcon(int size) {
            this.size = size;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(new Color(0x2F, 0x5F, 0xAF));
            g2.fillOval(x, y, size, size);
            g2.setColor(Color.WHITE);
            g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size - 2));
            FontMetrics fm = g2.getFontMetrics();
            g2.drawString("?", x + (size - fm.stringWidth("?")) / 2, y + (size + fm.getAscent()) / 2 - 1);
            g2.dispose();
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }
}
