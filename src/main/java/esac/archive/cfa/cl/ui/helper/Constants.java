/*
 * Holds the shared constants of the archive's Swing client: archive and mission labels,
 * search-category and subgroup keys, SAMP message names, menu, button, tooltip and dialog text,
 * icon file names, resource and session file paths, and the date and number formatters. Only the
 * nested enums have instance behaviour; every other member is a static field. Static
 * initialisation runs in textual order: two blocks fill the delivery interval and format maps from
 * the retrieval enums, and a third sets the JVM default time zone to GMT before the date
 * formatters are built. Many strings carry {0} or {1} placeholders for a value filled in when the
 * message is shown.
 */
package esac.archive.cfa.cl.ui.helper;

import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static, so the class is only used through its name. Reading a compile-time
 * constant such as a String literal field is inlined by the compiler and does not initialise the
 * class. Touching a map, formatter, list or Dimension field does initialise it, and that runs the
 * static blocks below, including the GMT time-zone switch.
 */
public class Constants {

    // main app constants
    public static final String ORIGIN = "UI";
    public static final String ARCHIVE_NAME = "CSA";
    public static final String ARCHIVE_DESCRIPTION = "Cluster Science Archive";
    public static final String MISSION = "Cluster";
    public static final String REGISTER_URL = "http://www.user-portal.example/index.php?project=CLUSTER&page=UserRegistration";
    public static final String LOST_PASSWORD_URL = "http://www.user-portal.example/index.php?project=SYS&page=password_problems";
    public static final int MIN_NUM_CATEGORIES = 2;
    /**
     * Keys for the three search categories; code compares the string values, not the field names,
     * so changing a value breaks any lookup still made with the old text.
     */
    public static final String KEY_EXPERIMENTS = "experiments";
    public static final String KEY_MEASUREMENTS = "measurements";
    public static final String KEY_INSTR_TYPES = "intrumenTypes";

    /**
     * Two keys per instrument prefix, one ending in _Sience and one in _Ancillary, for twelve
     * prefixes and twenty-four keys in all; they must be matched with exactly this spelling and
     * case.
     */
    public static final String KEY_ASPOC_S_SUBGROUP = "ASPOC_Sience";
    public static final String KEY_ASPOC_A_SUBGROUP = "ASPOC_Ancillary";
    public static final String KEY_AUX_S_SUBGROUP = "AUX_Sience";
    public static final String KEY_AUX_A_SUBGROUP = "AUX_Ancillary";
    public static final String KEY_CIS_S_SUBGROUP = "CIS_Sience";
    public static final String KEY_CIS_A_SUBGROUP = "CIS_Ancillary";
    public static final String KEY_DWP_S_SUBGROUP = "DWP_Sience";
    public static final String KEY_DWP_A_SUBGROUP = "DWP_Ancillary";
    public static final String KEY_EDI_S_SUBGROUP = "EDI_Sience";
    public static final String KEY_EDI_A_SUBGROUP = "EDI_Ancillary";
    public static final String KEY_EFW_S_SUBGROUP = "EFW_Sience";
    public static final String KEY_EFW_A_SUBGROUP = "EFW_Ancillary";
    public static final String KEY_FGM_S_SUBGROUP = "FGM_Sience";
    public static final String KEY_FGM_A_SUBGROUP = "FGM_Ancillary";
    public static final String KEY_PEACE_S_SUBGROUP = "PEACE_Sience";
    public static final String KEY_PEACE_A_SUBGROUP = "PEACE_Ancillary";
    public static final String KEY_RAPID_S_SUBGROUP = "RAPID_Sience";
    public static final String KEY_RAPID_A_SUBGROUP = "RAPID_Ancillary";
    public static final String KEY_STAFF_S_SUBGROUP = "STAFF_Sience";
    public static final String KEY_STAFF_A_SUBGROUP = "STAFF_Ancillary";
    public static final String KEY_WBD_S_SUBGROUP = "WBD_Sience";
    public static final String KEY_WBD_A_SUBGROUP = "WBD_Ancillary";
    public static final String KEY_WHI_S_SUBGROUP = "WHI_Sience";
    public static final String KEY_WHI_A_SUBGROUP = "WHI_Ancillary";

    /**
     * Both bounds follow the DATE_FORMAT_COMPLETE pattern, so that formatter parses them; because
     * it is created after the default zone is set to GMT, "2001-01-01 00:00:00" parses as midnight
     * GMT.
     */
    public static final String CLUSTER_GRAPHICAL_START_DATE = "2001-01-01 00:00:00";
    public static final String CLUSTER_GRAPHICAL_END_DATE = "2013-12-31 23:59:59";
    /**
     * Message-type names and parameter keys in the dotted form used by SAMP; receiving
     * applications match them literally, so their text cannot change freely.
     */
    public static final String SAMP_TABLE_LOAD_VOTABLE = "table.load.votable";
    public static final String SAMP_TABLE_LOAD_CDF = "table.load.cdf";
    public static final String SAMP_URL_PARAM = "url";
    public static final String SAMP_TABLE_ID_PARAM = "table-id";
    public static final String SAMP_NAME_PARAM = "name";
    public static final String SAMP_FORMAT_PARAM = "format";

    public static final int PRODUCER_CONSUMER_PAGE_SIZE = 100;
    public static final int MAX_SIZE_QUEUE = 300;
    public static final int DEF_PRODUCERS_NUMBER = 2;
    public static final int INI_SESSION_VALUE = -1;
    /**
     * As a dotted hierarchical logger name it is the parent of loggers named after classes in the
     * esac.archive.cfa packages, in logging libraries that build hierarchies from dots.
     */
    public static final String CFA_LOGGER = "esac.archive.cfa";

    // User parameters
    public static final String DEFAULT_USER = "guest";
    public static final String DEFAULT_USER_PWD = "guest";
    public static final String ANONYMOUS_USER = "anonymous";
    public static final String UI_ORIGIN = "UI";
    
    // NO LOGGING
    public static final String DEFAULT_NO_LOGS_USER = "NOLOGGING";
    public static final String DEFAULT_NO_LOGS_PWD = "NOLOGGING";

    /**
     * 1E09 is 10^9, the decimal gigabyte of the trailing comment, not 2^30 (1,073,741,824); the
     * value is held as a boxed Double.
     */
    public static final Double QUOTA_DIRECT_DOWNLOADING = 1E09; // 1 GB

