/*
 * Drives the running application started by UICfaDriver through its search form, checking the main
 * window's views, the lists and experiment tabs filled from the archive, a data query, an
 * inventory query with and without matches, the date check, and the Clear button. The static
 * helpers read the shared main and search fields, which start sets once for the class.
 * RefineAndCancelResultsTest assigns those same fields itself and then reuses the helpers.
 * runSearch records the existing tab titles and clicks a button. It then polls until a new results
 * tab of the given kind appears and Query is enabled again. All tests share one application, so
 * tests that query set the dates and field text they need.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.find;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.findAll;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaDriver;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import net.infonode.docking.DockingWindow;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1, 3, 4 and 5 through the program as main starts it: the main window, a data search, an
 * inventory search and clearing the form, each also with a mistake the program checks.
 */
public class SearchFormTest {

    /**
     * Package-visible so RefineAndCancelResultsTest can set both before it calls the helpers;
     * pane, enabled and runSearch read them.
     */
    static UICfa main;
    static SearchView search;

    /**
     * Runs once for the whole class, so every test works on the same window and form.
     */
    @BeforeClass
    public static void start() throws Exception {
        main = UICfaDriver.start();
        search = onEdt(new Callable<SearchView>() {
            public SearchView call() {
                return find(main.getAssociatedFrame(), SearchView.class, null);
            }
        });
    }

    /**
     * The strings are parsed as GMT, so the same text gives the same instant whatever the host's
     * time zone.
     */
    static void setDates(final Component view, final String begin, final String end) throws Exception {
        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        onEdt(new Callable<Void>() {
            public Void call() throws Exception {
                // Begin and end are set in one call, which lets a test set a reversed range in a
                // single step.
                find(view, DateRangeAndDurationItem.class, null).setDates(f.parse(begin), f.parse(end));
                return null;
            }
        });
    }

