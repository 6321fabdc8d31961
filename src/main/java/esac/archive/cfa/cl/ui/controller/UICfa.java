/*
 * Builds and runs the archive client's main window. start(), run on the event thread, creates the
 * status bar and toolbar, then the SAMP connector and docked views, then the menus and toolbar
 * buttons that refer to those views, and syncs button states before showing the frame. currentUser
 * decides which login or logout controls are enabled, and performLogin queues components in
 * loginWaiters while one modal login form is open. Results tabs live in mainTab, numbered per
 * kind, and the toolbar's save, send and format buttons act on the current one. sessionPointer
 * walks the stored session queries, 0 being the latest.
 */
package esac.archive.cfa.cl.ui.controller;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.ComboDataHandler;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.model.ResultViewSignature;
import esac.archive.cfa.cl.ui.validator.LoginValidator;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.PostCardContextualMenuFactory;
import esac.archive.cfa.cl.ui.view.panel.DataAvailabilityView;
import esac.archive.cfa.cl.ui.view.panel.DataResultsView;
import esac.archive.cfa.cl.ui.view.panel.GraphicalDetailsView;
import esac.archive.cfa.cl.ui.view.panel.ResultDetailsView;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;
import esac.archive.cfa.cl.ui.view.panel.ShoppingBasketView;
import esac.archive.cfa.cl.ui.view.panel.details.GraphicalProductPostCardView;
import esac.archive.cfa.cl.ui.view.panel.profile.ProfilesListView;
import esac.archive.cfa.cl.ui.view.panel.profile.SaveProfileView;
import esac.archive.cfa.cl.ui.view.panel.search.GraphicalProductsSearchView;
import esac.archive.cfa.cl.ui.view.panel.search.SearchView;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.gui.GuiHubConnector;

/**
 * The main object of the archive client: builds the main window (docked views, menu bar, toolbar and
 * status bar), holds the logged-in user and the results settings, and serves the views.
 */
public class UICfa extends UIMainObject {

    private static final Logger logger = Utils.getLogger(UICfa.class);

    /**
     * Title of the docked view that holds the full-size plot; showGraphicalPostcardView replaces
     * it with each plot's own title.
     */
    private static final String PLOT_IMAGE_TITLE = "Plot Image File";

    /** The tab window every results view is added to. */
    public TabWindow mainTab;

    private JFrame frame;
    private RootWindow rootWindow;
    private StatusBar statusBar;
    private CfaToolBar toolBar;
    /**
     * Handed to the framework through getGlobalComponents: the status bar and the Cancel Tasks
     * button, which CfaToolBar creates disabled.
     */
    private List<GlobalComponent> globalComponents;
    /**
     * SAMP connector made by createInterop, read by the send-to menus through getInterop and
     * deactivated in doExit before the process ends.
     */
    private HubConnector interop;

    /**
     * Null while nobody is logged in; every change goes through setCurrentUser so the login and
     * logout controls and the profiles list follow it.
     */
    private UserTO currentUser;
    /** The components waiting for the open login form; null while no login form is open. */
    private List<AuthenticatedComponent> loginWaiters;
    /**
     * The format new results tabs use; setTabularFormat mirrors it on the two toggle buttons, and
     * doChangeTabularFormat re-applies it to undo a toggle the user did not confirm.
     */
    private Constants.TabularFormat tabularFormat = Constants.TabularFormat.SUMMARY;
    private Integer pageSize = Constants.DEFAULT_PAGE_SIZE;
    /**
     * Per tab kind, the last number handed out by getResultsViewId; counts only grow, so numbers
     * of closed tabs are not reused.
     */
    private final Map<String, Integer> resultsViewIds = new HashMap<String, Integer>();
    /**
     * Name registered by setResultsToolbarListener; looked up when the selected tab of mainTab is
     * not a results view.
     */
    private String resultsToolbarViewName;
    /** Index of the session query shown in the search form. */
    private int sessionPointer;

    private SearchView searchView;
    private GraphicalProductsSearchView graphicalProductsSearchView;
    /**
     * Placeholder first tab of mainTab with an empty panel; the user can neither close nor undock
     * it, and showResultsView falls back to it when no tab is selected.
     */
    private View resultsView;
    private ShoppingBasketView shoppingBasketView;
    private ResultDetailsView resultDetailsView;
    private GraphicalDetailsView graphicalDetailsView;
    private GraphicalProductPostCardView graphicalProductPostCardView;
    /**
     * Docked view wrapping graphicalProductPostCardView in a scroll pane;
     * showGraphicalPostcardView reuses both for every plot.
     */
    private View graphicalPostcardView;
    private ProfilesListView profileView;

    /**
     * Controls enabled only while logged out (the Login menu item and button), and in the list
     * below those enabled only while logged in; updateUserComponents switches them.
     */
    private final List<Component> loginComponents = new ArrayList<Component>();
    private final List<Component> logoutComponents = new ArrayList<Component>();
    /**
     * Toolbar controls, null until createToolBarButtons runs; the update methods that touch them
     * check for null because some can run earlier, such as from the root window's close listener.
     */
    private JButton closeAllResultsButton;
    private JButton sessionBackButton;
    private JButton sessionNextButton;
    private JToggleButton tableTypeButton;
    private JToggleButton summaryTypeButton;