    /**
     * 4E10 is 4 x 10^10, forty times the direct-download quota above.
     */
    public static final Double QUOTA_BATCH_DOWNLOADING = 4E10; // 40 GB

    // Log levels
    public static final String LOG_LEVEL_SYSTEM_PROPERTY = "log.level";

    // Metadata formatting constants
    public static final double RATIO = 0.968;

    public static final String PUBLIC_SOURCE_PATH_ID = "ftp_public";
    public static final Integer MAXIMUM_COUNTER_VIEW = new Integer(1000);
    public static final Integer MINIMUM_COUNTER_VIEW = new Integer(1);

    // String constants
    public static final String SERIALIZING_SEP = ",";
    public static final String DEF_COMBO_VALUE = "All";
    /**
     * ASCENDING equals ASCENDING_COMBO[0], so comparing the selected combo item with ASCENDING
     * tells the two orders apart; any other selection is "Descending".
     */
    public static final String[] ASCENDING_COMBO = { "Ascending", "Descending" };
    public static final String ASCENDING = "Ascending";

    // USER constants
    public static final int LOGIN_MAX_LENGTH = 20;
    public static final int LOGIN_MIN_LENGTH = 1;
    public static final int PWD_MAX_LENGTH = 20;
    public static final int PWD_MIN_LENGTH = 1;
    /**
     * Built by text substitution when the class initialises: "__MAX__" is replaced first, then
     * "__MIN__", giving "^.{1,20}$", which accepts any string of 1 to 20 characters. Since '.'
     * does not match line terminators, an empty value, a value of 21 characters or one with a
     * newline fails. The replacements are plain digits, so replaceAll's special '$' and '\'
     * handling never comes into play.
     */
    public static final String LOGIN_PATTERN = "^.{__MIN__,__MAX__}$".replaceAll(
            "__MAX__", Integer.toString(LOGIN_MAX_LENGTH)).replaceAll(
            "__MIN__", Integer.toString(LOGIN_MIN_LENGTH));
    /**
     * Same substitution as LOGIN_PATTERN with the password bounds, also yielding "^.{1,20}$"; the
     * two patterns only differ if the bounds are changed.
     */
    public static final String PWD_PATTERN = "^.{__MIN__,__MAX__}$".replaceAll(
            "__MAX__", Integer.toString(PWD_MAX_LENGTH)).replaceAll("__MIN__",
            Integer.toString(PWD_MIN_LENGTH));

    // ComboBox keys
    public static final Map<CfaRetrievalInterface.DeliveryInterval, String> DELIVERY_INTERVAL_MAP = new LinkedHashMap<CfaRetrievalInterface.DeliveryInterval, String>();
    static {
        // values() returns the constants in declaration order and LinkedHashMap keeps insertion
        // order, so a combo filled from this map lists intervals in enum order, each shown with
        // its stringToShow() text.
        for (CfaRetrievalInterface.DeliveryInterval devInterval : CfaRetrievalInterface.DeliveryInterval
                .values()) {
            // Each enum constant is distinct, so every put adds a new entry and the map ends with
            // one entry per constant.
            DELIVERY_INTERVAL_MAP.put(devInterval, devInterval.stringToShow());
        }
    }

    public static final String DATA_DOWNLOAD_FORMAT_COMBO_KEY = "DATA_DOWNLOAD_FORMAT_COMBO";
    /**
     * Declared before the static block that fills it; textual order guarantees the map exists when
     * that block runs, so moving the block above this line would cause a NullPointerException
     * during class initialisation.
     */
    public static final Map<CfaRetrievalInterface.DeliveryFormat, String> DELIVERY_FORMAT_MAP = new LinkedHashMap<CfaRetrievalInterface.DeliveryFormat, String>();

    static {
        for (CfaRetrievalInterface.DeliveryFormat devFormat : CfaRetrievalInterface.DeliveryFormat
                .values()) {
            // Uses toString(), which for an enum gives the constant name unless the enum overrides
            // it, whereas the interval map uses stringToShow() for its display text.
            DELIVERY_FORMAT_MAP.put(devFormat, devFormat.toString());
        }
    }

    // Timeout status code constants
    public static final String TIMEOUT_STATUS_CODE = "status code = 502";

    // Constants for select all menu item
    public static final String SELECT_ALL_ITEMS_FORMAT = "Select all ({0} items)";
    /**
     * Placeholder strings: with 42 the select-all text reads "Select all (42 items)" and with 3
     * this one reads "3 selected items".
     */
    public static final String SELECTED_ITEMS_FORMAT = "{0} selected items";

    /**
     * Paging defaults: 25 rows per page, starting at page 1.
     */
    public static final Integer DEFAULT_PAGE_SIZE = new Integer(25);
    public static final Integer DEFAULT_PAGE_NUMBER = new Integer(1);

    /**
     * Arrays.asList gives a fixed-size list: set() works, but add() or remove() throws
     * UnsupportedOperationException. It holds eleven names that equal the EXP_ constants below,
     * all except EXP_AUX.
     */
    public static final List<String> EXPERIMENT_NAMES = Arrays.asList("ASPOC",
            "CIS", "DWP", "EDI", "EFW", "FGM", "PEACE", "RAPID", "STAFF", "WBD",
            "WHISPER");

    public final static String EXP_ASPOC = "ASPOC";
    public final static String EXP_CIS = "CIS";
    public final static String EXP_DWP = "DWP";
    public final static String EXP_EDI = "EDI";
    public final static String EXP_EFW = "EFW";
    public final static String EXP_FGM = "FGM";
    public final static String EXP_PEACE = "PEACE";
    public final static String EXP_RAPID = "RAPID";
    public final static String EXP_STAFF = "STAFF";
    public final static String EXP_WBD = "WBD";
    public final static String EXP_WHISPER = "WHISPER";
    public final static String EXP_AUX = "AUX";

    /**
     * Uppercase values; the subgroup keys above end in mixed-case text, so a subgroup key cannot
     * be built by joining an experiment name with one of these values.
     */
    public final static String SCIENCE = "SCIENCE";
    public final static String ANCILLARY = "ANCILLARY";

    // Result types
    public static final String TYPE_DATASETS = "Datasets";
    public static final String TYPE_EXPERIMENTS = "Experiments";
    public static final String TYPE_INSTRUMENTS = "Instruments";

