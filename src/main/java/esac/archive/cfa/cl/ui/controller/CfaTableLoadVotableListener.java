package esac.archive.cfa.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;

/**
 * Listener of a MessageSenderMenu: writes the results (those in hand, or all results of a query)
 * to a VOTable file and sends its URL in a SAMP table.load.votable message to the chosen client,
 * or to all subscribed clients.
 */
public class CfaTableLoadVotableListener implements ActionListener {

    private static final Logger logger = Utils.getLogger(CfaTableLoadVotableListener.class);

    private final String mtype;
    private final HubConnector interop;
    private final UICfa mainObject;
    private final ResultBean results;
    private final QueryBean query;

    /**
     * Sends the results in hand.
     */
    public CfaTableLoadVotableListener(final String mtype, final HubConnector interop,
            final UICfa mainObject, final ResultBean results) {
        this(mtype, interop, mainObject, results, null);
    }

    /**
     * Sends all the results of the query.
     */
    public CfaTableLoadVotableListener(final String mtype, final HubConnector interop,
            final UICfa mainObject, final QueryBean query) {
        this(mtype, interop, mainObject, null, query);
    }

    private CfaTableLoadVotableListener(final String mtype, final HubConnector interop,
            final UICfa mainObject, final ResultBean results, final QueryBean query) {
        this.mtype = mtype;
        this.interop = interop;
        this.mainObject = mainObject;
        this.results = results;
        this.query = query;
    }

    public void actionPerformed(final ActionEvent e) {
        final String recipientId = MessageSenderMenu.getRecipientId(e);
        // Writing the file may take a while (all pages of a query): not on the event thread.
        new Thread("SAMP " + mtype) {
            public void run() {
                try {
                    File file = File.createTempFile("archive-results-", ".xml");
                    file.deleteOnExit();
                    CfaUtils.exportResultToFile(results, query, mainObject, file, false);
                    if (file.length() == 0) {
                        // exportResultToFile has already told the user what went wrong
                        return;
                    }
                    send(interop, mtype, recipientId, file.toURI().toURL().toString(),
                            file.getName(), Constants.ARCHIVE_NAME + " results", null);
                } catch (Exception ex) {
                    logger.error("[CfaTableLoadVotableListener] Error sending the results over SAMP",
                            ex);
                    ViewUtils.showErrorMessage("The results could not be sent: " + ex.getMessage(),
                            Constants.SEND_VOTABLE_TITLE, mainObject.getAssociatedFrame());
                }
            }
        }.start();
    }

    /**
     * Sends a SAMP message with the url, table-id, name (and format, if not null) parameters to
     * one client, or to all subscribed clients when the recipient is null.
     */
    static void send(final HubConnector interop, final String mtype, final String recipientId,
            final String url, final String tableId, final String name, final String format)
            throws Exception {
        HubConnection connection = interop.getConnection();
        if (connection == null) {
            throw new IllegalStateException("No SAMP hub running");
        }
        Message message = new Message(mtype);
        message.addParam(Constants.SAMP_URL_PARAM, url);
        message.addParam(Constants.SAMP_TABLE_ID_PARAM, tableId);
        message.addParam(Constants.SAMP_NAME_PARAM, name);
        if (format != null) {
            message.addParam(Constants.SAMP_FORMAT_PARAM, format);
        }
        if (recipientId == null) {
            List<?> notified = connection.notifyAll(message);
            logger.info("[CfaTableLoadVotableListener] Sent " + mtype + " " + url + " to "
                    + notified);
        } else {
            connection.notify(recipientId, message);
            logger.info("[CfaTableLoadVotableListener] Sent " + mtype + " " + url + " to "
                    + recipientId);
        }
    }
}