    /**
     * Starts the client.
     */
    public static void main(final String[] args) {
        // Swing components are built on the event dispatch thread; main only schedules start()
        // there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new UICfa().start();
            }
        });
    }

    /**
     * Creates the main window and its views and shows it.
     */
    public void start() {
        frame = new JFrame(Constants.ARCHIVE_NAME + " - " + Constants.ARCHIVE_DESCRIPTION);
        // The window icon is set only when the image could be read.
        ImageIcon appIcon = CfaUtils.readImageIcon(Constants.IMG_MIN_APP);
        if (appIcon != null) {
            frame.setIconImage(appIcon.getImage());
        }

        // The status bar and the toolbar come first: the search views attach to them.
        statusBar = new StatusBar();
        // CfaToolBar wraps this button as a global component, disabled; its icon, tooltip and
        // listener are added later with the other buttons.
        toolBar = new CfaToolBar(new JButton(Constants.CANCEL_TASKS_BUTTON));
        globalComponents = new ArrayList<GlobalComponent>();
        globalComponents.add(statusBar);
        globalComponents.add(toolBar.getCancelTasksButton());

        // The search lists read the combo data while they are built.
        for (ComboDataItemModel item : ComboDataHandler.getInstance().getComboDataList()) {
            // Each combo model is requested once before the search views exist; the returned model
            // is dropped, the call is kept for its effect inside ComboDataHandler.
            ComboDataHandler.getInstance().getComboDataModel(item);
        }
        interop = createInterop();

        // The root window starts empty; showDefaultView lays the views into it.
        rootWindow = DockingUtil.createRootWindow(new ViewMap(), true);
        searchView = new SearchView(this);
        graphicalProductsSearchView = new GraphicalProductsSearchView(this);
        resultsView = new View(Constants.RESULTS_VIEW, null, new JPanel());
        resultsView.getWindowProperties().setCloseEnabled(false);
        resultsView.getWindowProperties().setUndockEnabled(false);
        mainTab = new TabWindow(resultsView);
        shoppingBasketView = new ShoppingBasketView(this);
        // Registers this object as observer of the basket, so update() receives its close
        // requests.
        shoppingBasketView.attach(this);
        resultDetailsView = new ResultDetailsView(this);
        graphicalDetailsView = new GraphicalDetailsView(this);
        graphicalProductPostCardView = new GraphicalProductPostCardView(this,
                UICfaConfig.INSTANCE.getBigPostcardDimension());
        // The plot view's content scrolls, since the plot is drawn at the big postcard size.
        graphicalPostcardView = new View(PLOT_IMAGE_TITLE, null,
                new JScrollPane(graphicalProductPostCardView));
        profileView = new ProfilesListView(this);
        // Lays the views into the root window before the listeners below are added.
        showDefaultView();

        // Any docking window closing, a results tab included, re-evaluates Close All Results, so
        // closing the last results tab disables it.
        rootWindow.addListener(new DockingWindowAdapter() {
            public void windowClosed(final DockingWindow window) {
                updateCloseAllResultViewsButton(null);
            }
        });
        // The graphical products view lists the panels when the user first sees it, by its tab as by
        // the menu (which queries before showing it); View > Default only passes it unseen.
        graphicalProductsSearchView.addListener(new DockingWindowAdapter() {
            public void windowShown(final DockingWindow window) {
                // getQuery() stays null until the first doExecuteQuery, so only the first real
                // showing lists the panels; later showings keep that listing.
                if (graphicalProductsSearchView.isShowing() && graphicalProductsSearchView.getQuery() == null) {
                    graphicalProductsSearchView.doExecuteQuery(null, null);
                }
            }
        });

        // The menus come after the views: addShowViewItem captures each view object when its item
        // is built, and a view created later would leave the item holding null.
        frame.setJMenuBar(createMenuBar());
        // Toolbar buttons come after the menus and are appended from left to right.
        createToolBarButtons();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(rootWindow, BorderLayout.CENTER);
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);

        // Closing the window only calls doExit, so the frame stays open when the user declines to
        // exit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                doExit();
            }
        });
        frame.setSize(1400, 950);
        frame.setLocationRelativeTo(null);

        // The session position starts at its initial value; updateSessionButtons then enables Back
        // and Next from the stored queries.
        sessionPointer = Constants.INI_SESSION_VALUE;
        // These updates need the toolbar buttons and menu items, so they run after both are built;
        // setTabularFormat presses the toggle of the default SUMMARY format.
        updateSessionButtons();
        updateUserComponents();
        updateCloseAllResultViewsButton(null);
        setTabularFormat(tabularFormat);

        frame.setVisible(true);

        try {
            // Written after the window is shown, with no user; a failure is only logged, so it
            // does not stop the client from starting.
            ActionHandler.doInsertAccessLog(null);
        } catch (Exception e) {
            logger.warn("[UICfa] Access log not written: " + e.getMessage());
        }
    }

    // ************************************************************ window building

    private GuiHubConnector createInterop() {
        // The connector registers with a SAMP hub whenever one runs; without a hub it just waits.
        GuiHubConnector connector = new GuiHubConnector(DefaultClientProfile.getProfile());
        // Metadata the hub lists for this client: the archive's name and description.
        Metadata metadata = new Metadata();
        metadata.setName(Constants.ARCHIVE_NAME);
        metadata.setDescriptionText(Constants.ARCHIVE_DESCRIPTION);
        connector.declareMetadata(metadata);
        // Subscribes to the message types the connector computes from its own registered handlers.
        connector.declareSubscriptions(connector.computeSubscriptions());
        // While not connected, tries to reach a hub every 10 seconds.
        connector.setAutoconnect(10);
        return connector;
    }

    /**
     * Builds the File, View, Windows, Actions (with a Session submenu) and Help menus; the Login
     * and Logout items join the lists that updateUserComponents switches.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = createMenu(Constants.MENU_FILE_NAME, Constants.MENU_FILE_MNEMONIC);
        addMenuItem(fileMenu, Constants.MENU_FILE_ITEM_EXIT_NAME, Constants.MENU_FILE_ITEM_EXIT_MNEMONIC,
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doExit();
                    }
                });
        menuBar.add(fileMenu);

        JMenu viewMenu = createMenu(Constants.MENU_VIEW_NAME, Constants.MENU_VIEW_MNEMONIC);
        JMenuItem defaultItem = addMenuItem(viewMenu, Constants.MENU_VIEW_ITEM_DEFAULT_NAME,
                Constants.MENU_VIEW_ITEM_DEFAULT_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        showDefaultView();
                    }
                });
        // Gives View > Default a keyboard shortcut parsed from the configured key stroke text.
        defaultItem.setAccelerator(KeyStroke.getKeyStroke(Constants.MENU_VIEW_ITEM_DEFAULT_ACELERATOR));
        menuBar.add(viewMenu);

        JMenu windowsMenu = createMenu(Constants.MENU_WINDOWS_NAME, Constants.MENU_WINDOWS_MNEMONIC);
        addShowViewItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_SEARCH_NAME,
                Constants.MENU_WINDOWS_ITEM_SEARCH_MNEMONIC, searchView);
        // Results uses showResultsView rather than showView: it shows the results tab last
        // selected and rebuilds the layout if mainTab was removed.
        addMenuItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_RESULTS_NAME,
                Constants.MENU_WINDOWS_ITEM_RESULTS_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        showResultsView();
                    }
                });
        addShowViewItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_SHOPPING_NAME,
                Constants.MENU_WINDOWS_ITEM_SHOPPING_MNEMONIC, shoppingBasketView);
        // Graphics lists every panel (no profile, no panels) and then shows the view.
        addMenuItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_GRAPHICS_NAME,
                Constants.MENU_WINDOWS_ITEM_GRAPHICS_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        showGraphicalProductsView(null, null);
                    }
                });
        addShowViewItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_PLOTS_NAME,
                Constants.MENU_WINDOWS_ITEM_PLOTS_MNEMONIC, graphicalDetailsView);
        addMenuItem(windowsMenu, Constants.MENU_WINDOWS_ITEM_PROFILE_NAME,
                Constants.MENU_WINDOWS_ITEM_PROFILE_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // Shows the profiles list as held, without reloading it from the archive.
                        showProfileView(false);
                    }
                });
        menuBar.add(windowsMenu);

        JMenu actionsMenu = createMenu(Constants.MENU_ACTIONS_NAME, Constants.MENU_ACTIONS_MNEMONIC);
        loginComponents.add(addMenuItem(actionsMenu, Constants.MENU_ACTIONS_ITEM_LOGIN_NAME,
                Constants.MENU_ACTIONS_ITEM_LOGIN_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        performLogin(null);
                    }
                }));
        logoutComponents.add(addMenuItem(actionsMenu, Constants.MENU_ACTIONS_ITEM_LOGOUT_NAME,
                Constants.MENU_ACTIONS_ITEM_LOGOUT_MNEMONIC, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doLogout();
                    }
                }));
        actionsMenu.addSeparator();
        // Clear Cache and Clear Session both use 'C' but sit in different menus, so the mnemonics
        // do not collide.
        addMenuItem(actionsMenu, Constants.MENU_ACTIONS_ITEM_CLEAR_NAME, 'C', new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                doClearCache();
            }
        });
        addMenuItem(actionsMenu, Constants.DATA_AVAILABILITY_BUTTON, 'D', new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                doShowDataAvailability();
            }
        });
        // The Session submenu is built directly, without a mnemonic.
        JMenu sessionMenu = new JMenu(Constants.MENU_ACTIONS_SESSION);
        addMenuItem(sessionMenu, Constants.MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY, 'L', new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Index 0 is the latest stored query.
                loadSessionQuery(0);
            }
        });
        addMenuItem(sessionMenu, Constants.MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME, 'C', new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                doClearSession();
            }
        });
        actionsMenu.add(sessionMenu);
        menuBar.add(actionsMenu);

        JMenu helpMenu = createMenu(Constants.MENU_HELP_NAME, Constants.MENU_HELP_MNEMONIC);
        addMenuItem(helpMenu, Constants.MENU_HELP_NAME, Constants.MENU_HELP_MNEMONIC, new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // A null target opens the help without a topic; the toolbar's help button passes
                // the results topic instead.
                doShowHelp(null);
            }
        });
        menuBar.add(helpMenu);

        return menuBar;
    }

    private JMenu createMenu(final String name, final char mnemonic) {
        JMenu menu = new JMenu(name);
        menu.setMnemonic(mnemonic);
        return menu;
    }

    /**
     * Creates an item with its mnemonic and listener, appends it and returns it so callers can
     * register it or add an accelerator.
     */
    private JMenuItem addMenuItem(final JMenu menu, final String name, final char mnemonic,
            final ActionListener listener) {
        JMenuItem item = new JMenuItem(name);
        item.setMnemonic(mnemonic);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /**
     * The view is fixed when the item is built; the item always shows that same object.
     */
    private void addShowViewItem(final JMenu menu, final String name, final char mnemonic,
            final View view) {
        addMenuItem(menu, name, mnemonic, new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                showView(view);
            }
        });
    }

    private void createToolBarButtons() {
        toolBar.add(new JLabel(CfaUtils.readImageIcon(Constants.LOGO_LEFT_TOOLBAR)));
        loginComponents.add(toolBar.addButton(new JButton(Constants.MENU_ACTIONS_ITEM_LOGIN_NAME),
                Constants.ICON_CHECK, Constants.LOGIN_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        performLogin(null);
                    }
                }));
        logoutComponents.add(toolBar.addButton(new JButton(Constants.MENU_ACTIONS_ITEM_LOGOUT_NAME),
                Constants.ICON_LOGOUT, Constants.LOGOUT_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doLogout();
                    }
                }));
        toolBar.addSeparator();
        // Back moves to an older query, which has a higher index: from pointer 0 it loads query 1;
        // Next goes the other way, towards 0, the latest.
        sessionBackButton = toolBar.addButton(new JButton(), Constants.ICON_PREVIOUS,
                Constants.SESSION_BACK_BUTTON, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        loadSessionQuery(sessionPointer + 1);
                    }
                });
        sessionNextButton = toolBar.addButton(new JButton(), Constants.ICON_NEXT,
                Constants.SESSION_NEXT_BUTTON, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        loadSessionQuery(sessionPointer - 1);
                    }
                });
        toolBar.addSeparator();
        // The group keeps at most one format toggle pressed; a click presses its toggle before the
        // listener runs, which doChangeTabularFormat undoes when the change is refused.
        ButtonGroup formatGroup = new ButtonGroup();
        tableTypeButton = toolBar.addButton(new JToggleButton(), Constants.ICON_TABLE_TYPE,
                Constants.TABLE_TYPE_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doChangeTabularFormat(Constants.TabularFormat.JTABLE);
                    }
                });
        // The pressed look of each toggle comes from its selected icon.
        tableTypeButton.setSelectedIcon(CfaUtils.readImageIcon(Constants.ICON_TABLE_TYPE_PRESSED));
        summaryTypeButton = toolBar.addButton(new JToggleButton(), Constants.ICON_SUMMARY_TYPE,
                Constants.SUMMARY_TYPE_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doChangeTabularFormat(Constants.TabularFormat.SUMMARY);
                    }
                });
        summaryTypeButton.setSelectedIcon(CfaUtils.readImageIcon(Constants.ICON_SUMMARY_TYPE_PRESSED));
        formatGroup.add(tableTypeButton);
        formatGroup.add(summaryTypeButton);
        toolBar.addSeparator();
        toolBar.addButton(new JButton(), Constants.ICON_EXPORT, Constants.SAVE_BUTTON_TOOLTIP,
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // The clicked button anchors the popup of save choices.
                        doSaveAllResults((Component) e.getSource());
                    }
                });
        toolBar.addButton(new JButton(), Constants.ICON_SEND, Constants.SEND_BUTTON_TOOLTIP,
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doSendAllResults((Component) e.getSource());
                    }
                });
        toolBar.addSeparator();
        // Text button with no icon; its tooltip is the profiles view's name.
        toolBar.addButton(new JButton(Constants.PROFILE_BUTTON), null, Constants.PROFILE_VIEW,
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        showProfileView(false);
                    }
                });
        closeAllResultsButton = toolBar.addButton(new JButton(Constants.CLOSE_ALL_RESULTS_BUTTON), null,
                Constants.CLOSE_ALL_RESULTS_BUTTON, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doCloseAllResultViews();
                    }
                });
        toolBar.addButton(new JButton(Constants.DATA_AVAILABILITY_BUTTON), Constants.ICON_OBSERVATORY,
                Constants.OBSERVATORY_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doShowDataAvailability();
                    }
                });
        toolBar.addSeparator();
        // The Cancel Tasks button is the one passed to CfaToolBar's constructor, taken back out of
        // its global component so it gets its icon, tooltip and listener here like the others.
        toolBar.addButton((JButton) toolBar.getCancelTasksButton().getComponent(), Constants.ICON_CANCEL,
                Constants.CANCEL_TASKS_BUTTON_TOOLTIP, new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doCancelTasks();
                    }
                });
        JButton helpButton = toolBar.addButton(new JButton(), Constants.ICON_INFO, Constants.MENU_HELP_NAME,
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        doShowHelp(Constants.RESULTS_HELP_TARGET);
                    }
                });
        helpButton.setName(Constants.HELP_TOOLBAR_BUTTON_NAME);
        // The glue takes the free width, pushing the right-hand logo to the toolbar's end.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new JLabel(CfaUtils.readImageIcon(Constants.LOGO_RIGHT_TOOLBAR)));
    }

    /**
     * Restores the default layout: search views on the left, results above and the detail views
     * below on the right.
     */
    public void showDefaultView() {
        // Each call builds new tab and split windows and moves the existing views into them, so
        // closed views come back and moved ones return to place.
        TabWindow searchTab = new TabWindow(new DockingWindow[] {searchView,
                graphicalProductsSearchView});
        TabWindow detailsTab = new TabWindow(new DockingWindow[] {resultDetailsView,
                graphicalDetailsView, graphicalPostcardView, shoppingBasketView, profileView});
        // The search tabs get the left 55%; the right part splits vertically, results on top with
        // 60% and details below. In the 1400-wide frame the search side is a little under 770
        // pixels.
        rootWindow.setWindow(new SplitWindow(true, 0.55f, searchTab,
                new SplitWindow(false, 0.6f, mainTab, detailsTab)));
        // The search form and the result details are the tabs selected first.
        searchTab.setSelectedTab(0);
        detailsTab.setSelectedTab(0);
    }

    /**
     * Shows a view, docking it again if it was closed.
     */
    public void showView(final View view) {
        // A view outside the root window, such as one the user closed, is docked back before it is
        // made visible.
        if (view.getRootWindow() == null) {
            DockingUtil.addWindow(view, rootWindow);
        }
        view.makeVisible();
        view.restoreFocus();
    }

    private void showResultsView() {
        // The selected tab is read before any rebuild, so the same results tab is shown again
        // afterwards; with no selection the placeholder is shown.
        DockingWindow selected = mainTab.getSelectedWindow();
        // mainTab with no root window is no longer in the layout; the default layout puts it back.
        if (mainTab.getRootWindow() == null) {
            showDefaultView();
        }
        if (selected != null) {
            selected.makeVisible();
        } else {
            resultsView.makeVisible();
        }
    }

    /**
     * Shows a window floating above the main frame.
     */
    private void showFloating(final View view, final Dimension size) {
        // Puts the window a quarter of the frame's width and height in from the frame's corner: a
        // 1400 by 950 frame at (100, 50) gives (450, 287). getLocationOnScreen needs the frame to
        // be showing.
        Point location = frame.getLocationOnScreen();
        location.translate(frame.getWidth() / 4, frame.getHeight() / 4);
        FloatingWindow floating = rootWindow.createFloatingWindow(location, size, view);
        // The floating window is made visible explicitly once created.
        floating.getTopLevelAncestor().setVisible(true);
    }

    // ************************************************************ framework main object

    public Frame getAssociatedFrame() {
        return frame;
    }

    public RootWindow getRootWindow() {
        return rootWindow;
    }

    public List<GlobalComponent> getGlobalComponents() {
        return globalComponents;
    }

    /**
     * Notifications of the views: the shopping basket asks to be closed (exit or checkout).
     */
    public void update(final Observable subject) {
        // Only the shopping basket's notifications are handled; any other subject is ignored.
        if (subject == shoppingBasketView) {
            shoppingBasketView.close();
        }
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Same status bar as getStatusBar.
     */
    public StatusBar getCastedStatusBar() {
        return statusBar;
    }

    public CfaToolBar getCastedToolBar() {
        return toolBar;
    }

    /**
     * @return the SAMP hub connection used by the "send to" menus
     */
    public HubConnector getInterop() {
        return interop;
    }

    // ************************************************************ user

    /**
     * @return the logged-in user, or null
     */
    public UserTO getCurrentUser() {
        return currentUser;
    }

    /**
     * Every user change refreshes the login and logout controls and reloads the profiles list for
     * the new user, or for none.
     */
    private void setCurrentUser(final UserTO user) {
        this.currentUser = user;
        updateUserComponents();
        profileView.reload();
    }

    private void updateUserComponents() {
        // After a login the Login item and button are disabled and the Logout ones enabled; a
        // logout reverses that.
        for (Component c : loginComponents) {
            c.setEnabled(currentUser == null);
        }
        for (Component c : logoutComponents) {
            c.setEnabled(currentUser != null);
        }
    }

    /**
     * Asks the user to log in. Returns at once; the login form opens afterwards, and the
     * component's postAuthentication() runs once the form is closed (with or without a user).
     * While a login form is open, a further call opens no second form: its component waits for
     * the open one.
     *
     * @param component the component waiting for the login, or null
     */
    public void performLogin(final AuthenticatedComponent component) {
        // The body runs later on the event thread, so the caller returns before any form opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A non-null list means a form is open: the modal dialog keeps dispatching events,
                // so another performLogin's runnable can run now, and its component joins the
                // waiters instead of opening a second form.
                if (loginWaiters != null) {
                    // Each component is added once, so its postAuthentication runs once per form;
                    // a null component is an entry too and is skipped later.
                    if (!loginWaiters.contains(component)) {
                        loginWaiters.add(component);
                    }
                    return;
                }
                // The first caller starts the list, possibly with a null component.
                loginWaiters = new ArrayList<AuthenticatedComponent>(Arrays.asList(component));
                // Blocks until the form closes by a login or a cancel; meanwhile the waiters may
                // grow.
                showLoginForm();
                for (final AuthenticatedComponent waiter : loginWaiters) {
                    if (waiter != null) {
                        // Each callback is scheduled rather than called, so all of them run after
                        // loginWaiters is back to null, and a callback asking for a login again
                        // can open a new form.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                waiter.postAuthentication();
                            }
                        });
                    }
                }
                loginWaiters = null;
            }
        });
    }

    /**
     * The login form: asks again after a mistake until the user logs in or cancels.
     */
    private void showLoginForm() {
        // Already logged in: no form, and the waiters still get their postAuthentication straight
        // after.
        if (currentUser != null) {
            return;
        }
        LoginModel model = new LoginModel();
        JTextField userField = new JTextField(15);
        JPasswordField pwdField = new JPasswordField(15);
        // Two columns and two rows of preferred size, each pair split by a 4 dialog-unit gap;
        // labels go in column 1, fields in column 3, on rows 1 and 3.
        JPanel panel = new JPanel(new FormLayout("pref, 4dlu, pref", "pref, 4dlu, pref"));
        CellConstraints cc = new CellConstraints();
        panel.add(new JLabel("Username:"), cc.xy(1, 1));
        panel.add(userField, cc.xy(3, 1));
        panel.add(new JLabel("Password:"), cc.xy(1, 3));
        panel.add(pwdField, cc.xy(3, 3));
        String title = Constants.MENU_ACTIONS_ITEM_LOGIN_NAME;
        // The option pane focuses its OK button; the user name field should have the focus.
        userField.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(final AncestorEvent event) {
                event.getComponent().requestFocusInWindow();
            }

            public void ancestorRemoved(final AncestorEvent event) {
            }

            public void ancestorMoved(final AncestorEvent event) {
            }
        });

        // Repeats while the user presses OK; Cancel or closing the dialog ends the loop with no
        // user, and the typed values stay in the fields between rounds.
        while (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            model.setUsername(userField.getText());
            model.setPassword(new String(pwdField.getPassword()));
            // Input errors show the validator's messages and reopen the form without contacting
            // the archive.
            ValidationResult validation = new LoginValidator().validate(model);
            if (validation.hasErrors()) {
                ViewUtils.showErrorMessage(validation.getMessagesText(), title, frame);
                continue;
            }
            try {
                // The archive returns the logged-in user; storing it enables Logout and reloads
                // the profiles before the success message.
                UserTO user = ActionHandler.doLogin(new UserTO(model.getUsername(), model.getPassword()));
                setCurrentUser(user);
                ViewUtils.showInfoMessage(Constants.LOGIN_OK_MSG, title, frame);
                return;
            } catch (Exception e) {
                // A failed login shows the error and clears only the password, keeping the user
                // name for the next try.
                ViewUtils.showErrorMessage(CfaUtils.getErrorMesssage(e), title, frame);
                pwdField.setText("");
            }
        }
    }

    /**
     * Logs out after confirmation and lets every view react to the user change.
     */
    public void doLogout() {
        // Nothing happens when nobody is logged in, and the confirmation is asked only when
        // someone is.
        if (currentUser == null || ViewUtils.showConfirmDialog(Constants.LOG_OUT_MSG,
                Constants.MENU_ACTIONS_ITEM_LOGOUT_NAME, frame) != JOptionPane.OK_OPTION) {
            return;
        }
        // The user is cleared first so the views repaint for the logged-out state.
        setCurrentUser(null);
        List<AbstractView> views = new ArrayList<AbstractView>(Arrays.asList(searchView,
                shoppingBasketView, resultDetailsView, graphicalDetailsView));
        // The graphical view re-runs its panel query, which it only has once it was opened.
        if (graphicalProductsSearchView.getQuery() != null) {
            views.add(graphicalProductsSearchView);
        }
        // Every results view in the root window repaints as well.
        views.addAll(CfaUtils.findResultViewList(rootWindow, null));
        for (AbstractView view : views) {
            view.rePaintViewAfterUserChange();
        }
    }

    // ************************************************************ results

    public Constants.TabularFormat getTabularFormat() {
        return tabularFormat;
    }

    public void setTabularFormat(final Constants.TabularFormat format) {
        this.tabularFormat = format;
        // Before the toolbar exists only the field changes.
        if (tableTypeButton != null) {
            tableTypeButton.setSelected(format == Constants.TabularFormat.JTABLE);
            // Any format but JTABLE presses the summary toggle, so both TABLE and SUMMARY show it.
            summaryTypeButton.setSelected(format != Constants.TabularFormat.JTABLE);
        }
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param tabName the kind of results tab ("Data Request", "Inventory Request")
     * @return the next number for a tab of that kind
     */
    public Integer getResultsViewId(final String tabName) {
        // The first "Data Request" call gives 1 and the next 2, while "Inventory Request" counts
        // on its own from 1.
        Integer id = resultsViewIds.get(tabName);
        id = (id == null) ? 1 : id + 1;
        resultsViewIds.put(tabName, id);
        return id;
    }

    /**
     * @return the results view shown under that name, or null
     */
    public ResultsView getResultView(final String name) {
        return CfaUtils.findResultView(rootWindow, name);
    }

    /**
     * Registers the results view the toolbar acts on (save, send, tabular format).
     */
    public void setResultsToolbarListener(final String viewName) {
        this.resultsToolbarViewName = viewName;
    }

    /**
     * @return the selected results tab, or else the last one registered, or null
     */
    private ResultsView getCurrentResultsView() {
        // The selected tab wins; when it is the placeholder or another view, the registered name
        // is looked up, which gives null if that view was closed.
        DockingWindow selected = mainTab.getSelectedWindow();
        if (selected instanceof ResultsView) {
            return (ResultsView) selected;
        }
        return resultsToolbarViewName == null ? null : getResultView(resultsToolbarViewName);
    }

    /**
     * Enables Close All Results while results tabs exist.
     */
    public void updateCloseAllResultViewsButton(final Object ignored) {
        // The argument is unused; the null check covers calls made before the toolbar is built.
        if (closeAllResultsButton != null) {
            // A null name asks CfaUtils for every results view in the root window.
            closeAllResultsButton.setEnabled(!CfaUtils.findResultViewList(rootWindow, null).isEmpty());
        }
    }

    private void doCloseAllResultViews() {
        if (ViewUtils.showConfirmDialog(Constants.CLOSE_ALL_RESULT_VIEWS_MSG,
                Constants.CLOSE_ALL_RESULTS_BUTTON, frame) != JOptionPane.OK_OPTION) {
            return;
        }
        // All results views close after one confirmation; the button is then refreshed directly.
        for (ResultsView view : CfaUtils.findResultViewList(rootWindow, null)) {
            view.close();
        }
        updateCloseAllResultViewsButton(null);
    }

    private void doChangeTabularFormat(final Constants.TabularFormat format) {
        ResultsView view = getCurrentResultsView();
        // No results tab, or one with no results yet: nothing to change.
        if (view == null || view.getResults() == null) {
            ViewUtils.showInfoMessage(Constants.NONE_RESULTS_VIEW_MSG,
                    Constants.TABULAR_FORMAT_CHANGE_TITLE, frame);
        } else if (view instanceof DataResultsView && format != Constants.TabularFormat.SUMMARY) {
            // Data requests only have the summary format.
            ViewUtils.showInfoMessage(Constants.NONE_RESULTS_VIEW_IN_FORMAT_MSG,
                    Constants.TABULAR_FORMAT_CHANGE_TITLE, frame);
        } else if (ViewUtils.showConfirmDialog(Constants.CONFIRM_TABULAR_FORMAT_CHANGE,
                Constants.TABULAR_FORMAT_CHANGE_TITLE, frame) == JOptionPane.OK_OPTION) {
            // An inventory shows as a JTable or as the archive table.
            Constants.TabularFormat newFormat = (view instanceof DataResultsView) ? format
                    : (format == Constants.TabularFormat.JTABLE ? format : Constants.TabularFormat.TABLE);
            // Inventory view and JTABLE gives JTABLE, inventory view and SUMMARY gives TABLE, data
            // view and SUMMARY gives SUMMARY; the result becomes both the default for new tabs and
            // the view's own format.
            setTabularFormat(newFormat);
            view.setCurrentTabularFormat(newFormat);
            // The view queries again to redraw its results in the new format.
            view.doPostQuery();
            // Returning skips the re-press below, since the toggle already matches.
            return;
        }
        // Every refused or cancelled path ends here, re-pressing the toggle of the format in force
        // to undo the ButtonGroup's selection.
        setTabularFormat(tabularFormat);
    }

    private void doSaveAllResults(final Component button) {
        ResultsView view = getCurrentResultsView();
        if (view == null || view.getResults() == null) {
            ViewUtils.showInfoMessage(Constants.NONE_RESULTS_VIEW_MSG, Constants.SAVE_BUTTON, frame);
            return;
        }
        // Save choices for the current view's query and results, opened just below the button.
        JPopupMenu menu = CfaViewUtils.createSaveAllResultsPopupMenu(this, view.getQuery(),
                view.getResults(), view);
        menu.show(button, 0, button.getHeight());
    }

    private void doSendAllResults(final Component button) {
        ResultsView view = getCurrentResultsView();
        if (view == null || view.getResults() == null) {
            ViewUtils.showInfoMessage(Constants.NONE_RESULTS_VIEW_MSG, Constants.SEND_VOTABLE_TITLE, frame);
            return;
        }
        // Send choices for the current view's query and results, opened just below the button.
        JPopupMenu menu = CfaViewUtils.createSendAllResultsPopupMenu(this, view.getQuery(),
                view.getResults(), view);
        menu.show(button, 0, button.getHeight());
    }

    // ************************************************************ session history

    /** @return the number of stored queries (latest first) */
    private int getSessionSize() {
        try {
            // The session file is read on each call; any failure, such as no file yet, counts as
            // zero queries.
            return SessionHandler.loadSessionQueries(Constants.SESSION_FILE).size();
        } catch (Exception e) {
            logger.debug("[UICfa] No session queries: " + e.getMessage());
            return 0;
        }
    }

    /**
     * After a search stored its query (as the latest): the form shows that query.
     */
    public void resetSessionPointer() {
        sessionPointer = 0;
        updateSessionButtons();
    }

    private void updateSessionButtons() {
        if (sessionBackButton != null) {
            // With 3 stored queries: at 0 Back is enabled (0 < 2) and Next not; at 2 Back is
            // disabled and Next enabled.
            sessionBackButton.setEnabled(sessionPointer < getSessionSize() - 1);
            sessionNextButton.setEnabled(sessionPointer > 0);
        }
    }

    /**
     * Fills the search form with a stored query (0 = the latest; Back goes to older ones).
     */
    private void loadSessionQuery(final int index) {
        // An index outside 0 to size - 1 is only logged; the pointer and the form stay as they
        // were.
        if (index < 0 || index >= getSessionSize()) {
            logger.info("[UICfa] No session query " + index);
        } else {
            try {
                // The pointer moves only once the form has been filled; a failed load keeps it and
                // shows the error.
                searchView.getCastedModel().loadQueriesFromSession(index);
                sessionPointer = index;
                showView(searchView);
            } catch (Exception e) {
                logger.error("[UICfa] Error loading the session query " + index, e);
                CfaViewUtils.showError(e, Constants.MENU_ACTIONS_SESSION, frame);
            }
        }
        // Buttons are refreshed on every path, from the pointer and the session size read now.
        updateSessionButtons();
    }

    private void doClearSession() {
        if (ViewUtils.showConfirmDialog(Constants.CLEAR_SESSION_MSG, Constants.MENU_ACTIONS_SESSION,
                frame) != JOptionPane.OK_OPTION) {
            return;
        }
        // The stored queries are removed and the pointer returns to its initial value, which
        // updateSessionButtons then reflects.
        SessionHandler.clearSession(Constants.SESSION_FILE);
        sessionPointer = Constants.INI_SESSION_VALUE;
        updateSessionButtons();
        ViewUtils.showInfoMessage(Constants.CLEAR_SESSION_DONE_MSG, Constants.MENU_ACTIONS_SESSION, frame);
    }

    // ************************************************************ other actions

    private void doClearCache() {
        CacheHandler.clear();
        ViewUtils.showInfoMessage(Constants.CLEAR_CACHE_MSG, Constants.MENU_ACTIONS_ITEM_CLEAR_NAME, frame);
    }

    private void doShowHelp(final String target) {
        try {
            // Help failures are logged and shown to the user instead of propagating.
            CfaUtils.getHelpFactory().showHelp(target);
        } catch (Exception e) {
            logger.error("[UICfa] Help not available: " + e.getMessage());
            CfaViewUtils.showError(e, Constants.MENU_HELP_NAME, frame);
        }
    }

    /**
     * Opens the data availability report of the experiment selected in the search form, or of
     * the one the user picks.
     */
    private void doShowDataAvailability() {
        // The search form's selection is used only when it is exactly one known experiment;
        // otherwise the user picks from all experiments, the first preselected.
        List<String> selected = searchView.getCastedModel().getSelectedExperiments();
        String experiment = null;
        if (selected != null && selected.size() == 1
                && Constants.EXPERIMENT_NAMES.contains(selected.get(0))) {
            experiment = selected.get(0);
        } else {
            experiment = (String) JOptionPane.showInputDialog(frame, "Experiment:",
                    Constants.DATA_AVAILABILITY_VIEW, JOptionPane.QUESTION_MESSAGE, null,
                    Constants.EXPERIMENT_NAMES.toArray(), Constants.EXPERIMENT_NAMES.get(0));
        }
        // Null when the user cancelled the choice.
        if (experiment == null) {
            return;
        }
        // A new floating view per call, titled with the experiment; its panel is filled after the
        // window is shown.
        DataAvailabilityView view = new DataAvailabilityView(this);
        view.setExperimentName(experiment);
        view.getViewProperties().setTitle(Constants.DATA_AVAILABILITY_VIEW + ": " + experiment);
        showFloating(view, Constants.DATA_AVAILABILITY_VIEW_SIZE);
        view.updatePanel();
    }

    /**
     * Stops the running tasks of every view after confirmation.
     */
    private void doCancelTasks() {
        // Only these owners are counted and stopped: the two search views, the basket and every
        // results view.
        List<Object> owners = new ArrayList<Object>(Arrays.asList(searchView,
                graphicalProductsSearchView, shoppingBasketView));
        owners.addAll(CfaUtils.findResultViewList(rootWindow, null));
        int count = 0;
        for (Object owner : owners) {
            // The total goes into the confirmation text: 2 tasks in the search view and 1 in a
            // results tab give 3.
            count += UITaskHandler.getInstance().getTasks(owner).size();
        }
        if (ViewUtils.showConfirmDialog(MessageFormat.format(Constants.CONFIRM_CANCEL_TASKS, count),
                Constants.CANCEL_ACTIVE_TASKS, frame) != JOptionPane.OK_OPTION) {
            return;
        }
        // Tasks are stopped owner by owner once the user confirms.
        for (Object owner : owners) {
            UITaskHandler.getInstance().stopCurrentTasks(owner);
        }
    }

    private void doExit() {
        if (ViewUtils.showConfirmDialog(Constants.EXIT_MSG, Constants.MENU_FILE_ITEM_EXIT_NAME,
                frame) != JOptionPane.OK_OPTION) {
            return;
        }
        // The SAMP connector is deactivated before the process exits.
        interop.setActive(false);
        System.exit(0);
    }

    // ************************************************************ shopping basket

    public void doShopping(final ResultBeanItem item, final Date startDate, final Date endDate,
            final boolean showUpdatedPanel) {
        // The item is added with its time range; the basket comes forward only when the caller
        // asks to show the update.
        shoppingBasketView.addShoppingItem(item, startDate, endDate, showUpdatedPanel);
        if (showUpdatedPanel) {
            showView(shoppingBasketView);
        }
    }

    public void undoShopping(final ResultBeanItem item, final boolean showUpdatedPanel) {
        shoppingBasketView.removeShoppingItem(item, showUpdatedPanel);
    }

    public void doUpdateShoppingPanels(final String type) {
        shoppingBasketView.updateShoppingPanels(type);
    }

    // ************************************************************ details, plots, postcards

    public ResultDetailsView getResultDetailsView() {
        return resultDetailsView;
    }

    public void showResultsDetailsView() {
        showView(resultDetailsView);
    }

    public GraphicalDetailsView getGraphicalDetailsView() {
        return graphicalDetailsView;
    }

    public void showGraphicalDetailsView() {
        showView(graphicalDetailsView);
    }

    public GraphicalProductPostCardView getGraphicalProductPostCardView() {
        return graphicalProductPostCardView;
    }

    /**
     * Shows a plot full size in the plot image view.
     */
    public void showGraphicalPostcardView(final String postcard, final List<String> postcards,
            final String title) {
        // The shared plot view gets the new plot and list, a context menu for this plot and its
        // title, then is shown.
        graphicalProductPostCardView.updatePanel(postcard, postcards, title, null, null);
        graphicalProductPostCardView.setPopupMenuFactory(new PostCardContextualMenuFactory(this, postcard, true));
        graphicalPostcardView.getViewProperties().setTitle(title);
        showView(graphicalPostcardView);
    }

    /**
     * Shows a dataset's quick-look postcard full size, in a window of its own.
     */
    public void showPostcardView(final PostCardView postCardView, final String postcard,
            final List<String> postcards, final DatasetTO dataset) {
        // Each call creates a new full-size postcard in its own floating window titled with the
        // dataset id.
        PostCardView bigView = new PostCardView(this, UICfaConfig.INSTANCE.getBigPostcardDimension());
        bigView.updatePanel(postcard, postcards, dataset.getDatasetId(), null, null);
        Dimension size = UICfaConfig.INSTANCE.getBigPostcardDimension();
        // The window is 40 pixels wider and 80 taller than the postcard: 600 by 400 gives 640 by
        // 480.
        showFloating(new View(dataset.getDatasetId(), null, new JScrollPane(bigView)),
                new Dimension(size.width + 40, size.height + 80));
    }

    // ************************************************************ graphical products

    /**
     * Opens the graphical products view, listing the panels (those of the profile selected).
     */
    public void showGraphicalProductsView(final GraphicalProfileTO profile,
            final List<IResultBeanItem> panels) {
        // Querying before showing leaves a non-null query, so the windowShown listener does not
        // query again.
        graphicalProductsSearchView.doExecuteQuery(profile, panels);
        showView(graphicalProductsSearchView);
    }

    // ************************************************************ profiles

    public ProfilesListView getProfileView() {
        return profileView;
    }

    /**
     * Shows the Profiles List, loading it again from the archive first when asked.
     */
    public void showProfileView(final boolean reload) {
        // true fetches the list from the archive first; false shows it as held.
        if (reload) {
            profileView.reload();
        }
        showView(profileView);
    }

    /**
     * Opens the New Profile form for the items (asks for a login first).
     */
    public void doSaveProfile(final String typeOfProfile, final ResultBean items) {
        if (currentUser == null) {
            // Not logged in: the login is requested with a callback that retries only once a user
            // exists, so a cancelled login drops the save.
            performLogin(new AuthenticatedComponent() {
                public void postAuthentication() {
                    if (currentUser != null) {
                        doSaveProfile(typeOfProfile, items);
                    }
                }
            });
            return;
        }
        // The New Profile form floats at 360 by 200, is cleared, then given the items and their
        // profile type.
        SaveProfileView saveView = new SaveProfileView(this);
        showFloating(saveView, new Dimension(360, 200));
        saveView.reset();
        saveView.setItemsList(typeOfProfile, items);
    }

    /**
     * Adds the items to the named profile; its Update button then saves it.
     */
    public void addToProfile(final String profileName, final String typeOfProfile,
            final ResultBean items) {
        // The first profile of that type with the given name is updated; with no match nothing
        // happens.
        for (ResultBeanItem profile : profileView.getListOfProfiles(typeOfProfile)) {
            if (profileName.equals(getProfileName(profile))) {
                ResultBean contents = new ResultBean();
                // Existing items keep their order and new ones follow unless indexOf finds an
                // equal one among the existing: A, B plus B, C gives A, B, C. Repeats within the
                // added items themselves are not filtered.
                List<IResultBeanItem> existing = getProfileItems(profile).getResultBeanItems();
                for (IResultBeanItem item : existing) {
                    contents.addItem(item);
                }
                for (IResultBeanItem item : items.getResultBeanItems()) {
                    if (indexOf(existing, (ResultBeanItem) item) < 0) {
                        contents.addItem(item);
                    }
                }
                // The profile changes only in memory here, marked as modified.
                setProfileItems(profile, contents);
                // The profiles list switches to that type and comes forward.
                profileView.selectType(typeOfProfile);
                showView(profileView);
                return;
            }
        }
    }

    /**
     * Removes a whole profile from the archive (the user has confirmed).
     */
    public void removeProfile(final ResultBeanItem profile) {
        try {
            // The local list loses the profile only after the archive removal succeeded; a failure
            // leaves it and shows the error.
            ActionHandler.doRemoveProfile(profile);
            profileView.getListOfProfiles(CfaUtils.getProfileType(profile)).remove(profile);
            profileView.rebuild();
        } catch (Exception e) {
            CfaViewUtils.showError(e, Constants.PROFILE_VIEW, frame);
        }
    }

    /**
     * Removes one item from a profile (saved by its Update button).
     */
    public void removeProfileItem(final ResultBeanItem profile, final ResultBeanItem item) {
        removeProfileItems(profile, Arrays.asList(item));
    }

    /**
     * Removes items from a profile (saved by its Update button).
     */
    public void removeProfileItems(final ResultBeanItem profile, final List<ResultBeanItem> items) {
        // Copied into a list of the interface type that indexOf takes.
        List<IResultBeanItem> toRemove = new ArrayList<IResultBeanItem>(items);
        ResultBean contents = new ResultBean();
        // Keeps each current item that matches none to remove: A, B, C minus B gives A, C.
        for (IResultBeanItem item : getProfileItems(profile).getResultBeanItems()) {
            if (indexOf(toRemove, (ResultBeanItem) item) < 0) {
                contents.addItem(item);
            }
        }
        setProfileItems(profile, contents);
    }

    /**
     * Opens a data results tab of the profile's datasets, selected (the search form is not read).
     */
    public void showResultsViewFromProfile(final DatasetProfileTO profile,
            final List<IResultBeanItem> items) {
        // Every item must be a DatasetTO; their oids make up the query's filter.
        List<Integer> oids = new ArrayList<Integer>();
        for (IResultBeanItem item : items) {
            oids.add(((DatasetTO) item).getDatasetOid());
        }
        try {
            // Data results only have the summary format, so it is set as current before the tab is
            // built.
            setTabularFormat(Constants.TabularFormat.SUMMARY);
            // Titled "Data Request" with the next number of that kind, e.g. 3 for the third such
            // tab.
            ResultViewSignature signature = new ResultViewSignature("Data Request",
                    getResultsViewId("Data Request").toString());
            // The filter is one condition, dataset oid equal to the collected oid list, over all
            // experiments with no date range.
            DataResultsView view = new DataResultsView(this, signature,
                    QueryBeanFactory.createQueryToGetAllExperimentsWithoutDateRange(),
                    QueryBeanFactory.createQueryToGetAllExperimentsWithoutDateRange(),
                    Arrays.<Condition>asList(new Comparison(Comparison.Type.EQ,
                            new AttributeItem(CFAModel.getInstance().DATASET.DATASET_OID),
                            new LiteralItem(oids, LiteralType.INTEGER))),
                    null, Constants.TabularFormat.SUMMARY, null, null);
            view.doOpenProfile(items);
        } catch (Exception e) {
            // Any failure is logged with the profile's name and shown.
            logger.error("[UICfa] Error opening the profile " + profile.getProfileName(), e);
            CfaViewUtils.showError(e, Constants.PROFILE_VIEW, frame);
        }
    }

    private static String getProfileName(final ResultBeanItem profile) {
        // Dataset and graphical profiles are recognised by type; anything else is cast to a time
        // profile, which throws ClassCastException for any other non-null kind.
        if (profile instanceof DatasetProfileTO) {
            return ((DatasetProfileTO) profile).getProfileName();
        } else if (profile instanceof GraphicalProfileTO) {
            return ((GraphicalProfileTO) profile).getProfileName();
        }
        return ((TimeProfileTO) profile).getProfileName();
    }

    private static ResultBean getProfileItems(final ResultBeanItem profile) {
        // A profile without the items attribute reads as an empty bean, which is not stored back.
        ResultBean items = (ResultBean) profile.getAttribute("PROFILE_ITEMS_LIST");
        return items != null ? items : new ResultBean();
    }

    /** Stores the new contents, marks the profile modified and shows it. */
    private void setProfileItems(final ResultBeanItem profile, final ResultBean contents) {
        // The whole item list is replaced, the modified flag set, and the profiles view rebuilt to
        // show it.
        profile.setAttribute("PROFILE_ITEMS_LIST", contents);
        profile.setAttribute(Constants.PROFILE_IS_MODIFIED_ATTRIBUTE, Boolean.TRUE);
        profileView.rebuild();
    }

    /**
     * @return the index of the item, or of one with the same values (a dataset: the same oid), in
     *         the list, or -1
     */
    private static int indexOf(final List<IResultBeanItem> list, final ResultBeanItem item) {
        // Linear scan returning the first match.
        for (int i = 0; i < list.size(); i++) {
            ResultBeanItem other = (ResultBeanItem) list.get(i);
            // A match is the same object, equal attributes, or two datasets with the same oid,
            // e.g. two DatasetTO copies of oid 42 whose other attributes differ.
            if (other == item || other.getAttributes().equals(item.getAttributes())
                    || (item instanceof DatasetTO && other instanceof DatasetTO && ((DatasetTO) item)
                            .getDatasetOid().equals(((DatasetTO) other).getDatasetOid()))) {
                return i;
            }
        }
        // -1 when nothing matches, an empty list included.
        return -1;
    }
}