    // Status keys
    public static final String DIRECT_DOWNLOAD_STATUS = "directDownloadSt";
    public static final String DOWNLOAD_SELECTED_ITEMS_STATUS = "downloadSelectedItemsSt";
    public static final String GET_DETAILS_STATUS = "getDetailsSt";
    public static final String ADD_ITEM_TO_SHOPPING_LIST_STATUS = "addItemToShoppingListSt";
    public static final String ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS = "addSelectedItemsToShoppingListSt";
    public static final String EXECUTE_QUERY_STATUS = "executeQuerySt";

    // Profile types constants
    public final static String PROFILE_TYPE_DATASETS = "General";
    public final static String PROFILE_TYPE_GRAPHICAL = "Graphical Products";
    public final static String PROFILE_TYPE_TIME = "Time";

    public final static String PROFILE_IS_MODIFIED_ATTRIBUTE = "IS_MODIFIED";

    // Help constants
    public static final String HELPSET_NAME = "CfaHelp.hs";
    public static final String HELP_ANCHOR = "HelpAnchor";
    public static final String HELP_TOOLBAR_BUTTON_NAME = "helpToolbarButton";
    public static final String RESULTS_HELP_TARGET = "search.results";

    // Titles constants
    public final static String TITLE_RESULT_EXPERIMENTS = "Requests";
    public final static String TITLE_RESULT_INVENTORY = "Inventory";

    /**
     * Starts with a space so it can follow a title directly; formatted with 7 it yields " #7", so
     * a title plus this text reads "Requests #7".
     */
    public static final String RESULT_GENERAL_ID = " #{0}";
    public static final String RESULT_EXPERIMENT_DATASETS_ID = "Datasets of Experiment {0}";
    public static final String RESULT_DATASET_ID = "Dataset {0}";
    public static final String RESULT_EXPERIMENT_ID = "Experiment {0}";
    public static final String RESULT_INSTRUMENT_ID = "Instrument {0}";
    public static final String RESULT_DATASET_EXPERIMENTS_ID = "Experiment(s) of Dataset {0}";
    public static final String RESULT_DATASET_INSTRUMENTS_ID = "Instrument(s) of Dataset {0}";
    public static final String RESULT_DATASET_PARAMETERS_ID = "Parameters(s) of Dataset {0}";
    public static final String GRAPHICAL_PRODUCTS_ID = "Graphical Products";
    public static final String RESULT_INSTRUMENT_DATASETS_ID = "Datasets of Instrument {0}";
    /**
     * Formatted with 3 it reads "Inventory Request #3".
     */
    public static final String RESULT_INVENTORY_ID = "Inventory Request #{0}";

    public static final String DATA_AVAILABILITY_VIEW = "Data Availability";

    // View's titles
    public static final String SEARCH_VIEW = "Search View";
    public static final String GRAPHICAL_PRODUCTS_VIEW = "Graphical Products View";
    public static final String RESULTS_VIEW = "Results";
    public static final String SHOPPING_BASKET_VIEW = "Shopping Basket";
    public static final String SHOPPING_BASKET_OVERVIEW = "Shopping Basket Overview";
    public static final String RESULT_DETAILS_VIEW = "Details";
    public static final String GRAPHICAL_DETAILS_VIEW = "Plots";
    public static final String CONSOLE_VIEW = "Log Console";
    /**
     * Formatted with an item identifier, for example 12, it reads "Detached Details for Item 12".
     */
    public static final String DETACHED_PRODUCT_DETAILS_VIEW = "Detached Details for Item {0}";
    public static final String DETACHED_GRAPHICAL_DETAILS_VIEW = "Detached Plots";
    public static final String PROFILE_VIEW = "Profiles List";

    // Dialog's titles
    public static final String CANCEL_ACTIVE_TASKS = "Cancel active task(s)";
    public static final String CONFIRM_OVERWRITE_FILE_TITLE = "File already exists";
    public static final String SAVING_VOTABLE_TITLE = "Saving the VOTable";
    public static final String SEND_VOTABLE_TITLE = "Send Results To";
    public static final String TABULAR_FORMAT_CHANGE_TITLE = "Changing tabular format";
    public static final String FORMAT_CHANGE_TITLE = "Changing format";
    public static final String NEW_PROFILE_TITLE = "New Profile";

    // ResourcePath Constants
    public static final String RESOURCE_BASE_NAME = "esac.archive.cfa.cl.ui.resource.";
    public static final String RESOURCE_PATH = "/esac/archive/cfa/cl/ui/resource/";
    public static final String IMAGES_PATH = "/esac/archive/cfa/cl/ui/resource/image/";
    /**
     * Evaluates to "esac.archive.cfa.cl.ui.resource.ErrorMap", a dotted base name, not a file
     * path.
     */
    public static final String ERROR_MAP_PATH = RESOURCE_BASE_NAME + "ErrorMap";
    /**
     * Evaluates to "/esac/archive/cfa/cl/ui/resource/toolBarDescriptor.xml", an absolute classpath
     * path.
     */
    public static final String MAIN_TOOLBAR_DESCRIPTOR = RESOURCE_PATH + "toolBarDescriptor.xml";

    // Session files names
    public static final String UI_CONFIG_FILE = ".cfaUILayout";
    /**
     * The home directory is read once, when the class initialises, and joined with '/'. If the
     * user.home property were absent, string concatenation would give "null/.csaSession".
     */
    public static final String SESSION_FILE = System.getProperty("user.home")
    + "/.csaSession";
    /**
     * Built the same way as SESSION_FILE, giving a separate file for the graphical session.
     */
    public static final String SESSION_GRAPHICAL_FILE = System
    .getProperty("user.home") + "/.csaGraphicalSession";
    
    // results files names
    public static final String RESULTS_FILE = System.getProperty("user.home")
    + "/results.xml";

    // Menu's constants
    public static final String MENU_FILE_NAME = "File";
    /**
     * KeyEvent letter codes equal the uppercase character codes (VK_F is 70, the code of 'F'), and
     * as compile-time constants that fit in a char they narrow to char without a cast.
     */
    public static final char MENU_FILE_MNEMONIC = KeyEvent.VK_F;
    public static final String MENU_FILE_ITEM_EXIT_NAME = "Exit";
    public static final char MENU_FILE_ITEM_EXIT_MNEMONIC = KeyEvent.VK_E;

