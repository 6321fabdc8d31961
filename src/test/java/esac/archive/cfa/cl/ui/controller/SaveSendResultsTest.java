/*
 * Checks the toolbar Save and Send actions of the running UI by driving it through UICfaDriver.
 * With no search run, both actions show the same no-results message. One Inventory search is then
 * run and cached in static fields, and the Save-as-CSV and Send-over-SAMP tests share it. Both
 * tests reach their action through popupItem, which presses a toolbar button and then clicks an
 * entry of the popup it opens. The last test changes the page size and the experiment selection,
 * so it relies on NAME_ASCENDING to run after the others.
 */
package esac.archive.cfa.cl.ui.controller;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.chooseFile;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.findAll;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.hub.Hub;
import org.astrogrid.samp.hub.HubProfile;
import org.astrogrid.samp.hub.HubServiceMode;
import org.astrogrid.samp.xmlrpc.StandardHubProfile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Jobs 16 and 17: the toolbar Save and Send buttons on an Inventory Request and a Data Request.
 * The first test runs before any search, the last one changes the form (tests run in name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveSendResultsTest {

    @ClassRule
    public static final TemporaryFolder HOME = new TemporaryFolder();

    /**
     * Application started once for the class; every test drives this same instance, so state left
     * by one test is seen by the next.
     */
    private static UICfa main;

    /**
     * Dataset ids of the Inventory rows on screen, in order; null until the first inventory()
     * call, so only that call runs the search.
     */
    private static List<String> inventoryIds;

    /**
     * Count of all Inventory results from the pagination bar, which can be larger than
     * inventoryIds. The CSV and SAMP checks expect every result, not just the shown page.
     */
    private static int inventoryCount;

    /**
     * user.home must be set before the UI starts, so that any SAMP hub or client created later
     * finds its lockfile under the temporary folder.
     */
    @BeforeClass
    public static void start() throws Exception {
        // JSAMP keeps the hub's lockfile in ~/.samp: a private home keeps the test's hub to itself.
        System.setProperty("user.home", HOME.getRoot().getPath());
        main = UICfaDriver.start();
    }

    /**
     * The a_ prefix makes this sort first, so no results tab exists yet and both buttons answer
     * with the message instead of a popup.
     */
    @Test
    public void a_nothingToSaveOrSendBeforeASearch() throws Exception {
        click(main.getAssociatedFrame(), Constants.SAVE_BUTTON_TOOLTIP);
        // The text returned by answer, which presses OK on the option dialog, must be the
        // no-results message.
        assertEquals(Constants.NONE_RESULTS_VIEW_MSG, answer(JOptionPane.OK_OPTION));
        click(main.getAssociatedFrame(), Constants.SEND_BUTTON_TOOLTIP);
        assertEquals(Constants.NONE_RESULTS_VIEW_MSG, answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void savesAllTheResultsAsCsvAfterConfirmingTheOverwrite() throws Exception {
        List<String> ids = inventory();
        File file = HOME.newFile("inventory.csv");
        // Giving the file content first makes the chooser pick an existing file, which triggers
        // the overwrite confirmation answered below.
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        popupItem(Constants.SAVE_BUTTON_TOOLTIP, "CSV");
        chooseFile(file);
        // Refusing the overwrite must leave the file alone. There is no event to wait for, so the
        // half-second sleep gives any wrong write time to happen before the content check.
        answer(JOptionPane.NO_OPTION);
        Thread.sleep(500);
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        popupItem(Constants.SAVE_BUTTON_TOOLTIP, "CSV");
        chooseFile(file);
        answer(JOptionPane.YES_OPTION);
        final List<String> lines = new ArrayList<String>();
        // Polled until the file has a header plus one line per result, e.g. 26 lines for 25
        // results. The list is cleared on each try because a half-written file can be read in
        // between.
        waitFor(() -> {
            lines.clear();
            lines.addAll(Files.readAllLines(file.toPath()));
            return lines.size() == inventoryCount + 1;
        });
        assertTrue(lines.get(0).startsWith("DATASET_INVENTORY_OID,DATASET_ID,"));
        // Only the first ids.size() data lines can be matched against the on-screen rows; field 1
        // is DATASET_ID, the second column of the header.
        for (int i = 0; i < ids.size(); i++) {
            assertEquals(ids.get(i), lines.get(i + 1).split(",")[1]);
        }
        // the tab keeps its own page size
        assertEquals(Constants.DEFAULT_PAGE_SIZE, CfaUtils.findResultViewList(main.getRootWindow(), null).get(0)
                .getQuery().getPaginationQB().getPageSize());
    }

    @Test
    public void sendsAllTheResultsToTheChosenSampClient() throws Exception {
        List<String> ids = inventory();
        // An in-process hub without a GUI; its lockfile goes under the temporary home, so the
        // receiver and the application both connect to it.
        Hub hub = Hub.runHub(HubServiceMode.NO_GUI, new HubProfile[] {new StandardHubProfile()}, null);
        final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
        // The name declared below, "receiver", is the entry that the Send popup lists and that
        // popupItem clicks.
        HubConnector receiver = new HubConnector(DefaultClientProfile.getProfile());
        try {
            Metadata metadata = new Metadata();
            metadata.setName("receiver");
            receiver.declareMetadata(metadata);
            // Each table.load.votable call is queued for the test thread; the null return is the
            // handler's response to the call.
            receiver.addMessageHandler(new AbstractMessageHandler("table.load.votable") {
                public Map<?, ?> processCall(HubConnection connection, String sender, Message message) {
                    received.add(message);
                    return null;
                }
            });
            // Subscriptions are computed from the handler added above, and setActive registers the
            // client with the hub.
            receiver.declareSubscriptions(receiver.computeSubscriptions());
            receiver.setActive(true);
            // Until the application is connected, its Send popup cannot list the receiver.
            waitFor(() -> main.getInterop().isConnected());

            popupItem(Constants.SEND_BUTTON_TOOLTIP, "receiver");
            // Returns null after 30 seconds without a message, which the next assertion reports.
            Message message = received.poll(30, TimeUnit.SECONDS);
            assertNotNull("no table.load.votable received", message);
            String url = (String) message.getParam(Constants.SAMP_URL_PARAM);
            // The table id sent must equal the file name at the end of the sent URL.
            assertEquals(new File(new URL(url).toURI()).getName(),
                    message.getParam(Constants.SAMP_TABLE_ID_PARAM));
            assertEquals(Constants.ARCHIVE_NAME + " results", message.getParam(Constants.SAMP_NAME_PARAM));
            NodeList rows;
            // The VOTable is fetched through the sent URL and its TR elements counted, so every
            // result, not one page, must have been sent.
            try (InputStream in = new URL(url).openStream()) {
                rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("TR");
            }
            assertEquals(inventoryCount, rows.getLength());
            for (int i = 0; i < ids.size(); i++) {
                // the second cell of a row is its DATASET_ID
                assertEquals(ids.get(i),
                        ((Element) rows.item(i)).getElementsByTagName("TD").item(1).getTextContent());
            }
        } finally {
            // Runs even when an assertion fails, so the hub and the client do not outlive the
            // test.
            receiver.setActive(false);
            hub.shutdown();
        }
    }

    /**
     * The z_ prefix keeps this last, because it leaves a page size of 10 and a changed experiment
     * selection behind.
     */
    @Test
    public void z_savesAllTheExperimentsOfADataRequestNotThePageNorTheArchive() throws Exception {
        // Swing state is changed on the event thread through onEdt; the callable returns null only
        // to satisfy its type.
        onEdt(() -> {
            main.setPageSize(10);
            // The experiment list is recognised by "ASPOC" at index 1. setSelectionInterval(1, 11)
            // is inclusive, so it selects 11 entries.
            for (JList<?> list : findAll(main.getAssociatedFrame(), JList.class, null)) {
                if ("ASPOC".equals(list.getModel().getElementAt(1))) {
                    // ASPOC to WHISPER: 11 experiments, more than a page of 10, fewer than the archive's 12
                    list.setSelectionInterval(1, 11);
                }
            }
            return null;
        });
        click(main.getAssociatedFrame(), "Query");
        // Waits for a Data Request tab whose results have arrived, before Save is pressed.
        waitFor(() -> CfaUtils.findResultViewList(main.getRootWindow(), null).stream()
                .anyMatch(view -> view instanceof DataResultsView && view.getResults() != null));
        // The file does not exist yet, so the chooser asks no overwrite question.
        File file = new File(HOME.getRoot(), "experiments.xml");
        popupItem(Constants.SAVE_BUTTON_TOOLTIP, "XML");
        chooseFile(file);
        final AtomicReference<String> votable = new AtomicReference<String>();
        // Reads "" while the file is missing and keeps polling until the closing VOTABLE tag shows
        // the write is complete.
        waitFor(() -> {
            votable.set(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
            return votable.get().contains("</VOTABLE>");
        });
        // Splitting on "<TR>" gives one piece more than the number of rows, e.g. 12 pieces for 11
        // rows.
        assertEquals(11, votable.get().split("<TR>").length - 1);
    }

    /**
     * Runs an Inventory search once and returns the dataset ids of the rows on screen, in order;
     * keeps the count of all its results.
     */
    private static List<String> inventory() throws Exception {
        // The search runs only on the first call; later calls return the cached ids.
        if (inventoryIds == null) {
            click(main.getAssociatedFrame(), "Inventory");
            final AtomicReference<List<String>> ids = new AtomicReference<List<String>>();
            waitFor(() -> {
                List<String> found = new ArrayList<String>();
                // The loop body always returns on its first view, so only the first results view
                // is read; false comes back only when there is no view yet.
                for (ResultsView view : CfaUtils.findResultViewList(main.getRootWindow(), null)) {
                    for (JLabel label : findAll(view, JLabel.class, null)) {
                        // Dataset ids are the label texts made of "C", a digit from 1 to 4, an
                        // underscore and non-blank characters.
                        if (label.getText() != null && label.getText().matches("C[1-4]_\\S+")) {
                            found.add(label.getText());
                        }
                    }
                    ids.set(found);
                    // Done once the results are loaded and one id label was found per result row
                    // of the view.
                    return view.getResults() != null && found.size() == view.getResults().size();
                }
                return false;
            });
            inventoryIds = ids.get();
            // The count is taken from the pagination of the first view, i.e. all results across
            // pages.
            inventoryCount = CfaUtils.findResultViewList(main.getRootWindow(), null).get(0).getResults()
                    .getPaginationRB().getCountItems();
        }
        return inventoryIds;
    }

    /**
     * Presses a toolbar button, then the item with that text in the popup it opens (or in a
     * submenu of it), and closes the popup.
     */
    private static JMenuItem popupItem(final String buttonTip, final String text) throws Exception {
        click(main.getAssociatedFrame(), buttonTip);
        final AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
        // Searches the popups of every window, including the items one submenu level down, because
        // the item may sit inside a JMenu of the popup.
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                for (JPopupMenu popup : findAll(window, JPopupMenu.class, null)) {
                    List<Component> entries = new ArrayList<Component>();
                    for (Component entry : popup.getComponents()) {
                        entries.add(entry);
                        if (entry instanceof JMenu) {
                            for (Component sub : ((JMenu) entry).getMenuComponents()) {
                                entries.add(sub);
                            }
                        }
                    }
                    for (Component entry : entries) {
                        if (entry instanceof JMenuItem && text.equals(((JMenuItem) entry).getText())) {
                            item.set((JMenuItem) entry);
                            // The popup is hidden once its item is found, so it does not stay open
                            // over the dialogs that follow.
                            popup.setVisible(false);
                        }
                    }
                }
            }
            return item.get() != null;
        });
        // invokeLater lets the test thread return at once and answer a file chooser or dialog that
        // the item opens, instead of blocking on it.
        SwingUtilities.invokeLater(() -> item.get().doClick());
        return item.get();
    }
}
