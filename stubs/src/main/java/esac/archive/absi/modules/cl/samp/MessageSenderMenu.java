/*
 * Stand-in for the MessageSenderMenu of the archive framework's SAMP module: a "send to" menu
 * listing the SAMP clients subscribed to a message type, plus a broadcast entry, built on JSAMP.
 */
package esac.archive.absi.modules.cl.samp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;

/**
 * After {@link #reconfigureMenu()} the menu holds one item per client of the hub subscribed to the
 * mtype (named by its metadata), then the broadcast item. Choosing an item calls the listener set
 * with {@link #setActionListener(ActionListener)} with an ActionEvent whose source is the item and
 * whose action command is the recipient's client id, or {@link #BROADCAST} for all subscribed
 * clients ({@link #getRecipientId(ActionEvent)} gives null then). Without a hub, or without
 * subscribed clients, the menu holds a single disabled item saying so.
 */
public class MessageSenderMenu extends JMenu {

    private static final long serialVersionUID = 1L;

    /** Action command of the broadcast item. */
    public static final String BROADCAST = "samp.broadcast";

    private static final Logger logger = Logger.getLogger(MessageSenderMenu.class);

    private final HubConnector interop;

    private final String broadcastLabel;

    private final String mtype;

    private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

    private ActionListener actionListener;

    /**
     * @param interop the application's SAMP hub connector (null = no SAMP)
     * @param title the menu's text
     * @param broadcastLabel the text of the broadcast item
     * @param mtype the message type, e.g. "table.load.votable"
     */
    public MessageSenderMenu(HubConnector interop, String title, String broadcastLabel, String mtype) {
        super(title);
        this.interop = interop;
        this.broadcastLabel = broadcastLabel;
        this.mtype = mtype;
    }

    /** Sets the listener told about the chosen recipient. */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** @return the recipient client id of an event from this menu, or null for a broadcast */
    public static String getRecipientId(ActionEvent e) {
        String command = e.getActionCommand();
        return BROADCAST.equals(command) ? null : command;
    }

    /** Rebuilds the items from the hub's current subscribed clients. */
    public void reconfigureMenu() {
        removeAll();
        menuItems.clear();
        HubConnection connection = null;
        try {
            connection = interop == null ? null : interop.getConnection();
        } catch (Exception e) {
            logger.warn("No SAMP connection: " + e.getMessage());
        }
        if (connection == null) {
            addInfoItem("No SAMP hub running");
            return;
        }
        Map<?, ?> subscribed;
        try {
            subscribed = connection.getSubscribedClients(mtype);
        } catch (Exception e) {
            logger.error("Cannot list the SAMP clients for " + mtype, e);
            addInfoItem("SAMP hub not available");
            return;
        }
        for (Object id : subscribed.keySet()) {
            String clientId = String.valueOf(id);
            addSendItem(clientName(connection, clientId), clientId);
        }
        if (subscribed.isEmpty()) {
            addInfoItem("No SAMP client accepts " + mtype);
        } else {
            addSendItem(broadcastLabel, BROADCAST);
        }
    }

    private String clientName(HubConnection connection, String clientId) {
        try {
            Metadata metadata = connection.getMetadata(clientId);
            if (metadata != null && metadata.getName() != null) {
                return metadata.getName();
            }
        } catch (Exception e) {
            logger.debug("No metadata for " + clientId, e);
        }
        return clientId;
    }

    private void addSendItem(String text, String command) {
        final JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actionListener != null) {
                    actionListener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED,
                            item.getActionCommand(), e.getWhen(), e.getModifiers()));
                } else {
                    logger.warn("No listener for SAMP menu " + getText());
                }
            }
        });
        menuItems.add(item);
        add(item);
    }

    private void addInfoItem(String text) {
        JMenuItem item = new JMenuItem(text);
        item.setEnabled(false);
        menuItems.add(item);
        add(item);
    }

    /** @return the items built by the last {@link #reconfigureMenu()} */
    public List<JMenuItem> getMenuItems() {
        return new ArrayList<JMenuItem>(menuItems);
    }
}