    public static final String MENU_VIEW_NAME = "View";
    public static final char MENU_VIEW_MNEMONIC = KeyEvent.VK_V;
    public static final String MENU_VIEW_ITEM_DEFAULT_NAME = "Default View";
    public static final char MENU_VIEW_ITEM_DEFAULT_MNEMONIC = KeyEvent.VK_O;
    /**
     * Accelerators are written in the textual keystroke form of modifier words followed by a key
     * name, here the Control modifier with D, and with C for the config item.
     */
    public static final String MENU_VIEW_ITEM_DEFAULT_ACELERATOR = "control D";
    public static final String MENU_VIEW_ITEM_CONFIG_NAME = "Config UI";
    public static final char MENU_VIEW_ITEM_CONFIG_MNEMONIC = KeyEvent.VK_1;
    public static final String MENU_VIEW_ITEM_CONFIG_ACELERATOR = "control C";

    /**
     * Mnemonics only need to be distinct within one menu: VK_L is used here for List Profiles and
     * again in the Actions menu for Login.
     */
    public static final String MENU_WINDOWS_NAME = "Windows";
    public static final char MENU_WINDOWS_MNEMONIC = KeyEvent.VK_W;
    public static final String MENU_WINDOWS_ITEM_SEARCH_NAME = "Search";
    public static final char MENU_WINDOWS_ITEM_SEARCH_MNEMONIC = KeyEvent.VK_S;
    public static final String MENU_WINDOWS_ITEM_RESULTS_NAME = "Results";
    public static final char MENU_WINDOWS_ITEM_RESULTS_MNEMONIC = KeyEvent.VK_R;
    public static final String MENU_WINDOWS_ITEM_SHOPPING_NAME = "Shopping Basket";
    public static final char MENU_WINDOWS_ITEM_SHOPPING_MNEMONIC = KeyEvent.VK_B;
    public static final String MENU_WINDOWS_ITEM_GRAPHICS_NAME = "Graphic Products";
    public static final char MENU_WINDOWS_ITEM_GRAPHICS_MNEMONIC = KeyEvent.VK_G;
    public static final String MENU_WINDOWS_ITEM_PLOTS_NAME = "Plots";
    public static final char MENU_WINDOWS_ITEM_PLOTS_MNEMONIC = KeyEvent.VK_P;
    public static final String MENU_WINDOWS_ITEM_PROFILE_NAME = "List Profiles";
    public static final char MENU_WINDOWS_ITEM_PROFILE_MNEMONIC = KeyEvent.VK_L;
    public static final String MENU_WINDOWS_ITEM_LOG_NAME = "Log Console";
    public static final char MENU_WINDOWS_ITEM_LOG_MNEMONIC = KeyEvent.VK_C;

    public static final String MENU_ACTIONS_NAME = "Actions";
    public static final char MENU_ACTIONS_MNEMONIC = KeyEvent.VK_A;
    public static final String MENU_ACTIONS_ITEM_LOGIN_NAME = "Login";
    public static final char MENU_ACTIONS_ITEM_LOGIN_MNEMONIC = KeyEvent.VK_L;
    public static final String MENU_ACTIONS_ITEM_LOGOUT_NAME = "Logout";
    /**
     * Unlike its neighbours this is a char literal, lowercase 'o', rather than a KeyEvent code,
     * which would be the uppercase letter.
     */
    public static final char MENU_ACTIONS_ITEM_LOGOUT_MNEMONIC = 'o';
    public static final String MENU_ACTIONS_ITEM_CLEAR_NAME = "Clear Cache";
    public static final String MENU_ACTIONS_ITEM_REGISTER_NAME = "Register As New User";
    public static final char MENU_ACTIONS_ITEM_REGISTER_MNEMONIC = KeyEvent.VK_R;
    public static final String MENU_ACTIONS_ITEM_LOST_PWD_NAME = "Lost Password";
    public static final char MENU_ACTIONS_ITEM_LOST_PWD_MNEMONIC = KeyEvent.VK_P;

    /**
     * Labels for the session submenu of the Actions menu: clearing the stored session and loading
     * the first query of a session.
     */
    public final static String MENU_ACTIONS_SESSION = "Session";
    public static final String MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME = "Clear Session";
    public static final String MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY = "Load first query session";

    public static final String MENU_TOOLS_NAME = "Tools";
    public static final char MENU_TOOLS_MNEMONIC = KeyEvent.VK_T;
    public static final String MENU_TOOLS_ITEM_MEMORY_NAME = "Memory Monitor";
    public static final char MENU_TOOLS_ITEM_MEMORY_MNEMONIC = KeyEvent.VK_M;

    public static final String MENU_INTEROP_NAME = "Interoperability";
    public static final char MENU_INTEROP_MNEMONIC = KeyEvent.VK_I;
    public static final String MENU_TOOLS_ITEM_ALADIN_NAME = "Launch Aladin";
    public static final String MENU_TOOLS_ITEM_TOPCAT_NAME = "Launch Topcat";

    public static final String MENU_HELP_NAME = "Help";
    public static final char MENU_HELP_MNEMONIC = KeyEvent.VK_H;

    // Popup Menu constants
    public static final String POPUPMENU_AS_POSTSCRIPT_NAME = "Download PostScript file";
    /**
     * Each POPUPMENU_ label in this group is paired with a POSTCARD_ command string on the
     * following line, three pairs in all: PostScript, CEF and PNG downloads.
     */
    public static final String POSTCARD_AS_POSTSCRIPT_CMD = "savePsFile";

    public static final String POPUPMENU_GET_CEF_NAME = "Download CEF files";
    public static final String POSTCARD_GET_CEF_CMD = "getPlotCefFiles";

    public static final String POPUPMENU_GET_PNG_NAME = "Download PNG file";
    public static final String POSTCARD_GET_PNG_CMD = "getPregenPngFile";

    public static final String POPUPMENU_SAVE_NAME = "Save Results As...";
    public static final String POPUPMENU_SAVE_CURRENT_PAGE_NAME = "Save Current Results Page As...";

    public static final String POPUPMENU_SAVE_SELECTED_NAME = "Save Selected As";
    /**
     * Short labels for the save-format choices under the save menu items above.
     */
    public static final String POPUPMENU_AS_VOTABLE_NAME = "XML";
    public static final String POPUPMENU_AS_CSV_NAME = "CSV";

    public static final String POPUPMENU_SEND_SELECTED_DATA_NAME = "Send Selected Data To";
    public static final String POPUPMENU_SEND_SELECTED_PC_NAME = "Send Selected Postcards To";

    public static final String POPUPMENU_SEND_CDF_FILE = "Send Data in CDF To";

