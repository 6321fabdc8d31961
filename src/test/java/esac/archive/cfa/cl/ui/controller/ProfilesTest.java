/*
 * Drives the profile views of a running program after logging in once at class start, checking
 * lists and contents through the profile view's data rather than screen text alone. The tests
 * depend on state each earlier one saved in the archive, so their order is fixed by name: the
 * profiles created in b and c are changed or removed in d and e. Helpers find windows, menu items
 * and buttons by text or tooltip, read components on the EDT through onEdt, and poll with waitFor.
 * The list is reloaded from the archive where a check must see stored data, and profile names are
 * compared in bracketed form.
 */
package esac.archive.cfa.cl.ui.controller;

import static esac.archive.cfa.cl.ui.controller.UICfaDriver.answer;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.click;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.findAll;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.onEdt;
import static esac.archive.cfa.cl.ui.controller.UICfaDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.profile.DatasetProfileContentsView;
import esac.archive.cfa.cl.ui.view.panel.profile.GraphicalProfileContentsView;
import esac.archive.cfa.cl.ui.view.panel.search.GraphicalProductsSearchView;
import esac.archive.cfa.cl.ui.view.panel.search.SearchView;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 18, profiles, from the program's start with alice logged in: list her profiles, open a General
 * and a Graphical one, save new profiles from the opened views (and the refused names), add to a
 * profile, remove an item, update, and remove a whole profile. Tests run in name order on one run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfilesTest {

    /**
     * Error text expected for every refused profile name, read from the same bundle the program
     * uses.
     */
    private static final String SAVE_ERROR = ResourceBundle.getBundle(
            "esac.archive.cfa.cl.ui.resource.ErrorMap").getString("save.profile.error");
    /**
     * Information text after a successful save, compared literally.
     */
    private static final String SAVED = "The profile has been successfully saved";

    /**
     * Program under test, shared by all tests with the same user logged in.
     */
    private static UICfa main;

    @BeforeClass
    public static void startAndLogIn() throws Exception {
        main = UICfaDriver.start();
        // Logs in with the known user's credentials and dismisses the success message; every test
        // assumes this user's profiles.
        click(main.getAssociatedFrame(), Constants.LOGIN_BUTTON_TOOLTIP);
        answer(JOptionPane.OK_OPTION, "alice", "wonderland");
        answer(JOptionPane.OK_OPTION);
    }

    @Test
    public void a_listShowsTheUsersProfilesWithTheirItemsAndHeaderButtons() throws Exception {
        // Opens the profiles window from the Windows menu and waits until it is showing.
        UICfaDriver.menuItem(Constants.MENU_WINDOWS_ITEM_PROFILE_NAME);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getProfileView().isShowing();
            }
        });
        // names renders the list with List.toString, so a single profile reads as [Magnetic
        // field].
        assertEquals("[Magnetic field]", names(Constants.PROFILE_TYPE_DATASETS));
        assertEquals("[Field overview]", names(Constants.PROFILE_TYPE_GRAPHICAL));
        assertEquals("[January 2005]", names(Constants.PROFILE_TYPE_TIME));
        // The graphical profile starts with two panels; test d removes one and adds it back.
        assertEquals(2, items(Constants.PROFILE_TYPE_GRAPHICAL, "Field overview").size());
        // Contents tables exist only inside expanded panes; expandAll also waits until they show.
        expandAll();
        // the contents table shows its header buttons by their column titles
        List<String> general = texts(DatasetProfileContentsView.class);
        assertTrue(general.toString(), general.containsAll(java.util.Arrays.asList("Remove All",
                "Dataset Identifier", "Open Profile", "Update", "FGM1: Magnetic field, spin",
                "FGM3: Magnetic field, spin")));
    }

    @Test
    public void b_openingAGeneralProfileSelectsItsDatasetsAndSavingThemMakesANewProfile()
            throws Exception {
        // whatever the search form holds: here PEACE alone
        onEdt(() -> {
            UICfaDriver.find(UICfaDriver.find(main.getAssociatedFrame(), SearchView.class, null),
                    JList.class, null).setSelectedIndex(7);
            return null;
        });
        expandAll();
        // Opens the first expanded General profile; its datasets come back in a DataResultsView
        // whose add button enables once rows are selectable.
        click(button(DatasetProfileContentsView.class, "Open Profile"));
        final JButton add = waitForEnabled(DataResultsView.class,
                "Add the selected item either to an exisiting General Profile or create a new one");
        // Pressing the add button shows the add-to-profile menu that saveAs and menuItem search.
        UICfaDriver.mouseClick(add, MouseEvent.BUTTON1);
        // Saves the opened results as a new General profile named From results.
        saveAs("From results");
        assertEquals(SAVED, answer(JOptionPane.OK_OPTION));
        // the list is loaded again from the archive after a save
        assertEquals("[131, 133]", oids("From results"));
        // adding them to a profile that holds them already adds nothing
        UICfaDriver.mouseClick(add, MouseEvent.BUTTON1);
        click(menuItem("Magnetic field"));
        assertEquals("[131, 133]", oids("Magnetic field"));
    }

    @Test
    public void c_openingAGraphicalProfileSelectsItsPanelsAndBadNamesAreRefused() throws Exception {
        // Switches the profile view to the Graphical tab, since expandAll and the button lookups
        // act on the views showing.
        onEdt(new Callable<Void>() {
            public Void call() {
                main.getProfileView().selectType(Constants.PROFILE_TYPE_GRAPHICAL);
                return null;
            }
        });
        expandAll();
        // Opens the graphical profile; its panels load into the GraphicalProductsSearchView, whose
        // add button is awaited.
        click(button(GraphicalProfileContentsView.class, "Open Profile"));
        JButton add = waitForEnabled(GraphicalProductsSearchView.class,
                "Add the selected item either to an exisiting Graphical Profile or create a new one");
        // an empty name and the name of an existing profile are refused by the archive
        for (String name : new String[] {"", "Field overview"}) {
            // Each round opens the add menu again and answers the error, so the next round starts
            // from the view.
            UICfaDriver.mouseClick(add, MouseEvent.BUTTON1);
            saveAs(name);
            assertEquals(SAVE_ERROR, answer(JOptionPane.OK_OPTION));
        }
        // Reloading from the archive shows that neither refused name created a profile.
        reload();
        assertEquals("[Field overview]", names(Constants.PROFILE_TYPE_GRAPHICAL));
        UICfaDriver.mouseClick(add, MouseEvent.BUTTON1);
        // A fresh name saves, and the new profile's panel ids must equal the opened profile's, in
        // the same order.
        saveAs("Two panels");
        assertEquals(SAVED, answer(JOptionPane.OK_OPTION));
        assertEquals(panelIds(items(Constants.PROFILE_TYPE_GRAPHICAL, "Field overview")),
                panelIds(items(Constants.PROFILE_TYPE_GRAPHICAL, "Two panels")));
    }

    @Test
    public void d_removingAnItemAddingToAProfileUpdatingAndRemovingAProfile() throws Exception {
        // The full panel list before any change, used as the expected result after removing and
        // adding back.
        List<String> panels = panelIds(items(Constants.PROFILE_TYPE_GRAPHICAL, "Field overview"));
        UICfaDriver.menuItem(Constants.MENU_WINDOWS_ITEM_PROFILE_NAME);
        expandAll();
        // remove the second panel of "Field overview" and save it
        List<JButton> removes = buttons(GraphicalProfileContentsView.class, "Remove this item from the profile");
        click(removes.get(1));
        // Confirming the removal marks the profile modified, which enables its Update button.
        answer(JOptionPane.YES_OPTION);
        final JButton update = waitForEnabled(GraphicalProfileContentsView.class, "Update");
        click(update);
        // Update disables once the save completes; poll for that before reloading.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !update.isEnabled();
            }
        });
        reload();
        // After the reload only the first panel remains.
        assertEquals(panels.subList(0, 1), panelIds(items(Constants.PROFILE_TYPE_GRAPHICAL, "Field overview")));

        // add the open view's panels to it: only the missing one is added, then Update saves it
        UICfaDriver.mouseClick(button(GraphicalProductsSearchView.class,
                "Add the selected item either to an exisiting Graphical Profile or create a new one"),
                MouseEvent.BUTTON1);
        // Adds the still-open graphical view's panels into Field overview.
        click(menuItem("Field overview"));
        // Finds the profile flagged modified and requires its item list to hold 2, so only the
        // missing panel was added.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ResultBeanItem p : main.getProfileView().getListOfProfiles(Constants.PROFILE_TYPE_GRAPHICAL)) {
                    if (Boolean.TRUE.equals(p.getAttribute(Constants.PROFILE_IS_MODIFIED_ATTRIBUTE))) {
                        return ((ResultBean) p.getAttribute("PROFILE_ITEMS_LIST")).size() == 2;
                    }
                }
                return false;
            }
        });
        expandAll();
        // Update is enabled only for the modified profile; it is pressed and then awaited until
        // disabled again.
        final JButton save = waitForEnabled(GraphicalProfileContentsView.class, "Update");
        click(save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !save.isEnabled();
            }
        });
        reload();
        // The full panel list is back, in its original order.
        assertEquals(panels, panelIds(items(Constants.PROFILE_TYPE_GRAPHICAL, "Field overview")));
        expandAll();

        // "Remove All" with no row selected removes the whole profile, after a confirmation
        click(buttons(GraphicalProfileContentsView.class, "Remove All").get(1));
        String confirm = answer(JOptionPane.YES_OPTION);
        assertTrue(confirm, confirm.contains("[ Two panels ]"));
        reload();
        assertEquals("[Field overview]", names(Constants.PROFILE_TYPE_GRAPHICAL));
    }

    @Test
    public void e_removingTickedRowsRemovesTheirDatasets() throws Exception {
        // C1_CP_EFW_L3_P has a row per experiment: rows FGM1, FGM3, ASP1, EFW1, FGM3 (full)
        DatasetTO potential = new DatasetTO();
        // Two datasets, oids 111 and 153, go straight into the General profile through
        // main.addToProfile, bypassing the menus.
        potential.setDatasetOid(111);
        potential.setExperiment("ASPOC");
        potential.setExperiment("EFW");
        DatasetTO full = new DatasetTO();
        full.setDatasetOid(153);
        full.setExperiment("FGM");
        final ResultBean added = new ResultBean();
        added.addItem(potential);
        added.addItem(full);
        onEdt(() -> {
            main.addToProfile("Magnetic field", Constants.PROFILE_TYPE_DATASETS, added);
            return null;
        });
        expandAll();
        // The checkbox at index 5 in the profile view is ticked; after the confirmed removal it
        // stops showing and oid 153 is gone.
        final JCheckBox last = onEdt(() -> findAll(main.getProfileView(), JCheckBox.class, null).get(5));
        click(last);
        click(buttons(DatasetProfileContentsView.class, "Remove All").get(0));
        answer(JOptionPane.YES_OPTION);
        waitFor(() -> !last.isShowing());
        assertEquals("[131, 133, 111]", oids("Magnetic field"));
        // every row ticked is every item: the whole profile
        expandAll();
        // The Select all box ticks every row; Remove All then asks to remove the whole profile,
        // and CANCEL keeps it.
        click(onEdt(() -> findAll(main.getProfileView(), JCheckBox.class, "Select all").get(0)));
        click(buttons(DatasetProfileContentsView.class, "Remove All").get(0));
        String confirm = answer(JOptionPane.CANCEL_OPTION);
        assertTrue(confirm, confirm.contains("[ Magnetic field ]"));
    }

    /** The dataset oids of a General profile. */
    private static String oids(final String name) throws Exception {
        // Each item is cast to DatasetTO; the oids are returned in item order as List.toString
        // text, such as [131, 133].
        List<Integer> oids = new ArrayList<Integer>();
        for (IResultBeanItem item : items(Constants.PROFILE_TYPE_DATASETS, name)) {
            oids.add(((DatasetTO) item).getDatasetOid());
        }
        return oids.toString();
    }

    /** Chooses New Profile in the add-to-profile menu, fills in the name and presses Save. */
    private static void saveAs(final String name) throws Exception {
        click(menuItem("New Profile"));
        // A one-element array lets the polling callable hand the found field back out.
        final JTextField[] field = new JTextField[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    // Looks for the name prompt label in showing windows; its text field is the
                    // first one in the label's parent.
                    if (UICfaDriver.find(w, JLabel.class, null) != null && w.isShowing()) {
                        for (JLabel label : findAll(w, JLabel.class, null)) {
                            if ("Enter a name for the profile:".equals(label.getText())) {
                                field[0] = UICfaDriver.find(label.getParent(), JTextField.class, null);
                            }
                        }
                    }
                }
                return field[0] != null;
            }
        });
        onEdt(new Callable<Void>() {
            public Void call() {
                field[0].setText(name);
                return null;
            }
        });
        // Save is found by text inside the field's parent; the wait for the field to hide lets the
        // caller's next answer meet the following dialog.
        click(field[0].getParent(), "Save");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !field[0].isShowing();
            }
        });
    }

    /** Waits for the item of the add-to-profile menu that is showing and returns it. */
    private static JMenuItem menuItem(final String text) throws Exception {
        // Searches every window's Add Selected Items To... menus for an item with this text; the
        // last match found is returned once one exists.
        final JMenuItem[] item = new JMenuItem[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    for (JMenu menu : findAll(w, JMenu.class, "Add Selected Items To...")) {
                        for (Component c : menu.getMenuComponents()) {
                            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                                item[0] = (JMenuItem) c;
                            }
                        }
                    }
                }
                return item[0] != null;
            }
        });
        return item[0];
    }

    /**
     * Reads each profile's name by its transfer type; any type other than the three cast here
     * throws ClassCastException.
     */
    private static String names(final String type) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                List<String> names = new ArrayList<String>();
                for (ResultBeanItem p : main.getProfileView().getListOfProfiles(type)) {
                    names.add(p instanceof DatasetProfileTO ? ((DatasetProfileTO) p).getProfileName()
                            : p instanceof GraphicalProfileTO ? ((GraphicalProfileTO) p).getProfileName()
                            : ((esac.archive.cfa.common.model.transferobjects.TimeProfileTO) p).getProfileName());
                }
                return names.toString();
            }
        });
    }

    /**
     * Matches profiles by bracketed name through nameOf, so only General and Graphical profiles
     * can be found; a missing name fails with AssertionError.
     */
    private static List<IResultBeanItem> items(final String type, final String name) throws Exception {
        return onEdt(new Callable<List<IResultBeanItem>>() {
            public List<IResultBeanItem> call() throws Exception {
                for (ResultBeanItem p : main.getProfileView().getListOfProfiles(type)) {
                    if (("[" + name + "]").equals(nameOf(p))) {
                        return ((ResultBean) p.getAttribute("PROFILE_ITEMS_LIST")).getResultBeanItems();
                    }
                }
                throw new AssertionError("no profile " + name);
            }
        });
    }

    private static String nameOf(final ResultBeanItem p) {
        // Wraps the name in brackets so it compares directly with the bracketed form built in
        // items.
        return "[" + (p instanceof DatasetProfileTO ? ((DatasetProfileTO) p).getProfileName()
                : p instanceof GraphicalProfileTO ? ((GraphicalProfileTO) p).getProfileName() : "") + "]";
    }

    /**
     * Casts each item to PanelTO and keeps item order, so comparisons also check order.
     */
    private static List<String> panelIds(final List<IResultBeanItem> panels) {
        List<String> ids = new ArrayList<String>();
        for (IResultBeanItem panel : panels) {
            ids.add(((PanelTO) panel).getPanelId());
        }
        return ids;
    }

    /** Texts of the labels and buttons showing in the views of a type. */
    private static List<String> texts(final Class<? extends Component> view) throws Exception {
        return onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> texts = new ArrayList<String>();
                // Collects label texts first, then button texts, per matching view in the order
                // findAll returns.
                for (Component v : findAll(main.getAssociatedFrame(), view, null)) {
                    for (JLabel label : findAll(v, JLabel.class, null)) {
                        texts.add(label.getText());
                    }
                    for (AbstractButton b : findAll(v, AbstractButton.class, null)) {
                        texts.add(b.getText());
                    }
                }
                return texts;
            }
        });
    }

    /** The showing buttons with that text or tool tip inside the views of a type, in order. */
    private static List<JButton> buttons(final Class<? extends Component> view, final String textOrTip)
            throws Exception {
        return onEdt(new Callable<List<JButton>>() {
            public List<JButton> call() {
                // buttonsNow is the plain form, called directly inside the polling callables.
                return buttonsNow(view, textOrTip);
            }
        });
    }

    private static List<JButton> buttonsNow(final Class<? extends Component> view, final String textOrTip) {
        List<JButton> found = new ArrayList<JButton>();
        // Buttons are appended view by view, in the order findAll returns, so indices such as 0
        // and 1 select by position.
        for (Component v : findAll(main.getAssociatedFrame(), view, null)) {
            found.addAll(findAll(v, JButton.class, textOrTip));
        }
        return found;
    }

    /** Loads the profiles list again from the archive. */
    private static void reload() throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                // Runs on the EDT because the reload updates the profile view's Swing state.
                main.getProfileView().reload();
                return null;
            }
        });
    }

    /** Opens every profile's pane of the shown tab, so that its contents table shows. */
    private static void expandAll() throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                for (org.jdesktop.swingx.JXTaskPane pane : findAll(main.getProfileView(),
                        org.jdesktop.swingx.JXTaskPane.class, null)) {
                    // With animation off the pane opens at once, so its contents can appear for
                    // the wait below.
                    pane.setAnimated(false);
                    pane.setCollapsed(false);
                }
                return null;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for any Remove All button among the contents views, which holds for
                // General and Graphical tabs alike.
                return !buttonsNow(esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView.class, "Remove All").isEmpty();
            }
        });
    }

    private static JButton button(final Class<? extends Component> view, final String textOrTip)
            throws Exception {
        // Returns the first matching button and fails with its text when none shows.
        List<JButton> found = buttons(view, textOrTip);
        if (found.isEmpty()) {
            throw new AssertionError("no button " + textOrTip);
        }
        return found.get(0);
    }

    private static JButton waitForEnabled(final Class<? extends Component> view, final String textOrTip)
            throws Exception {
        // Keeps the last enabled match found in a round and returns only once one exists.
        final JButton[] button = new JButton[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (JButton b : buttonsNow(view, textOrTip)) {
                    if (b.isEnabled()) {
                        button[0] = b;
                    }
                }
                return button[0] != null;
            }
        });
        return button[0];
    }
}