    /** The panel of the search form with that title (e.g. "Cluster Mission"). */
    static JXTaskPane pane(final String title) {
        // Linear scan by exact title; returns null when no pane matches, so callers that chain on
        // the result need the title to exist.
        for (JXTaskPane p : findAll(search, JXTaskPane.class, null)) {
            if (title.equals(p.getTitle())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Copies the model through String.valueOf, so a null element becomes the text null.
     */
    static List<String> values(JList list) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            values.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return values;
    }

    /**
     * index follows the order in which findAll returns the Cluster Mission text fields; the tests
     * put names such as C1_CP_FGM in field 0 and free text such as moments in field 1.
     */
    static void setText(final int index, final String text) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() throws Exception {
                findAll(pane("Cluster Mission"), JTextField.class, null).get(index).setText(text);
                return null;
            }
        });
    }

    /**
     * Needs a button with that text under the search form; if find returns null, the isEnabled
     * call fails.
     */
    static boolean enabled(final String button) throws Exception {
        return onEdt(new Callable<Boolean>() {
            public Boolean call() {
                return find(search, JButton.class, button).isEnabled();
            }
        });
    }

    /** Presses a search button and waits for the results tab of that kind numbered above before. */
    static ResultsView runSearch(final String button, final String kind) throws Exception {
        // Titles are taken before the click, so a tab that already existed, even one of the same
        // kind, is never taken for the new one.
        final List<String> before = resultTitles();
        click(search, button);
        // A one-element array lets the anonymous callable hand the found tab back, since it can
        // only capture final locals.
        final ResultsView[] tab = new ResultsView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < main.mainTab.getChildWindowCount(); i++) {
                    DockingWindow w = main.mainTab.getChildWindow(i);
                    // All three conditions must hold: a ResultsView titled with the kind plus "
                    // #", a title not present before the click, and Query enabled again. With
                    // several new tabs, the last one in child order wins because the loop does not
                    // stop early.
                    if (w instanceof ResultsView && w.getTitle().startsWith(kind + " #")
                            && !before.contains(w.getTitle())
                            && find(search, JButton.class, "Query").isEnabled()) {
                        tab[0] = (ResultsView) w;
                    }
                }
                return tab[0] != null;
            }
        });
        return tab[0];
    }

    /**
     * Lists only the direct children of mainTab, unlike collectTitles, which walks the whole
     * window tree.
     */
    static List<String> resultTitles() throws Exception {
        return onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> titles = new ArrayList<String>();
                for (int i = 0; i < main.mainTab.getChildWindowCount(); i++) {
                    titles.add(main.mainTab.getChildWindow(i).getTitle());
                }
                return titles;
            }
        });
    }

    /**
     * Every component found must be a JLabel or an AbstractButton, or the cast throws
     * ClassCastException; the tests pass JLabel, JButton, JRadioButton and JCheckBox.
     */
    static List<String> texts(final Component root, final Class<? extends Component> type) throws Exception {
        return onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> texts = new ArrayList<String>();
                for (Component c : findAll(root, type, null)) {
                    texts.add(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText());
                }
                return texts;
            }
        });
    }

    /**
     * Pre-order walk: a window's title is added before its children's titles, at any depth.
     */
    private static void collectTitles(DockingWindow w, List<String> titles) {
        titles.add(w.getTitle());
        for (int i = 0; i < w.getChildWindowCount(); i++) {
            collectTitles(w.getChildWindow(i), titles);
        }
    }

    @Test
    public void startShowsTheViewsAndFillsTheSearchListsFromTheArchive() throws Exception {
        List<String> views = onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> titles = new ArrayList<String>();
                collectTitles(main.getRootWindow().getWindow(), titles);
                return titles;
            }
        });
        // Each of these views must appear somewhere in the root window's tree, not only among its
        // direct children.
        for (String view : new String[] {"Search View", "Graphical Products View", "Results", "Details",
            "Plots", "Shopping Basket", "Profiles List"}) {
            assertTrue(view + " in " + views, views.contains(view));
        }
        assertNotNull(find(main.getAssociatedFrame(), JButton.class, "Cancel Tasks"));

        List<JList> lists = onEdt(new Callable<List<JList>>() {
            public List<JList> call() throws Exception {
                return findAll(pane("Cluster Mission"), JList.class, null);
            }
        });
        // The first Cluster Mission list must start with All and hold thirteen entries; the second
        // and third only need to contain one archive category each.
        assertEquals("All", values(lists.get(0)).get(0));
        assertEquals(13, lists.get(0).getModel().getSize());
        assertTrue(values(lists.get(1)).contains("Magnetic Field"));
        assertTrue(values(lists.get(2)).contains("Particles"));

        // each experiment tab lists the archive's categories of its datasets when it has several
        final JTabbedPane tabs = onEdt(new Callable<JTabbedPane>() {
            public JTabbedPane call() {
                JXTaskPane experiments = pane("Cluster Experiments Panel");
                experiments.setCollapsed(false);
                return find(experiments, JTabbedPane.class, null);
            }
        });
        // Twelve experiment tabs. In each row below, the first entry names the tab and the rest
        // are categories its list must show.
        assertEquals(12, tabs.getTabCount());
        String[][] subgroups = {{"FGM", "Magnetic Field", "High Resolution"}, {"ASPOC", "Ion Current", "Potential"},
            {"RAPID", "Electrons", "Ions"}};
        for (final String[] expected : subgroups) {
            List<String> shown = onEdt(new Callable<List<String>>() {
                public List<String> call() {
                    tabs.setSelectedIndex(tabs.indexOfTab(expected[0]));
                    return values(find(tabs.getSelectedComponent(), JList.class, null));
                }
            });
            for (String category : expected) {
                // The reference check skips the tab title itself, which is the same array element,
                // so only the categories are looked for in the list.
                assertTrue(expected[0] + ": " + shown, category == expected[0] || shown.contains(category));
            }
        }
    }

    @Test
    public void queryOpensADataRequestTabWithOneRadioPerObservatoryOfEachDatasetTitle() throws Exception {
        // The range is set first because the Clear test leaves the begin date null.
        setDates(search, "2005-01-01 00:00", "2005-01-02 00:00");
        // Empties the first field, so a name left there by another test cannot narrow the query.
        setText(0, "");
        final ResultsView tab = runSearch("Query", "Data Request");

        // twelve experiments; the first (ASPOC) opened shows its categories, titles and C1..C4 radios
        final List<JToggleButton> rows = onEdt(new Callable<List<JToggleButton>>() {
            public List<JToggleButton> call() {
                return findAll(tab, JToggleButton.class, "+");
            }
        });
        // One + toggle per experiment, so twelve rows.
        assertEquals(12, rows.size());
        onEdt(new Callable<Void>() {
            public Void call() {
                // Expands the first row on the event thread; the pane titles and labels below are
                // read only after that.
                rows.get(0).doClick();
                return null;
            }
        });
        List<String> panes = onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> titles = new ArrayList<String>();
                for (JXTaskPane p : findAll(tab, JXTaskPane.class, null)) {
                    titles.add(p.getTitle());
                }
                return titles;
            }
        });
        assertTrue(panes.toString(), panes.containsAll(java.util.Arrays.asList("SCIENCE", "Ion Current", "Potential",
                "ANCILLARY")));
        List<String> labels = texts(tab, JLabel.class);
        // The observatory label is HTML bold text, so it is matched together with its markup.
        assertTrue(labels.toString(), labels.contains("<html><b>C4</b></html>"));
        assertEquals(12, texts(tab, JRadioButton.class).size());
    }

    @Test
    public void anEndBeforeTheBeginIsReportedAndStopsTheSearches() throws Exception {
        // Reversed range: the status bar message must end with the date error, and both search
        // buttons turn off.
        setDates(search, "2005-01-02 00:00", "2005-01-01 00:00");
        assertTrue(main.getCastedStatusBar().getErrorMsg(),
                main.getCastedStatusBar().getErrorMsg().endsWith("End Date must be after the begin date"));
        assertFalse(enabled("Query"));
        assertFalse(enabled("Inventory"));

        // Restoring a valid one-day range must leave no status-bar error and turn Query back on.
        setDates(search, "2005-01-01 00:00", "2005-01-02 00:00");
        assertFalse(main.getCastedStatusBar().isAnyError());
        assertTrue(enabled("Query"));
    }

    @Test
    public void inventoryListsTheRecordsOfTheMatchingDatasetsOrSaysNoneMatch() throws Exception {
        setDates(search, "2005-01-01 00:00", "2005-01-02 00:00");
        setText(0, "C1_CP_FGM");
        ResultsView tab = runSearch("Inventory", "Inventory Request");
        List<String> cells = texts(tab, JLabel.class);
        assertTrue(cells.toString(), cells.containsAll(java.util.Arrays.asList("C1_CP_FGM_SPIN_GSM",
                "2005-01-02T00:00:00Z", "2005-01-02T23:59:59Z", "21600")));
        assertTrue(texts(tab, JButton.class).containsAll(java.util.Arrays.asList("Dataset ID", "Start Time",
                "End Time", "Num Instances", "Version")));
        // Six record checkboxes plus one more, the same one-plus-rows count that
        // RefineAndCancelResultsTest expects for a page of ten.
        assertEquals(1 + 6, texts(tab, javax.swing.JCheckBox.class).size());

        // A name that matches nothing: the program shows a message and opens no tab.
        setText(0, "XX_NONE");
        List<String> before = resultTitles();
        click(search, "Inventory");
        // answer closes the dialog with OK, and its returned message text is compared here.
        assertEquals("No results returned", UICfaDriver.answer(JOptionPane.OK_OPTION));
        // Equal title lists before and after prove that no results tab was added.
        assertEquals(before, resultTitles());
    }

    @Test
    public void clearPutsEveryFieldAndListBackToItsDefault() throws Exception {
        // Every field is moved off its default first, including a reversed range that raises a
        // status-bar error, so Clear has something to undo.
        setDates(search, "2005-01-02 00:00", "2005-01-01 00:00");
        setText(0, "C1_CP");
        setText(1, "moments");
        final List<JList> lists = onEdt(new Callable<List<JList>>() {
            public List<JList> call() throws Exception {
                List<JList> lists = findAll(pane("Cluster Mission"), JList.class, null);
                lists.get(0).setSelectedIndices(new int[] {2, 3});
                lists.get(1).setSelectedIndex(4);
                return lists;
            }
        });
        click(search, "Clear");
        // Clear's effect is polled rather than read at once; a null begin date shows the range has
        // been reset.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return find(search, DateRangeAndDurationItem.class, null).getBeginDate() == null;
            }
        });
        assertFalse(main.getCastedStatusBar().isAnyError());
        assertTrue(enabled("Query"));
        // Both Cluster Mission text fields must be empty, which List.toString prints as "[, ]".
        assertEquals("[, ]", onEdt(new Callable<String>() {
            public String call() throws Exception {
                List<String> texts = new ArrayList<String>();
                for (JTextField t : findAll(pane("Cluster Mission"), JTextField.class, null)) {
                    texts.add(t.getText());
                }
                return texts.toString();
            }
        }));
        // Every list found, the two given selections at 2-3 and 4 as well as the rest, must end
        // with exactly index 0 selected.
        for (JList list : lists) {
            assertEquals(0, list.getMinSelectionIndex());
            assertEquals(0, list.getMaxSelectionIndex());
        }
    }
}