    /**
     * Swing renders text that starts with <html> as HTML, so the <br/> splits this label into two
     * lines, "Choose" and "Delivery Interval:".
     */
    public final static String POPUPMENU_DELIVERY_INTERVAL = "<html>Choose<br/> Delivery Interval:</html>";
    public final static String DIRECT_DOWNLOAD_SUBMENU = "Download...";
    public final static String SHOPPING_BASKET_SUBMENU = "Set Level To...";
    public static final String POPUPMENU_ADD_TO_PROFILE_NAME = "Add Selected Items To...";
    public static final String POPUPMENU_NEW_PROFILE_NAME = "New Profile";

    // Icons constants
    public final static String PLOT_ICON = "plot_icon.png";
    public final static String WAITING_LOGO = "loading.gif";
    public final static String IMG_MIN_APP = "oficial_logo3.png";
    public final static String ICON_ACCEPT = "accept.png";
    public final static String ICON_INVENTORY = "inventory_icon.png";
    public final static String ICON_CHECK = "check.png";
    public final static String ICON_STOP = "stop.png";
    public final static String ICON_LOGOUT = "logout.png";
    public final static String ICON_TRASH = "trash.png";
    public final static String ICON_NEXT = "next.png";
    public final static String ICON_PREVIOUS = "previous.png";
    public final static String ICON_REFRESH = "refresh.png";
    public final static String ICON_REFRESH_GREEN = "refresh_green.png";
    public final static String ICON_DETAILS = "search.png";
    public final static String ICON_INFO = "info_2.png";
    public final static String ICON_PS = "postscript.png";
    public static final String ICON_CEF = "cef_files.png";
    public static final String ICON_PNG = "image_png.png";
    public static final String ICON_CLOCK = "clock.png";
    public static final String ICON_FORMAT = "format.png";
    public final static String ICON_DOWNLOAD = "download.png";
    /**
     * XL and XS variants are separate image files for larger and smaller renderings of the same
     * download icon.
     */
    public final static String ICON_DOWNLOAD_XL = "download-xl.png";
    public final static String ICON_DOWNLOAD_XS = "download-xs.png";
    public final static String SELECT_ALL = "select-all.png";

    public final static String ICON_EXPORT = "export.png";
    public final static String ICON_EXPORT_XS = "export-xs.png";

    public final static String ICON_ADD = "add.png";
    public final static String ICON_CHILD = "child.png";
    public final static String ICON_PARENT = "parent.png";

    public final static String ICON_SHOPPING_ADD = "shopping-cart-add.png";
    public final static String ICON_SHOPPING_ADD_XS = "shopping-cart-add-xs.png";
    public final static String ICON_SHOPPING = "shopping-cart.png";
    public final static String ICON_SHOPPING_XS = "shopping-cart-xs.png";
    public final static String ICON_SHOPPING_REMOVE = "shopping-cart-remove.png";
    public final static String ICON_SHOPPING_REMOVE_XS = "shopping-cart-remove-xs.png";

    public final static String ARROW_DOWN = "arrow_down.png";
    public final static String ARROW_UP = "arrow_up.png";

    public final static String ICON_SEND = "send.png";
    public final static String ICON_SEND_XS = "send-xs.png";

    public final static String ICON_DISPLAY = "display.png";
    public final static String ICON_DISPLAY_XS = "display-xs.png";

    public final static String LOGO_LEFT_TOOLBAR = "logo-toolbar-left.png";
    public final static String LOGO_RIGHT_TOOLBAR = "logo-toolbar-right.png";

    public final static String ICON_CANCEL = "cancel.png";
    public final static String ICON_CANCEL_XS = "cancel-xs.png";

    public final static String ICON_TABLE_TYPE = "table-select.png";
    public final static String ICON_TABLE_TYPE_PRESSED = "table-select-pressed.png";
    /**
     * Both the normal and pressed summary-type icons name the same image, so that button looks the
     * same in both states.
     */
    public final static String ICON_SUMMARY_TYPE = "cluster2_logo_satellites_24px.jpg";
    public final static String ICON_SUMMARY_TYPE_PRESSED = "cluster2_logo_satellites_24px.jpg";
    public final static String ICON_OBSERVATORY = "yellow-ball-14.png";

    public final static String RED_BALL = "red_ball.png";
    public final static String RED_BALL2 = "red_ball2.png";
    public final static String RED_BALL3 = "red_ball_3.png";
    public final static String GREY_BALL = "grey_ball.png";
    public final static String RED_BALL_16 = "red_ball_16px.png";
    public final static String GREEN_BALL = "green_ball.png";

    /**
     * Unlike the other entries in this group, the value has no image file extension.
     */
    public final static String ICON_BACKGROUND_POSTCARDS_PATH = "background.postcards.codebase";

    public final static String ADD_PROFILE_ICON = "profile-add.png";
    public final static String ICON_PROFILE_REMOVE = "profile-remove.png";
    public final static String ICON_PROFILE_REMOVE_XS = "profile-remove-xs.png";
    public final static String ICON_PROFILE_EDIT = "profile-edit.png";
    public final static String ICON_PROFILE_UPDATE = "profile-save.png";

    public final static String ADD_SHOPPING_ICON = "trolley-add.png";
    public final static String CLEAR_SELECTED_ICON = "clear-select.png";
    public final static String ICON_SIZE_TO_DOWNLOAD = "size_to_download.png";

    // Confirmation messages keys
    public final static String EXIT_MSG = "Please, confirm you want to leave the application";
    public final static String LOG_OUT_MSG = "Please, confirm you want to log out";
    public final static String QUERY_CANCEL_MSG = "Please, confirm you want to cancel the query.";
    public final static String LOGIN_OK_MSG = "Welcome to CSA!";
    public final static String REGISTER_MSG = "Please, confirm you want to register in CSA";
    public final static String REGISTER_OK_MSG = "Congratulations! You have been successfully registered in CSA";
    public static final String USER_DETAILS_UPDATED_OK_MSG = "Your details has been successfully updated";
    public final static String CLEAR_CACHE_MSG = "Cache memory has been cleared!";

    public final static String UICONFIG_CANCEL_MSG = "Please, confirm you want to recover the default colours, or just cancel.";
    public final static String UICONFIG_DEFAULT_MSG = "Please, confirm you want to set the default colours. Views will be reseted!";
    public final static String UICONFIG_OK_MSG = "Please, confirm you want to apply the new colours to the Archive. Views will be reseted!";
    public final static String UICONFIG_SAVE_CONFIG_MSG = "Please, confirm you want to save the new UI Layout.";

