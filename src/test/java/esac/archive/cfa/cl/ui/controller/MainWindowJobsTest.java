/*
 * Exercises the main window's session history, result tabs and table format, cache clearing, help
 * topics, data availability report, Windows menu and exit confirmation against one running
 * program. The tests share the program and the search form found at start, and each one leaves the
 * form cleared or its views closed for the next. Form changes and component reads go through
 * onEdt, and asynchronous outcomes are polled with waitFor rather than checked at once. The
 * private helpers find components by type, text or tooltip, walking a JMenu through its popup menu
 * because its items are not among its container children.
 */
package esac.archive.cfa.cl.ui.controller;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.find;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.menuItem;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.panel.DataAvailabilityView;
import esac.archive.cfa.cl.ui.view.panel.JTableInventoryResultsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;
import esac.archive.cfa.cl.ui.view.panel.ShoppingBasketView;
import esac.archive.cfa.cl.ui.view.panel.search.AspocSearchView;
import esac.archive.cfa.cl.ui.view.panel.search.SearchView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 7, 9, 10, 11, 20 and 21 from the main window's menus and toolbar. Tests run in name order
 * on one program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowJobsTest {

    private static UICfa main;
    /**
     * The search form, found once at start; tests read its model and lists directly.
     */
    private static SearchView search;

    @BeforeClass
    public static void start() throws Exception {
        main = UICfaDriver.start();
        // A null third argument to find is used throughout when only the component type matters.
        search = onEdt(new Callable<SearchView>() {
            public SearchView call() {
                return find(main.getAssociatedFrame(), SearchView.class, null);
            }
        });
    }

    /** Job 9: two searches come back into the form with Back / Next / Load first; Clear Session empties the history. */
    @Test
    public void a_sessionHistoryRefillsTheFormAndStopsAtItsEnds() throws Exception {
        // The first JList under the form is the experiment list; as the later asserts show,
        // indices 6 and 7 select FGM and PEACE and index 1 selects ASPOC.
        final JList experiments = all(search, JList.class).get(0);
        final AspocSearchView aspoc = all(search, AspocSearchView.class).get(0);
        onEdt(new Callable<Void>() {
            public Void call() {
                // The first query uses two experiments, dataset id C1_CP and a title matching
                // nothing, so the search returns no results.
                experiments.setSelectedIndices(new int[] {6, 7});
                search.getCastedModel().setDatasetId("C1_CP");
                search.getCastedModel().setDatasetTitle("no such title");
                return null;
            }
        });
        // The stored query count must reach 1 before the form changes, so the two history entries
        // hold different states.
        runSearch(1);
        onEdt(new Callable<Void>() {
            public Void call() {
                // The second query differs in experiment, id (C2) and the ASPOC sub-form's
                // checkbox and list, so restoring each entry is told apart.
                experiments.setSelectedIndex(1);
                search.getCastedModel().setDatasetId("C2");
                all(aspoc, JCheckBox.class).get(0).doClick();
                all(aspoc, JList.class).get(0).setSelectedIndex(1);
                return null;
            }
        });
        runSearch(2);
        // Clearing sets the dataset id to null, so each restore below is visible as the id
        // changing.
        click(search, "Clear");
        waitForForm(null);

        // Back restores the C1_CP query with both experiments and then disables, as there is no
        // earlier entry.
        click(main.getAssociatedFrame(), Constants.SESSION_BACK_BUTTON);
        waitForForm("C1_CP");
        assertEquals(Arrays.asList("FGM", "PEACE"), selected(experiments));
        assertFalse(button(Constants.SESSION_BACK_BUTTON).isEnabled());

        // Next restores the C2 query including the ASPOC checkbox and list index 1, and disables
        // at the newest entry.
        click(main.getAssociatedFrame(), Constants.SESSION_NEXT_BUTTON);
        waitForForm("C2");
        assertEquals(Arrays.asList("ASPOC"), selected(experiments));
        assertTrue(all(aspoc, JCheckBox.class).get(0).isSelected());
        assertEquals(1, all(aspoc, JList.class).get(0).getSelectedIndex());
        assertFalse(button(Constants.SESSION_NEXT_BUTTON).isEnabled());

        click(search, "Clear");
        waitForForm(null);
        // After another Clear, Load First Query from the Actions menu must bring back a stored
        // query; the expected id here is C2.
        click(sessionMenuItem(Constants.MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY));
        waitForForm("C2");

        // Clear Session asks first, then confirms; afterwards the session file holds no queries
        // and Back is disabled.
        click(sessionMenuItem(Constants.MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME));
        assertEquals(Constants.CLEAR_SESSION_MSG, answer(JOptionPane.YES_OPTION));
        assertEquals(Constants.CLEAR_SESSION_DONE_MSG, answer(JOptionPane.OK_OPTION));
        assertEquals(0, SessionHandler.loadSessionQueries(Constants.SESSION_FILE).size());
        assertFalse(button(Constants.SESSION_BACK_BUTTON).isEnabled());
        // Beyond the end of the (now empty) history the form stays as it is.
        click(sessionMenuItem(Constants.MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY));
        waitForForm("C2");
        // Leaves the form empty for the following tests.
        click(search, "Clear");
    }

    /** Jobs 7 and 21: an inventory switches to the JTable format; Close All Results closes it. */
    @Test
    public void b_tabularFormatSwitchesTheInventoryAndCloseAllResultsClosesIt() throws Exception {
        // With no results tab open, the format switch only shows an information message.
        click(main.getAssociatedFrame(), Constants.TABLE_TYPE_BUTTON_TOOLTIP);
        assertEquals(Constants.NONE_RESULTS_VIEW_MSG, answer(JOptionPane.OK_OPTION));

        // Inventory opens a results tab asynchronously, so poll until one exists.
        click(search, "Inventory");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(main.getAssociatedFrame(), ResultsView.class, null) != null;
            }
        });
        // Close All Results is enabled only while a results view exists; the end of this test
        // checks it disabled again.
        assertTrue(button(Constants.CLOSE_ALL_RESULTS_BUTTON).isEnabled());
        // With a tab open the switch asks first; YES replaces the tab's content with a JTable
        // view.
        click(main.getAssociatedFrame(), Constants.TABLE_TYPE_BUTTON_TOOLTIP);
        assertEquals(Constants.CONFIRM_TABULAR_FORMAT_CHANGE, answer(JOptionPane.YES_OPTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(main.getAssociatedFrame(), JTableInventoryResultsView.class, null) != null;
            }
        });
        // after another search the first tab, paged, keeps its own format
        final ResultsView first = onEdt(() -> find(main.getAssociatedFrame(), ResultsView.class, null));
        final Object table = onEdt(() -> find(first, JTableInventoryResultsView.class, null));
        click(search, "Inventory");
        // A second inventory opens another tab, seen as the first ResultsView found no longer
        // being the remembered one.
        waitFor(() -> find(main.getAssociatedFrame(), ResultsView.class, null) != first);
        // Brings the first tab to the front so its paging button can be clicked.
        onEdt(() -> { first.makeVisible(); return null; });
        // Paging rebuilds the tab's content; the wait requires a JTable view that is a new
        // instance, so the tab kept the JTable format.
        click(first, ">");
        waitFor(() -> find(first, JTableInventoryResultsView.class, null) != table
                && find(first, JTableInventoryResultsView.class, null) != null);

        // Closing all results asks first; afterwards no ResultsView remains and the button is
        // disabled.
        click(main.getAssociatedFrame(), Constants.CLOSE_ALL_RESULTS_BUTTON);
        assertEquals(Constants.CLOSE_ALL_RESULT_VIEWS_MSG, answer(JOptionPane.YES_OPTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(main.getAssociatedFrame(), ResultsView.class, null) == null;
            }
        });
        assertFalse(button(Constants.CLOSE_ALL_RESULTS_BUTTON).isEnabled());
    }

    /** Job 10. */
    @Test
    public void c_clearCacheEmptiesTheCache() throws Exception {
        // One cached entry makes the clearing observable.
        CacheHandler.put("query", "result");
        // Chooses the Clear entry from the menus; its information message is then answered.
        menuItem(Constants.MENU_ACTIONS_ITEM_CLEAR_NAME);
        assertEquals(Constants.CLEAR_CACHE_MSG, answer(JOptionPane.OK_OPTION));
        assertNull(CacheHandler.get("query"));
    }

    /** Job 11: a search field's help icon, the toolbar help and the Help menu open their topics. */
    @Test
    public void d_helpOpensAtTheTopic() throws Exception {
        // The Experiment label is looked up on the EDT; its help button is the first button in the
        // label's parent.
        JLabel label = onEdt(new Callable<JLabel>() {
            public JLabel call() {
                return label("Experiment");
            }
        });
        click(find(label.getParent(), AbstractButton.class, null));
        // Each help source is checked by the topic id the help viewer shows after it.
        waitForHelp("search.experiment");
        AbstractButton toolbarHelp = onEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                return find(main.getAssociatedFrame(), AbstractButton.class, Constants.HELP_TOOLBAR_BUTTON_NAME);
            }
        });
        click(toolbarHelp);
        waitForHelp(Constants.RESULTS_HELP_TARGET);
        menuItem(Constants.MENU_HELP_NAME);
        waitForHelp(Constants.HELP_ANCHOR);
        onEdt(new Callable<Void>() {
            public Void call() {
                // Closes the help window so its viewer is not found by later lookups.
                SwingUtilities.getWindowAncestor(showing(JHelp.class)).dispose();
                return null;
            }
        });
    }

    /** Job 20: the report of the selected experiment, sized on its own rows; one without datasets closes the view. */
    @Test
    public void e_dataAvailabilityReportsTheExperimentAndClosesOnAnEmptyResult() throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                // Index 2 selects the experiment whose report contains the CIS HIA dataset waited
                // for below.
                all(search, JList.class).get(0).setSelectedIndex(2);
                return null;
            }
        });
        click(main.getAssociatedFrame(), Constants.DATA_AVAILABILITY_BUTTON);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return label("C3_CP_CIS-HIA_ONBOARD_MOMENTS") != null;
            }
        });
        // Start Date is a column after the dataset ids, so its x position tracks the id column's
        // width; the same EDT call closes the report and selects index 6 (FGM).
        final int cisStartDate = onEdt(new Callable<Integer>() {
            public Integer call() {
                int x = label("Start Date").getX();
                showing(DataAvailabilityView.class).close();
                all(search, JList.class).get(0).setSelectedIndex(6);
                return x;
            }
        });
        click(main.getAssociatedFrame(), Constants.DATA_AVAILABILITY_BUTTON);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DataAvailabilityView view = showing(DataAvailabilityView.class);
                return view != null && label("C1_CP_FGM_FULL") != null;
            }
        });
        // the columns fit this report's shorter dataset ids, not the earlier report's
        assertTrue(onEdt(new Callable<Boolean>() {
            public Boolean call() {
                int x = label("Start Date").getX();
                showing(DataAvailabilityView.class).close();
                return x < cisStartDate;
            }
        }));

        // A report for an experiment that has no datasets, built and shown directly through main,
        // must show the empty-result error and then close itself.
        final DataAvailabilityView empty = onEdt(new Callable<DataAvailabilityView>() {
            public DataAvailabilityView call() {
                DataAvailabilityView view = new DataAvailabilityView(main);
                view.setExperimentName("NO SUCH EXPERIMENT");
                main.showView(view);
                view.updatePanel();
                return view;
            }
        });
        assertEquals(ResourceBundle.getBundle("esac.archive.cfa.cl.ui.resource.ErrorMap").getString("empty.result"),
                answer(JOptionPane.OK_OPTION));
        // The view closes only after the message is answered, so poll for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !empty.isShowing();
            }
        });
        // Clears the experiment selection for the next test.
        click(search, "Clear");
    }

    /** Job 21: a closed view comes back from the Windows menu; Default View; Exit asks first. */
    @Test
    public void f_windowsMenuDefaultViewAndExit() throws Exception {
        // all finds the basket whether or not it is showing; the first one is taken.
        final ShoppingBasketView basket = all(main.getAssociatedFrame(), ShoppingBasketView.class).get(0);
        onEdt(new Callable<Void>() {
            public Void call() {
                // After closing, the Windows menu must show this same instance again.
                basket.close();
                return null;
            }
        });
        menuItem(Constants.MENU_WINDOWS_ITEM_SHOPPING_NAME);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return basket.isShowing();
            }
        });
        // Default View brings back the search form and hides the basket.
        menuItem(Constants.MENU_VIEW_ITEM_DEFAULT_NAME);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return search.isShowing() && !basket.isShowing();
            }
        });
        // Answering NO to the exit question must keep the main frame showing.
        menuItem(Constants.MENU_FILE_ITEM_EXIT_NAME);
        assertEquals(Constants.EXIT_MSG, answer(JOptionPane.NO_OPTION));
        assertTrue(main.getAssociatedFrame().isShowing());
    }

    /** Presses Query and answers the empty result; waits until the query is stored as number n. */
    private static void runSearch(final int n) throws Exception {
        // Every query here returns nothing, so the information message is answered; the wait then
        // needs both n stored queries and Query enabled again, which marks the search as finished.
        click(search, "Query");
        assertEquals("No results returned", answer(JOptionPane.OK_OPTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return SessionHandler.loadSessionQueries(Constants.SESSION_FILE).size() == n
                        && find(search, AbstractButton.class, "Query").isEnabled();
            }
        });
    }

    /**
     * Polls the form model's dataset id; a null argument expects a cleared form.
     */
    private static void waitForForm(final String datasetId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String id = search.getCastedModel().getDatasetId();
                return datasetId == null ? id == null : datasetId.equals(id);
            }
        });
    }

    private static void waitForHelp(final String target) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JHelp help = showing(JHelp.class);
                // The match is on the id string of the viewer's current topic, so any help viewer
                // showing another topic keeps the wait going.
                return help != null && target.equals(help.getModel().getCurrentID().getIDString());
            }
        });
    }

    /**
     * Reads the selected values on the EDT; JList returns them in ascending index order, which the
     * list asserts depend on.
     */
    private static List<Object> selected(final JList list) throws Exception {
        return onEdt(new Callable<List<Object>>() {
            public List<Object> call() {
                return Arrays.asList(list.getSelectedValues());
            }
        });
    }

    private static AbstractButton button(final String textOrTip) throws Exception {
        return onEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                return find(main.getAssociatedFrame(), AbstractButton.class, textOrTip);
            }
        });
    }

    private static JMenuItem sessionMenuItem(final String text) {
        // The Actions menu is taken as the menu bar's fourth menu (index 3); reordering the menu
        // bar breaks this lookup.
        JMenu actions = ((JFrame) main.getAssociatedFrame()).getJMenuBar().getMenu(3);
        // Walking the popup finds the items even while the menu is closed.
        for (JMenuItem item : all(actions.getPopupMenu(), JMenuItem.class)) {
            if (text.equals(item.getText())) {
                return item;
            }
        }
        // A missing item fails with its text instead of a later null dereference.
        throw new AssertionError("no menu item " + text);
    }

    /** @return the showing label whose text contains the text, in any window */
    private static JLabel label(final String text) {
        // Scans every window because labels may sit in dialogs or other windows; contains allows a
        // part of the text, such as a column title within longer text.
        for (Window w : Window.getWindows()) {
            for (JLabel label : all(w, JLabel.class)) {
                if (label.isShowing() && label.getText() != null && label.getText().contains(text)) {
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first match find reports for the type, searching windows in Window.getWindows
     * order, or null when no window has one.
     */
    private static <T extends Component> T showing(final Class<T> type) {
        for (Window w : Window.getWindows()) {
            T found = find(w, type, null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every component of a type under the root, shown or not (e.g. the collapsed experiment tabs). */
    private static <T> List<T> all(final Component root, final Class<T> type) {
        // Recursive walk: the root itself counts when it matches, then its children.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // JMenu is tested before Container because a JMenu is a Container whose items live in its
        // popup menu, not among its children.
        if (root instanceof JMenu) {
            found.addAll(all(((JMenu) root).getPopupMenu(), type));
        } else if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
