/*
 * Sends the selected dataset's data to a SAMP client as CDF, off the event thread. It first asks
 * the archive for the data, using the retrieval bean the results view fills in for the selected
 * items and the logged-in user. It then hands the returned URL to
 * CfaTableLoadVotableListener.send, with the first selected dataset's id as both table id and
 * name, and the format "cdf". Any failure on the way is logged and shown in an error dialog.
 */
package esac.archive.cfa.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.panel.TableSummaryExperimentsResultsView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.apache.log4j.Logger;
import org.astrogrid.samp.client.HubConnector;

/**
 * Listener of the "Send Data in CDF To" menu: retrieves the data of the one selected dataset (the
 * view has set format CDF and interval ALL) and sends its URL in a SAMP table.load.cdf message.
 */
public class CfaSendSampCdfListener implements ActionListener {

    private static final Logger logger = Utils.getLogger(CfaSendSampCdfListener.class);

    /**
     * SAMP message type, also used in the worker thread's name.
     */
    private final String mtype;
    private final HubConnector interop;
    private final UICfa mainObject;
    private final List<ResultBeanItem> selectedItems;
    private final TableSummaryExperimentsResultsView view;

    public CfaSendSampCdfListener(final String mtype, final HubConnector interop,
            final UICfa mainObject, final List<ResultBeanItem> selectedItems,
            final TableSummaryExperimentsResultsView view) {
        this.mtype = mtype;
        this.interop = interop;
        this.mainObject = mainObject;
        this.selectedItems = selectedItems;
        this.view = view;
    }

    public void actionPerformed(final ActionEvent e) {
        // Read on the event thread before the worker starts; send treats a null recipient as a
        // broadcast to all subscribed clients.
        final String recipientId = MessageSenderMenu.getRecipientId(e);
        new Thread("SAMP " + mtype) {
            public void run() {
                try {
                    String url = ActionHandler.doRetrieveData(view.getPopulatedRetrievalBean(selectedItems),
                            mainObject.getCurrentUser());
                    // An empty selection throws IndexOutOfBoundsException here, which the catch
                    // below reports like any other failure.
                    String datasetId = CfaUtils.getDatasetTO(selectedItems.get(0)).getDatasetId();
                    CfaTableLoadVotableListener.send(interop, mtype, recipientId, url, datasetId,
                            datasetId, "cdf");
                } catch (Exception ex) {
                    logger.error("Error sending the CDF data over SAMP", ex);
                    CfaViewUtils.showError(ex, "Send File", mainObject.getAssociatedFrame());
                }
            }
        }.start();
    }
}