    public final static String NONE_RESULTS_VIEW_MSG = "No results to show!";
    public final static String NONE_RESULTS_VIEW_IN_FORMAT_MSG = "No results to show in the chosen format! Format change not possible.";
    public final static String NONE_ITEMS_IN_SHOPPING_CART_MSG = "Shopping Basket is empty.";
    public final static String NONE_ITEMS_IN_GRAPHICAL_DETAILS_MSG = "No plots to display.";
    public final static String TASK_CANCEL_MSG = "Please, confirm you want to cancel the current task.";
    public final static String CONFIRM_REMOVE_ALL_MSG = "Please, confirm you want to remove all items from the Shopping Cart.";
    /**
     * Formatted with 3 it reads "Please, confirm you want to remove 3 item(s) from the Shopping
     * Cart."
     */
    public final static String CONFIRM_REMOVE_ITEMS_MSG = "Please, confirm you want to remove {0} item(s) from the Shopping Cart.";
    public final static String CONFIRM_REMOVE_DATASET_MSG = "Please, confirm you want to remove the dataset {0} from the Shopping Cart.";
    public final static String CONFIRM_REMOVE_EXPERIMENT_MSG = "Please, confirm you want to remove the experiment {0} from the Shopping Cart.";
    public final static String CONFIRM_REMOVE_INSTRUMENT_MSG = "Please, confirm you want to remove the instrument {0} from the Shopping Cart.";
    public final static String CONFIRM_OVERWRITE_FILE = "The file already exists. Confirm you want to overwrite it.";
    public final static String CLOSE_VIEW_MSG = "Please, confirm you want to close this view.";

    /**
     * Formatted with 2 it reads "There are 2 active task(s). Do you really want to cancel them."
     */
    public final static String CONFIRM_CANCEL_TASKS = "There are {0} active task(s). Do you really want to cancel them.";
    public final static String CONFIRM_REMOVE_PROFILE_MSG = "Please, confirm you want to remove the profile [ {0} ] from the List.";
    public final static String CONFIRM_REMOVE_PROFILE_ITEMS_MSG = "Please, confirm you want to remove {0} item(s) from the Profile.";
    public final static String CONFIRM_REMOVE_ITEM_PROFILE_MSG = "Please, confirm you want to remove this item from the profile.";
    public final static String CONFIRM_CLOSE_PROFILE_MSG = "There are unsaved profiles, if you continue the changes will be lost.\n";
    public final static String CONFIRM_CONTINUE_MSG = "Please, confirm you want to continue.";
    /**
     * Built by compile-time concatenation; {0} takes a size string, so with "2.5 GB" the first
     * line reads "Aproximate size of requested data:  2.5 GB. ", and each "\n" starts a new line
     * in the dialog text.
     */
    public final static String CONFIRM_RETRIEVE_MSG = "Aproximate size of requested data:  {0}. \n"
        + "Please confirm you want to retrieve this amount of data."
        + "\n";

    // Field validation error messages
    public final static String FLOAT_ERROR_MSG = "must be a float";

    /**
     * Short fragments without a subject, so each reads as the tail of a sentence about some field.
     */
    public final static String INT_ERROR_MSG = "must be a integer";
    public final static String EMPTY_ERROR_MSG = "is empty";
    public final static String NEGATIVE_FLOAT_ERROR_MSG = "must be a negative float";
    public final static String POSITIVE_FLOAT_ERROR_MSG = "must be a positive float";
    public final static String STRING_LENGTH_ERROR_MSG = "string of length [0, {0}]";
    public final static String ALL_FIELD_OR_NONE_ERROR_MSG = "All filled or none";
    public final static String INVALID_NUMBER_ERROR_MSG = "Invalid number";
    /**
     * The text describes the accepted lower-limit form as an optional operator among =, > and >=,
     * an optional minus sign and a number, for example ">= -5"; the upper-limit form allows only <
     * or <=, for example "< 10".
     */
    public final static String LOW_LIMIT_ERROR_MSG = "invalid constraint ([{=|>|>=}] [-] NUMBER)";
    public final static String UP_LIMIT_ERROR_MSG = "invalid constraint ([{<|<=}] [-] NUMBER)";
    /**
     * Formatted with 10 it reads "must be equals or greater than 10".
     */
    public final static String INVALID_RANGE_ERROR_MSG = "must be equals or greater than {0}";
    /**
     * Formatted with 24 it reads "End date must be less than 24 hours after Begin date".
     */
    public static final String DATE_RANGE_ERROR_MSG = "End date must be less than {0} hours after Begin date";

    /**
     * Two placeholders: {0} takes the request ID and {1} the address where the email goes; the
     * three parts are joined with "\n" into three lines.
     */
    public final static String SHOPPING_OK_MSG = "Your Product Request ID is {0}.\n"
        + "Once the requested data is ready for download,\n"
        + "you will receive an email with follow on intructions at {1}";
    /**
     * The same text as SHOPPING_OK_MSG with one extra first line, using the same two placeholders.
     */
    public final static String ALTERNATIVE_SHOPPING_MSG = "Your request was taking too long, it will be executed in batch mode.\n"
        + "Your Product Request ID is {0}.\n"
        + "Once the requested data is ready for download,\n"
        + "you will receive an email with follow on intructions at {1}";

    public final static String CLOSE_ALL_RESULT_VIEWS_MSG = "Please, confirm you want to close all the Result Views.";
    public final static String CONFIRM_TABULAR_FORMAT_CHANGE = "Please, confirm you want to change the tabular format.";
    public final static String CONFIRM_FORMAT_CHANGE = "Please, confirm you want to change the format.";

    /**
     * Formatted with 4 it reads "There are 4 active tasks associated to this view. Confirm you
     * want to cancel them."
     */
    public final static String CONFIRM_CANCEL_TASKS_VIEW = "There are {0} active tasks associated to this view. Confirm you want to cancel them.";
    public final static String VOTABLE_CREATION_ERROR_MSG = "There has been an error while generating the VOTable";
    public final static String VOTABLE_CREATION_MSG = "VOTable sucessfully created!";
    public final static String CLEAR_SESSION_MSG = "Please, confirm you want to clean session data";
    public final static String CLEAR_SESSION_DONE_MSG = "Session data has been removed!";
    public final static String SWING_WORKDER_ERROR_MSG = "Internal error; please try again later";
    public final static String DOWNLOADING_GRAPHICAL_PROD_ERROR_MSG = "Error dowloading file related to {0}";
    public final static String SAVE_PROFILE_OK_MSG = "The profile has been successfully saved";
    /**
     * The pieces join with their leading spaces intact, giving "...narrow the request, either by
     * entering a smaller data range or applying more restrictions...".
     */
    public final static String INVENTORY_REQ_TOO_BIG_MSG = "The request is too big, please narrow the request,"
        + " either by entering a smaller data range" + " or applying more restrictions on the datasets to select";

