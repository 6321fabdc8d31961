package esac.archive.cfa.cl.ui.view.panel.search;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.find;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.findAll;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.mouseClick;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.cfa.cl.remoting.CFAServiceProxy;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaDriver;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 6 and 8 through the program as main starts it: a results tab re-queried by its pager,
 * page size, column sort, date range and Short List, and running tasks cancelled from the search
 * form, the toolbar and the stop button of a results tab. To keep a task running, the test holds
 * the archive service (its connections are handed out one at a time).
 */
public class RefineAndCancelResultsTest {

    private static UICfa main;
    private static ResultsView inventory;

    @BeforeClass
    public static void start() throws Exception {
        main = UICfaDriver.start();
        SearchFormTest.main = main;
        SearchFormTest.search = onEdt(new Callable<SearchView>() {
            public SearchView call() {
                return find(main.getAssociatedFrame(), SearchView.class, null);
            }
        });
        SearchFormTest.setDates(SearchFormTest.search, "2005-01-01 00:00", "2005-01-02 00:00");
        inventory = SearchFormTest.runSearch("Inventory", "Inventory Request");
    }

    /**
     * Waits until the inventory tab shows the text in that many labels. A pager shows a new page
     * at once, the other one when the page has arrived: a page is there once both tell it.
     */
    private static void waitForText(final String text, final int labels) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int found = 0;
                for (JLabel label : findAll(inventory, JLabel.class, null)) {
                    if (text.equals(label.getText())) {
                        found++;
                    }
                }
                return found >= labels;
            }
        });
    }

    private static int count(final Component root, final Class<? extends Component> type, final String text)
            throws Exception {
        return onEdt(new Callable<Integer>() {
            public Integer call() {
                return findAll(root, type, text).size();
            }
        });
    }

    private static void waitForEnabled(final Component root, final String button, final boolean enabled)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JButton found = find(root, JButton.class, button);
                return found != null && found.isEnabled() == enabled;
            }
        });
    }

    private static void pageSize(final int size) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                inventory.makeVisible();
                find(inventory, JComboBox.class, null).setSelectedItem(Integer.valueOf(size));
                return null;
            }
        });
    }

    /** Waits until the one task of the owner is stopped (the confirmation goes on after the answer). */
    private static void waitForStop(final Object owner) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<UITask> tasks = UITaskHandler.getInstance().getTasks(owner);
                return tasks.size() == 1 && ((SwingWorker) tasks.get(0)).workInterrupted();
            }
        });
    }

    @Test
    public void pagerPageSizeAndSortQueryTheTabAgain() throws Exception {
        pageSize(25);
        click(inventory, "<<");
        waitForText("Page 1 of 9 (220 items)", 2);
        click(inventory, ">");
        waitForText("Page 2 of 9 (220 items)", 2);
        // the pager stays frozen until the new page is shown
        waitForText("C1_CP_STA_PSD", 1);

        pageSize(10);
        waitForText("Page 1 of 22 (220 items)", 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return findAll(inventory, JCheckBox.class, null).size() == 1 + 10;
            }
        });
        assertEquals(Integer.valueOf(10), main.getPageSize());

        click(inventory, "Sort by Dataset ID");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(inventory, JButton.class, "Dataset ID \u25b2") != null;
            }
        });
        click(inventory, "Sort by Dataset ID");
        waitForText("C4_SP_AUX", 1);
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
        pageSize(25);
        waitForText("Page 1 of 9 (220 items)", 2);
    }

    @Test
    public void shortListAndANewDateRangeQueryTheDataTabAgain() throws Exception {
        SearchFormTest.setDates(SearchFormTest.search, "2005-01-01 00:00", "2005-01-02 00:00");
        final ResultsView data = SearchFormTest.runSearch("Query", "Data Request");
        assertEquals(12, count(data, JToggleButton.class, "+"));

        // the Experiment header sorts the tab's experiments, and a second click reverses them
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
        click(data, "Sort by Experiment");
        waitForEnabled(data, "Experiment \u25b2", true);
        click(data, "Sort by Experiment");
        waitForEnabled(data, "Experiment \u25bc", true);

        // the Short List keeps the experiments with key products
        click(find(data, JCheckBox.class, null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return findAll(data, JToggleButton.class, "+").size() == 8;
            }
        });

        // the refresh button runs the tab's query over the new range, where the archive has nothing
        // (the end moves first, so the range stays valid: a change of validity re-queries the tab)
        DateRangeAndDurationItem range = find(data, DateRangeAndDurationItem.class, null);
        SearchFormTest.setDates(range, "2005-01-01 00:00", "2013-02-01 00:00");
        SearchFormTest.setDates(range, "2013-01-01 00:00", "2013-02-01 00:00");
        click(data, "Refresh Results Panel");
        assertEquals("No results returned", answer(JOptionPane.OK_OPTION));
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
    }

    @Test
    public void cancelOfTheSearchFormStopsTheRunningSearch() throws Exception {
        SearchView search = SearchFormTest.search;
        SearchFormTest.setDates(search, "2005-01-01 00:00", "2005-01-02 00:00");
        synchronized (CFAServiceProxy.getInstance()) {
            click(search, "Query");
            waitForEnabled(search, "Cancel", true);
            waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", true);
            click(search, "Cancel");
            assertEquals("Please, confirm you want to cancel the query.", answer(JOptionPane.YES_OPTION));
            waitForStop(search);
        }
        waitForEnabled(search, "Query", true);
        waitForEnabled(search, "Cancel", false);
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
    }

    @Test
    public void cancelTasksOfTheToolbarStopsARunningResultsQuery() throws Exception {
        pageSize(25);
        waitForText("Page 1 of 9 (220 items)", 2);
        synchronized (CFAServiceProxy.getInstance()) {
            click(inventory, ">>");
            waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", true);
            // the tab's own stop button is on while its page query runs
            waitForEnabled(inventory, "Cancel current tasks", true);
            click(main.getAssociatedFrame(), "Cancel Tasks");
            String confirm = answer(JOptionPane.OK_OPTION);
            assertTrue(confirm, confirm.matches("There are \\d+ active task\\(s\\)\\. Do you really want to cancel them\\."));
            waitForStop(inventory);
        }
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
        waitForEnabled(inventory, "Cancel current tasks", false);
    }

    @Test
    public void stopButtonOfAResultsTabStopsItsWorker() throws Exception {
        SearchFormTest.setDates(SearchFormTest.search, "2005-01-01 00:00", "2005-01-02 00:00");
        final ResultsView data = SearchFormTest.runSearch("Query", "Data Request");
        for (JToggleButton expand : findAll(data, JToggleButton.class, "+")) {
            click(expand);
        }
        // a dataset selected (after the login it asks for) enables Retrieve Data
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(data, JRadioButton.class, "C1_CP_CIS-HIA_ONBOARD_MOMENTS") != null;
            }
        });
        click(data, "C1_CP_CIS-HIA_ONBOARD_MOMENTS");
        answer(JOptionPane.OK_OPTION, "alice", "wonderland");
        answer(JOptionPane.OK_OPTION);
        waitForEnabled(data, "Retrieve Data", true);
        waitForEnabled(data, "Cancel current tasks", false);
        synchronized (CFAServiceProxy.getInstance()) {
            // the size of a direct download is asked for before it starts
            mouseClick(find(data, JButton.class, "Retrieve Data"), MouseEvent.BUTTON1);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (Window w : Window.getWindows()) {
                        JMenuItem all = find(w, JMenuItem.class, "ALL");
                        if (all != null) {
                            click(all);
                            return true;
                        }
                    }
                    return false;
                }
            });
            waitForEnabled(data, "Cancel current tasks", true);
            click(data, "Cancel current tasks");
            waitForStop(data);
        }
        // the stopped worker still shows the size it got: the user declines
        assertTrue(answer("CANCEL").startsWith("Aproximate size of requested data"));
        waitForEnabled(data, "Cancel current tasks", false);
        waitForEnabled(main.getAssociatedFrame(), "Cancel Tasks", false);
    }
}
