/*
 * Checks a Data Request tab for 1 to 3 January 2005 in name order on one running UI. The areas
 * covered are the login asked on the first selection, the title select-all icons, clearing,
 * details with postcards, direct download into a .tar.gz whose entries are read back, the download
 * quota, and the shopping basket. Every helper searches the static tab `data`, which query
 * assigns, and the details test points it back to the first tab. Swing is read only on the event
 * thread through edt. Each test leaves nothing selected, which the next one relies on.
 */
package esac.archive.cfa.cl.ui.controller;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.chooseFile;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.find;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.findAll;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.mouseClick;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.RetrievalDialog;
import esac.archive.cfa.cl.remoting.CFAServiceProxy;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.panel.ClickableIcon;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;
import esac.archive.cfa.cl.ui.view.panel.ShoppingBasketView;
import esac.archive.cfa.cl.ui.view.panel.search.SearchView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Jobs 12 to 15 on a Data Request tab of 1-3 January 2005: selecting datasets (login asked first),
 * their details, the direct download and the shopping basket. Tests run in name order on one run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SelectDetailsDownloadBasketTest {

    /**
     * Target folder for the downloaded archive; created before the class and deleted after it.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /**
     * Message bundle the UI's error texts come from, so dialog texts can be compared with its
     * keys.
     */
    private static final ResourceBundle ERRORS =
            ResourceBundle.getBundle("esac.archive.cfa.cl.ui.resource.ErrorMap");
    /**
     * Dataset ids, also used to look up each dataset's radio button in the tab.
     */
    private static final String HIA1 = "C1_CP_CIS-HIA_ONBOARD_MOMENTS";
    private static final String HIA3 = "C3_CP_CIS-HIA_ONBOARD_MOMENTS";
    private static final String CODIF1 = "C1_CP_CIS-CODIF_HS_H1_MOMENTS";
    /**
     * Tooltips of the four buttons that depend on a selection. Index 1 adds to the basket, 2
     * clears and 3 retrieves; assertButtonsEnabled expects all four to switch together.
     */
    private static final String[] SELECTION_BUTTONS = {
        "Add the selected item either to an exisiting General Profile or create a new one",
        "Add the selected item(s) to shopping basket for the current Date Range",
        "Clear the selected item(s)", "Retrieve Data"};

    /**
     * Started once for the class; every test drives the same instance.
     */
    private static UICfa main;
    /**
     * Tab every helper searches; query reassigns it, so after a second query it must be set back.
     */
    private static DataResultsView data;

    /**
     * The data search runs once here; later tests work on its results tab and only b_ opens a
     * second one.
     */
    @BeforeClass
    public static void startAndQuery() throws Exception {
        main = UICfaDriver.start();
        data = query("2005-01-01 00:00", "2005-01-03 00:00");
    }

    @Test
    public void a_selectionAsksForLoginFirstAndDrivesTheButtons() throws Exception {
        // a cancelled login takes the selection back
        click(radio(HIA1));
        // The first selection opens a login dialog; cancelling it is what should undo the
        // selection.
        answer(JOptionPane.CANCEL_OPTION);
        waitFor(() -> !radio(HIA1).isSelected());
        assertButtonsEnabled(false);

        // a title's select-all with the login cancelled keeps one radio; its direct download,
        // confirmed with the login cancelled again, is refused by the archive
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
        answer(JOptionPane.CANCEL_OPTION);
        waitFor(() -> button("Retrieve Data").isEnabled());
        // The proxy's monitor is held while Download is chosen and its login cancelled; any code
        // locking that same instance waits until the block ends.
        synchronized (CFAServiceProxy.getInstance()) {
            download("ALL");
            answer(JOptionPane.CANCEL_OPTION);
        }
        // Answered by button text: this is the size confirmation, which lets the request go on
        // without a user.
        answer("OK");
        // The two following dialogs come in no fixed order, so both are cancelled and the
        // authorization error only has to be one of them.
        List<String> messages = java.util.Arrays.asList(answer(JOptionPane.CANCEL_OPTION),
                answer(JOptionPane.CANCEL_OPTION));
        assertTrue(messages.toString(), messages.contains(ERRORS.getString("authorization.error")));
        // A second click on the same icon deselects the title again.
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
        assertButtonsEnabled(false);

        click(radio(HIA1));
        // Login with credentials, then OK on the message shown after it.
        answer(JOptionPane.OK_OPTION, "alice", "wonderland");
        answer(JOptionPane.OK_OPTION);
        // The selection sticks only once a user is logged in.
        waitFor(() -> main.getCurrentUser() != null && radio(HIA1).isSelected());
        assertButtonsEnabled(true);
        // A second click on a radio clears it, and every selection button goes off with it.
        click(radio(HIA1));
        assertButtonsEnabled(false);

        // the select-all icon of a title (de)selects its radios of every observatory
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
        // One title spans observatories: its icon selects both the C1 and the C3 dataset.
        waitFor(() -> radio(HIA1).isSelected() && radio(HIA3).isSelected());
        assertButtonsEnabled(true);
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
        waitFor(() -> !radio(HIA1).isSelected() && !radio(HIA3).isSelected());
        assertButtonsEnabled(false);
        // the first "Caveats" icon (ASPOC's) leaves the caveats of the other experiments alone
        click(edt(() -> find(data, ClickableIcon.class, "Caveats")));
        waitFor(() -> radio("C1_CQ_ASP_CAVEATS").isSelected());
        assertFalse(radio("C1_CQ_CIS_CAVEATS").isSelected());
        click(edt(() -> find(data, ClickableIcon.class, "Caveats")));
        assertButtonsEnabled(false);

        // clear selection rebuilds the table with nothing selected
        click(radio(HIA3));
        // CODIF1 is selected only after HIA3, which gives the clear button two selections to undo.
        click(radio(CODIF1));
        waitFor(() -> radio(CODIF1).isSelected());
        // Pressed with a real mouse click, as the clear button is driven by mouse events in these
        // tests.
        mouseClick(button(SELECTION_BUTTONS[2]), MouseEvent.BUTTON1);
        // Rebuilding collapses every experiment, so an unselected "+" toggle shows that the
        // rebuild is done.
        waitFor(() -> find(data, JToggleButton.class, "+") != null
                && !find(data, JToggleButton.class, "+").isSelected());
        // The radios are created only under expanded experiments, so the tab is expanded again
        // before they are checked.
        expandAll();
        assertFalse(radio(HIA3).isSelected() || radio(CODIF1).isSelected());
        assertButtonsEnabled(false);
    }

    @Test
    public void b_detailsOfAnExperimentAndOfADatasetTitle() throws Exception {
        // a later tab of another range: the details below still use this tab's range
        final DataResultsView first = data;
        // The second query replaces data with its own tab and shows it.
        query("2005-01-03 00:00", "2005-01-03 12:00");
        // The first tab is shown again and made the target of the helpers.
        data = edt(() -> { first.makeVisible(); return first; });
        // Index 1 is the second experiment's details button; the PI line below checks which
        // experiment was shown.
        click(edt(() -> findAll(data, JButton.class, "Get Data details").get(1)));
        waitFor(() -> texts(main.getResultDetailsView()).contains("Investigator: PI CIS"));

        // a quick-look title: per observatory its observatory, dataset, parameters and postcards
        mouseClick(title("HIA ion moments"), MouseEvent.BUTTON1);
        // The details of the title arrive after the click, so the wait keys on the last
        // observatory's id.
        waitFor(() -> texts(main.getResultDetailsView()).contains("Id: " + HIA3));
        List<String> texts = texts(main.getResultDetailsView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(HIA1, "Observatory [C1]",
                "Name: Rumba", "Parameter Id: HIA_ION_MOMENTS__" + HIA1, "Contact: PI CIS")));
        // all(), not findAll, is used because the postcards sit in panes that may be collapsed and
        // not showing.
        List<PostCardView> postcards = all(main.getResultDetailsView(), PostCardView.class);
        assertEquals(2, postcards.size());
        final PostCardView small = postcards.get(0);
        // one postcard per daily file in the range
        assertEquals(3, small.getPostcards().size());
        // The first postcard shown is that of the first day, 20050101.
        assertTrue(small.getCurrentPostcard(), small.getCurrentPostcard().endsWith(HIA1 + "__20050101.png"));

        // a click on the postcard shows it full size in a window of its own
        mouseClick(small, MouseEvent.BUTTON1);
        // Looks in every window for another PostCardView showing the same postcard, then disposes
        // that window so it does not stay open for later tests.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (PostCardView big : findAll(w, PostCardView.class, null)) {
                    if (big != small && small.getCurrentPostcard().equals(big.getCurrentPostcard())) {
                        w.dispose();
                        return true;
                    }
                }
            }
            return false;
        });

        // a title without quick-look products has no postcards
        mouseClick(title("CODIF proton moments"), MouseEvent.BUTTON1);
        waitFor(() -> texts(main.getResultDetailsView()).contains("Id: " + CODIF1));
        // A title without quick-look products leaves no PostCardView anywhere under the details
        // view.
        assertTrue(all(main.getResultDetailsView(), PostCardView.class).isEmpty());
    }

    @Test
    public void c_directDownloadWritesTheFilesOfTheSelectedDatasets() throws Exception {
        // Selects both HIA datasets through their title for the download.
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
        waitFor(() -> button("Retrieve Data").isEnabled());

        // a cancelled size confirmation stops the download
        download("ALL");
        // The text of the cancelled confirmation states the estimated size.
        assertTrue(answer("CANCEL").startsWith("Aproximate size of requested data:  32MB."));
        // Nothing signals that nothing happened, so the wait is timed, after which no dialog may
        // be showing.
        Thread.sleep(500);
        assertTrue(dialogs().isEmpty());

        // This time the size is confirmed, and the chooser is given the target file.
        download("ALL");
        answer("OK");
        File file = new File(DIR.getRoot(), "hia.tar.gz");
        chooseFile(file);
        // The retrieval dialog shows a Close button once the transfer is over; it is disposed here
        // so later dialog lookups do not see it.
        waitFor(() -> {
            for (RetrievalDialog d : dialogs(RetrievalDialog.class)) {
                if (find(d, JButton.class, "Close") != null) {
                    d.dispose();
                    return true;
                }
            }
            return false;
        });
        // all in one file: one CEF entry per dataset spanning the whole range
        String range = "__20050101_000000_20050103_000000.cef";
        // The TreeSet sorts the entries, so the archive's own order does not matter: each dataset
        // has one directory holding a single CEF file over the whole range.
        assertEquals("[" + HIA1 + "/" + HIA1 + range + ", " + HIA3 + "/" + HIA3 + range + "]",
                new TreeSet<String>(tarEntries(file)).toString());
        // Deselects the title, so the next test starts with nothing selected.
        click(edt(() -> find(data, ClickableIcon.class, "HIA ion moments")));
    }

    @Test
    public void d_directDownloadOverTheQuotaIsRefused() throws Exception {
        // the four WBD waveforms of two days make 1.2 GB, over the 1 GB of a direct download
        click(edt(() -> find(data, ClickableIcon.class, "Waveform")));
        // Retrieve is enabled only once the selection has registered.
        waitFor(() -> button("Retrieve Data").isEnabled());
        // DAILY asks for one file per day, yet the total size is checked against the quota before
        // anything is sent.
        download("DAILY");
        assertEquals(ERRORS.getString("direct.quota.exceeded"), answer(JOptionPane.OK_OPTION));
        // Deselects and waits for Retrieve to turn off, leaving nothing selected for the basket
        // test.
        click(edt(() -> find(data, ClickableIcon.class, "Waveform")));
        waitFor(() -> !button("Retrieve Data").isEnabled());
    }

    @Test
    public void e_basketListsRemovesAndChecksOutTheSelectedDatasets() throws Exception {
        // Opens the basket from the Windows menu; it is looked up again on the event thread once
        // it exists.
        UICfaDriver.menuItem(Constants.MENU_WINDOWS_ITEM_SHOPPING_NAME);
        waitFor(() -> find(main.getAssociatedFrame(), ShoppingBasketView.class, null) != null);
        final ShoppingBasketView basket = edt(() -> find(main.getAssociatedFrame(), ShoppingBasketView.class, null));
        assertTrue(basket.isEmpty());
        click(radio(HIA1));
        click(radio(HIA3));
        click(radio(CODIF1));
        // The basket button turns on only after all three selections have registered.
        waitFor(() -> button(SELECTION_BUTTONS[1]).isEnabled());
        mouseClick(button(SELECTION_BUTTONS[1]), MouseEvent.BUTTON1);
        waitFor(() -> basket.isShowing() && texts(basket).contains(CODIF1));
        List<String> texts = texts(basket);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(HIA1, HIA3,
                "2005-01-01 00:00:00/2005-01-03 00:00:00")));
        // Each row has two combos, format then delivery interval, defaulting to CEF and ALL.
        assertEquals(3, basket.getAllItems().size());
        assertEquals("[CEF, ALL, CEF, ALL, CEF, ALL]", selected(basket).toString());

        // remove one row, after a refused and an accepted confirmation; the rows left keep their choices
        edt(() -> { findAll(basket, JComboBox.class, null).get(4).setSelectedIndex(1); return null; });
        edt(() -> { findAll(basket, JComboBox.class, null).get(5).setSelectedIndex(1); return null; });
        String removeOne = "Remove Selected Items from Shopping Basket ? \n(Shopping Basket View Will be Closed)";
        // The first row's own remove button, which is HIA1's according to the confirmation text.
        click(edt(() -> findAll(basket, JButton.class, removeOne).get(0)));
        assertEquals("Please, confirm you want to remove the dataset " + HIA1 + " from the Shopping Cart.",
                answer(JOptionPane.NO_OPTION));
        // A No leaves every row; the short sleep gives a wrong removal time to show.
        Thread.sleep(300);
        assertEquals(3, basket.getAllItems().size());
        click(edt(() -> findAll(basket, JButton.class, removeOne).get(0)));
        answer(JOptionPane.YES_OPTION);
        waitFor(() -> !texts(basket).contains(HIA1) && texts(basket).contains(CODIF1));
        // HIA3 keeps CEF/ALL and CODIF1 keeps the CDF/DAILY set above, now as the second row.
        assertEquals("[CEF, ALL, CDF, DAILY]", selected(basket).toString());

        // remove the selected rows
        click(edt(() -> findAll(basket, JCheckBox.class, null).get(2)));
        // Removes the checked rows after a confirmation that counts them: one here.
        click(basket, "Remove from Shopping Basket Datasets");
        assertEquals("Please, confirm you want to remove 1 item(s) from the Shopping Cart.",
                answer(JOptionPane.YES_OPTION));
        waitFor(() -> !texts(basket).contains(CODIF1) && texts(basket).contains(HIA3));

        // the interval header sets every row; checkout sends them and empties the basket
        mouseClick(button(basket, "Choose Delivery File Interval. It is not applicable to non-cef, non-cdf files"),
                MouseEvent.BUTTON1);
        // The interval header opens a popup whose "Daily files" entry sets the interval of every
        // row.
        waitFor(() -> menuItem("Daily files") != null);
        mouseClick(menuItem("Daily files"), MouseEvent.BUTTON1);
        // Only the HIA3 row is left, so the combos read one format and one interval.
        waitFor(() -> selected(basket).toString().equals("[CEF, DAILY]"));
        click(basket, "Check Out");
        String message = answer(JOptionPane.OK_OPTION);
        // The confirmation gives a request id, then two more lines, the last one naming the
        // delivery address.
        assertTrue(message, message.matches("Your Product Request ID is \\S+\\.\n.*\n.* at alice@example.org"));
        waitFor(() -> basket.isEmpty());

        // remove all and close ask first (the three datasets are still selected); only Yes goes on
        mouseClick(button(SELECTION_BUTTONS[1]), MouseEvent.BUTTON1);
        // The three datasets are still selected in the tab, so adding again restores three rows
        // with default choices.
        waitFor(() -> basket.isShowing() && basket.getAllItems().size() == 3);
        assertEquals("[CEF, ALL, CEF, ALL, CEF, ALL]", selected(basket).toString());
        click(basket, "Remove every item from the basket");
        assertEquals("Please, confirm you want to remove all items from the Shopping Cart.",
                answer(JOptionPane.NO_OPTION));
        click(basket, "Remove every item from the basket");
        // Closing the dialog without a choice counts as No, both for remove-all and for close.
        answer(JOptionPane.CLOSED_OPTION);
        click(basket, "Close the basket");
        answer(JOptionPane.CLOSED_OPTION);
        Thread.sleep(300);
        // After both refusals the basket is still open with its three rows.
        assertTrue(edt(() -> basket.isShowing() && basket.getAllItems().size() == 3));
        click(basket, "Remove every item from the basket");
        // Only Yes empties the basket.
        answer(JOptionPane.YES_OPTION);
        waitFor(() -> basket.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Runs a call on the event thread (at once when already there). */
    private static <T> T edt(final Callable<T> call) throws Exception {
        // Calls directly when already on the event thread, so helpers can be nested inside other
        // edt calls without dispatching again.
        return SwingUtilities.isEventDispatchThread() ? call.call() : UICfaDriver.onEdt(call);
    }

    /** Runs a data search over the range and returns its new tab with every experiment expanded. */
    private static DataResultsView query(final String begin, final String end) throws Exception {
        // Dates are read as GMT, so "2005-01-01 00:00" is midnight UTC whatever the machine's time
        // zone.
        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        final SearchView search = edt(() -> find(main.getAssociatedFrame(), SearchView.class, null));
        // Tabs that exist before the query; the new tab is the one not in this list.
        final List<DataResultsView> before = edt(() -> all(main.getAssociatedFrame(), DataResultsView.class));
        edt(() -> {
            find(search, DateRangeAndDurationItem.class, null).setDates(f.parse(begin), f.parse(end));
            return null;
        });
        click(search, "Query");
        final DataResultsView[] tab = new DataResultsView[1];
        // The new tab counts only once it is showing and its "+" toggles exist, which means its
        // experiments have been drawn.
        waitFor(() -> {
            for (ResultsView v : CfaUtils.findResultViewList(main.getRootWindow(), null)) {
                if (v instanceof DataResultsView && !before.contains(v) && v.isShowing()
                        && find(v, JToggleButton.class, "+") != null) {
                    tab[0] = (DataResultsView) v;
                }
            }
            return tab[0] != null;
        });
        // Set before expandAll, which searches data.
        data = tab[0];
        // the tab's date range item notifies each change of its dates, and the tab queries again:
        // wait until those queries are over
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);
            waitFor(() -> UITaskHandler.getInstance().getTasks(tab[0]).isEmpty());
        }
        expandAll();
        return tab[0];
    }

    /**
     * Clicks every collapsed "+" toggle, then waits until the HIA1 radio exists, as the content of
     * an expansion appears asynchronously.
     */
    private static void expandAll() throws Exception {
        for (JToggleButton toggle : edt(() -> findAll(data, JToggleButton.class, "+"))) {
            if (!toggle.isSelected()) {
                click(toggle);
            }
        }
        waitFor(() -> find(data, JRadioButton.class, HIA1) != null);
    }

    /**
     * Looked up again on each call, as clearing rebuilds the table and replaces the radios.
     */
    private static JRadioButton radio(final String datasetId) throws Exception {
        return edt(() -> find(data, JRadioButton.class, datasetId));
    }

    private static JButton button(final String tip) throws Exception {
        return button(data, tip);
    }

    private static JButton button(final Component root, final String tip) throws Exception {
        return edt(() -> find(root, JButton.class, tip));
    }

    /**
     * Returns the text area whose text is exactly the title, or null when there is none.
     */
    private static JTextArea title(final String title) throws Exception {
        return edt(() -> {
            for (JTextArea area : findAll(data, JTextArea.class, null)) {
                if (title.equals(area.getText())) {
                    return area;
                }
            }
            return null;
        });
    }

    /**
     * Waits until all four selection buttons match, not just one.
     */
    private static void assertButtonsEnabled(final boolean enabled) throws Exception {
        waitFor(() -> {
            for (String tip : SELECTION_BUTTONS) {
                if (button(tip).isEnabled() != enabled) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Presses Download and picks the delivery interval (by its name) in the popup it opens. */
    private static void download(final String interval) throws Exception {
        // Retrieve opens a popup of delivery intervals; its item is looked up in every window.
        mouseClick(button("Retrieve Data"), MouseEvent.BUTTON1);
        waitFor(() -> menuItem(interval) != null);
        click(menuItem(interval));
    }

    /**
     * First item found across all windows, checked in the order Window.getWindows returns them;
     * null if none.
     */
    private static JMenuItem menuItem(final String nameOrText) throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                JMenuItem item = find(w, JMenuItem.class, nameOrText);
                if (item != null) {
                    return item;
                }
            }
            return null;
        });
    }

    private static List<JDialog> dialogs() throws Exception {
        return dialogs(JDialog.class);
    }

    /**
     * Only windows that are showing count, so disposed dialogs drop out.
     */
    private static <T> List<T> dialogs(final Class<T> type) throws Exception {
        return edt(() -> {
            List<T> found = new ArrayList<T>();
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                }
            }
            return found;
        });
    }

    /** Every component of a type under a root, shown or not (collapsed panes hide their content). */
    private static <T> List<T> all(final Component root, final Class<T> type) {
        // Depth-first and root included, with no check of visibility, so content in collapsed
        // panes is found as well.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** The texts of the labels, text components, buttons and task pane titles under a root. */
    private static List<String> texts(final Component root) throws Exception {
        // Runs on the event thread because it reads Swing components; null texts are kept in the
        // list.
        return edt(() -> {
            List<String> texts = new ArrayList<String>();
            for (Component c : all(root, Component.class)) {
                if (c instanceof JLabel) {
                    texts.add(((JLabel) c).getText());
                } else if (c instanceof JTextComponent) {
                    texts.add(((JTextComponent) c).getText());
                } else if (c instanceof AbstractButton) {
                    texts.add(((AbstractButton) c).getText());
                } else if (c instanceof JXTaskPane) {
                    texts.add(((JXTaskPane) c).getTitle());
                }
            }
            return texts;
        });
    }

    private static List<Object> selected(final Component root) throws Exception {
        return edt(() -> {
            // The combos come in component order, i.e. format then interval for each row in turn.
            List<Object> values = new ArrayList<Object>();
            for (JComboBox combo : findAll(root, JComboBox.class, null)) {
                values.add(combo.getSelectedItem());
            }
            return values;
        });
    }

    /** The entry names of a .tar.gz (ustar headers of 512 bytes, names in the first 100). */
    private static List<String> tarEntries(final File file) throws Exception {
        List<String> names = new ArrayList<String>();
        InputStream in = new GZIPInputStream(new FileInputStream(file));
        try {
            byte[] header = new byte[512];
            // Stops at the end of the stream or at a header whose first byte is zero, the start of
            // the end-of-archive blocks.
            while (readFully(in, header) && header[0] != 0) {
                // trim also drops the NUL padding after the name, as NUL is below the space
                // character.
                names.add(new String(header, 0, 100, "US-ASCII").trim());
                // The size is 11 octal digits at offset 124, e.g. "00000001750" gives 1000 bytes.
                long size = Long.parseLong(new String(header, 124, 11, "US-ASCII").trim(), 8);
                // The content is padded to whole 512-byte blocks: 1000 rounds to 1024 bytes to
                // skip.
                long skip = (size + 511) / 512 * 512;
                while (skip > 0) {
                    // skip may move fewer bytes than asked, so it is repeated until the padded
                    // content has been passed.
                    skip -= in.skip(skip);
                }
            }
        } finally {
            in.close();
        }
        return names;
    }

    private static boolean readFully(final InputStream in, final byte[] buffer) throws Exception {
        // Reads until the buffer is full and returns false if the stream ends first, even partway
        // through a header.
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }
}