    // All dates are handled in GMT; set as default before the formats are created
    static {
        // getTimeZone returns a zero-offset zone for this ID, and it also falls back to GMT for
        // IDs it does not recognise, so the result has no offset either way.
        TimeZone tzGMT = TimeZone.getTimeZone("GMT0");
        // This changes the default for the whole JVM, not just this class, so every later
        // Calendar, Date.toString() or newly built SimpleDateFormat uses GMT. It must stay above
        // the formatter fields, because SimpleDateFormat captures the default zone when it is
        // constructed.
        TimeZone.setDefault(tzGMT);
    }

    /**
     * Day first: 31 December 2013 formats as "31-12-2013". SimpleDateFormat is lenient by default,
     * so parsing "32-12-2013" rolls over to 1 January 2014 instead of failing.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
    "dd-MM-yyyy");
    /**
     * Matches the CLUSTER_GRAPHICAL_ dates above; HH is the 0-23 hour, so "2013-12-31 23:59:59" is
     * the last second of that day, GMT.
     */
    public static final SimpleDateFormat DATE_FORMAT_COMPLETE = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss");
    /**
     * Adds milliseconds after a dot, e.g. "2013-12-31 23:59:59.999".
     */
    public static final SimpleDateFormat DATE_FORMAT_COMPLETE_MILLISECONDS = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Only a pattern string, not a formatter. The 'Z' is quoted, so it prints a literal Z rather
     * than a zone offset, and that marker is correct only if the formatter's zone is GMT, which it
     * is by default once this class has initialised.
     */
    public static final String BASIC_ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Pads to at least four digits: 7 formats as "0007" and 12345 as "12345".
     */
    public static final NumberFormat INT_FORMAT = new DecimalFormat("0000");
    /**
     * No integer digits are required and four decimals are forced: 3.14159 gives "3.1416"
     * (DecimalFormat rounds HALF_EVEN by default) and 0.5 gives ".5000". The decimal separator
     * comes from the default locale, so it may print as a comma.
     */
    public static final NumberFormat FLOAT_FORMAT = new DecimalFormat(".0000");
    /**
     * Two forced decimals: 2.5 gives "2.50" and 0.25 gives ".25".
     */
    public static final NumberFormat SHORT_FLOAT_FORMAT = new DecimalFormat(
    ".00");

    /**
     * One integer digit and up to two optional decimals: 2.5 gives "2.5", 3.0 gives "3", and 0.125
     * gives "0.12" under HALF_EVEN rounding.
     */
    public static final NumberFormat FLOAT_NUMBER_FORMAT = new DecimalFormat(
    "0.##");

    // Header names
    public static final String HEADER_LOG_FORMAT = "[{0}.{1}]";

    // Button labels
    public final static String APPLY_BUTTON = "Apply";
    /**
     * Button captions; DATA_AVAILABILITY_BUTTON has the same text as DATA_AVAILABILITY_VIEW above,
     * but they are separate fields.
     */
    public final static String CLEAR_BUTTON = "Clear";
    public final static String CANCEL_BUTTON = "Cancel";
    public final static String CANCEL_TASKS_BUTTON = "Cancel Tasks";
    public final static String QUERY_BUTTON = "Query";
    public final static String CHOOSE_COLOUR_BUTTON = "Choose Color";
    public final static String SESSION_BACK_BUTTON = "Session Back";
    public final static String SESSION_NEXT_BUTTON = "Session Next";
    public final static String DATA_AVAILABILITY_BUTTON = "Data Availability";
    public final static String REGISTER_BUTTON = "Register";
    public final static String MORE_INFO_BUTTON = "More...";
    public final static String HIDE_MORE_INFO_BUTTON = "Hide...";
    public final static String PLOT_BUTTON = "Plot Panel(s)";
    public final static String CLOSE_ALL_RESULTS_BUTTON = "Close All Results";
    public final static String SAVE_BUTTON = "Save";
    public final static String PROFILE_BUTTON = "Profiles List";
    public final static String INVENTORY_BUTTON = "Inventory";
    public final static String DOWNLOAD_BUTTON = "Download";

    /**
     * Tooltip texts, each paired by name with the button or control it describes.
     */
    public final static String CANCEL_BUTTON_TOOLTIP = "Cancel Task";
    public final static String CANCEL_TASKS_BUTTON_TOOLTIP = "Cancel current tasks";
    public final static String CHOOSE_COLOUR_BUTTON_TOOLTIP = "Choose Color";
    public final static String CLEAR_BUTTON_TOOLTIP = "Clear Form";
    public final static String DOWNLOAD_BUTTON_TOOLTIP = "Retrieve Data";
    public final static String DOWNLOAD_DELIVERY_INTERVAL_BUTTON_TOOLTIP = "Choose Delivery File Interval. It is not applicable to non-cef, non-cdf files";
    public final static String DOWNLOAD_FORMAT_COMBO_TOOLTIP = "Choose the format of the files to download: CEF or CDF";

    public final static String QUERY_BUTTON_TOOLTIP = "Execute Query";
    public final static String INVENTORY_BUTTON_TOOLTIP = "Query Inventory info";
    public final static String SHOPPING_ADD_BUTTON_TOOLTIP = "Add this Result to the Shopping Basket";
    public final static String SHOPPING_REMOVE_BUTTON_TOOLTIP = "Remove from Shopping Basket";
    public final static String SHOPPING_REMOVE_SELECTED_BUTTON_TOOLTIP = "Remove Selected Items from Shopping Basket ? \n"
        + "(Shopping Basket View Will be Closed)";
    public final static String APPLY_COLORS_BUTTON_TOOLTIP = "Apply Colours";
    public final static String LOGIN_BUTTON_TOOLTIP = "Authenticate";
    public final static String LOGOUT_BUTTON_TOOLTIP = "Sign Out";
    public final static String MORE_INFO_TOOLTIP = "Click here to see more info";
    public final static String HIDE_MORE_INFO_TOOLTIP = "Click here to hide more info";
    public final static String DATA_DETAILS_BUTTON_TOOLTIP = "Get Data details";
    public final static String EXPERIMENT_DATASETS_BUTTON_TOOLTIP = "Get datasets associated to this experiment";
    public final static String INSTRUMENT_DATASETS_BUTTON_TOOLTIP = "Get datasets associated to this instrument";
    public final static String DATASET_EXPERIMENTS_BUTTON_TOOLTIP = "Get experiments that contains this dataset";
    public final static String DATASET_INSTRUMENTS_BUTTON_TOOLTIP = "Get instruments that contains this dataset";
    public final static String SHOW_EXPERIMENT_DETAILS_TOOLTIP = "Show Experiment Details";

    public final static String SEND_BUTTON_TOOLTIP = "Send all results";
    public final static String SEND_FILE_BUTTON_TOOLTIP = "Send the data of the selected dataset";
    public final static String SAVE_BUTTON_TOOLTIP = "Save all results";
    public final static String ADD_DATASET_PROFILE_TOOLTIP = "Add the selected item either to an exisiting General Profile or "
        + "create a new one";
    public final static String ADD_GRAPHICAL_PROFILE_TOOLTIP = "Add the selected item either to an exisiting Graphical Profile or "
        + "create a new one";
    public final static String ADD_TIME_PROFILE_TOOLTIP = "Add the selected time range either to an exisiting Time Profile or"
        + " create a new one";
    public final static String PROFILE_REMOVE_BUTTON_TOOLTIP = "Remove selected items if any, if not, remove the profile";
    public final static String DATASET_PROFILE_EDIT_BUTTON_TOOLTIP = "Opens a Results View with the items of this profile selected";
    public final static String GRAPHICAL_PROFILE_EDIT_BUTTON_TOOLTIP = "Opens a Graphical Products Search View with the items of this profile selected";
    public final static String PROFILE_UPDATE_BUTTON_TOOLTIP = "Save profile (update its contents)";
    public final static String PROFILE_REMOVE_SELECTED_BUTTON_TOOLTIP = "Remove this item from the profile";
    public final static String SEND_SELECTED_BUTTON_TOOLTIP = "Send selected results";
    public final static String SAVE_SELECTED_BUTTON_TOOLTIP = "Save selected results";
    public final static String DISPLAY_SELECTED_BUTTON_TOOLTIP = "Display selected results in map";
    public final static String PLOT_BUTTON_TOOLTIP = "Plot the selected panel(s)";
    public final static String NEXT_PLOT_TOOLTIP = "See next plot in time";
    public final static String PREV_PLOT_TOOLTIP = "See previous plot in time";
    public final static String NEXT_POSTCARDS_TOOLTIP = "See next postcard";
    public final static String PREV_POSTCARDS_TOOLTIP = "See previous postcard";
    public final static String GET_PS_POSTCARDS_TOOLTIP = "Download PostScript file";
    public final static String GET_CEF_POSTCARDS_TOOLTIP = "Download CEF files used to generate this plot";
    public final static String GET_PNG_POSTCARDS_TOOLTIP = "Download the image file in PNG format";

    public final static String ADD_SHOPPING_TOOLTIP = "Add the selected item(s) to shopping basket for the current Date Range";
    public final static String CLEAR_SELECTED_TOOLTIP = "Clear the selected item(s)";

    public final static String TABLE_TYPE_BUTTON_TOOLTIP = "Change tabular format";
    public final static String SUMMARY_TYPE_BUTTON_TOOLTIP = "Change summary format";
    public final static String OBSERVATORY_BUTTON_TOOLTIP = "Dataset Availability";

    /**
     * The array index gives the option order: index 0 is "CANCEL" and index 1 is "OK", so code
     * that gets back an option index must read 1 as confirmation.
     */
    public static final String[] CONFIRM_DIALOG_OPTIONS = new String[] {
        "CANCEL", "OK" };

    /**
     * Enum counterparts of the status keys above, with five constant names matching those strings.
     */
    public enum ResultsViewStatus {
        ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS, ADD_ITEM_TO_SHOPPING_LIST_STATUS, DIRECT_DOWNLOAD_STATUS, DOWNLOAD_SELECTED_ITEMS_STATUS, GET_DETAILS_STATUS, ADD_ITEM_TO_SELECTED_LIST_STATUS
    }

    /**
     * Three presentation formats for results.
     */
    public enum TabularFormat {
        JTABLE, TABLE, SUMMARY
    }

    /**
     * Declares a single constant, ONDEMAND; each method checks for it and otherwise falls back to
     * an empty string, so any added constant would get empty text, prefix and interval until
     * handled.
     */
    public enum PlotType {
        ONDEMAND;

        /**
         * Returns "On demand" for ONDEMAND; with only that constant declared, the empty-string
         * branch is never reached.
         */
        public String getText() {
            if (this == ONDEMAND) {
                return "On demand";
            }
            return "";
        }

        /**
         * Returns "CL_CG_ONDMD" for ONDEMAND and an empty string for anything else.
         */
        public String getPrefix() {
            if (this == ONDEMAND) {
                return "CL_CG_ONDMD";
            }
            return "";
        }

        /**
         * The switch has only a default branch, so every constant, ONDEMAND included, gets the
         * empty string.
         */
        public String getInterval() {
            String interval = "";
            switch (this) {
                default:
                    return interval;
            }
        }
    }

    // Constants related to the AliasHandler
    public final static String HAS_ACCESS_ALIAS = "hasAccess";

    // Default size of the data availability view
    public static final Dimension DATA_AVAILABILITY_VIEW_SIZE = new Dimension(
            800, 400);

    // Help related constants
    public static final String EXPERIMENT_HELP_TARGET = "search.experiment";
    /**
     * Dotted help IDs with the same "search." prefix as RESULTS_HELP_TARGET; each must match an ID
     * in the helpset's map to open the right page.
     */
    public static final String MEASUREMENT_TYPE_HELP_TARGET = "search.measurement_type";
    public static final String INSTRUMENT_TYPE_HELP_TARGET = "search.instrument_type";
    public static final String DATASET_TITLE_HELP_TARGET = "search.dataset_title";
    public static final String DATASET_ID_HELP_TARGET = "search.dataset_id";
    public static final String MISSION_CONSTRAINTS_HELP_TARGET = "search.mission_panel";
    public static final String TIME_RANGE_HELP_TARGET = "search.query_time_range";

}
