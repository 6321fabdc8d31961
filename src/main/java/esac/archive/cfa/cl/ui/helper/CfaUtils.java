package esac.archive.cfa.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.HelpContentsNotFoundException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.helper.ExceptionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.RetrievalDialog;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.widgets.help.HelpFactory;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.ResultBeanManager;
import esac.archive.absi.modules.common.producerconsumer.resultbean.VOTableManager;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.cl.remoting.CFAServiceProxy;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.producerconsumer.CfaCSVManager;
import esac.archive.cfa.cl.ui.controller.producerconsumer.CfaVOTableManager;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.panel.ResultsView;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetInventoryTO;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.InstrumentTO;
import esac.archive.cfa.common.model.transferobjects.ObservatoryTO;
import esac.archive.cfa.common.model.transferobjects.PanelTO;
import esac.archive.cfa.common.model.transferobjects.ParameterTO;
import esac.archive.cfa.common.model.transferobjects.SourceDatasetTO;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;
import esac.archive.cfa.common.model.transferobjects.TimeRangeTO;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.infonode.docking.DockingWindow;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class with variety of Useful Methods used by UI.
 *
 */
public class CfaUtils {

    private static Logger logger = Utils.getLogger(CfaUtils.class);

    private static UserTO anonymousUser = null;
    /**
     * Help Factory
     */
    private static HelpFactory helpFactory = null;


    /**
     * Returns active logger.
     * @return Logger
     */
    public static Logger getLogger() {
        // The fallback applies only when the field holds null. The "log.level" system property
        // sets the level, and Level.toLevel keeps the current level when the property is absent or
        // unrecognised.
        if (logger == null) {
            logger = Logger.getLogger("esac.archive.cfa");
        	logger.setLevel(Level.toLevel(System.getProperty("log.level"), logger.getLevel()));
        }
        return logger;
    }

    /**
     * Gets the Help Factory.
     * @return HelpFactory
     * @throws UIArchiveException
     */
    public static HelpFactory getHelpFactory() throws UIArchiveException {

    	// The factory is cached after the first success. After a failure the field stays null, so
    	// the next call tries again.
    	if (helpFactory == null) {
    		try {
    			helpFactory = HelpFactory.getInstance("CfaHelp.hs", "HelpAnchor");
    		} catch (Exception e) {
    			if (logger.isDebugEnabled()){
    			    e.printStackTrace();
    			}
    			logger.error("Error in getHelpFactory: " + getErrorMesssage(e));
    			// The cause is only logged. Callers get the message key "missing.help.contents".
    			throw new HelpContentsNotFoundException("missing.help.contents");
    		}
       }
        return helpFactory;
    }

    /**
     * Tries to read an image icon from a file name. Returns null if the file is
     * not found.
     * <p>
     * The icon is loaded as a class path resource from the image resource
     * directory of the application.
     *
     *
     * @param filename
     *            name of target image file
     * @return ImageIcon recovered or null if file is missing
     */
    public static ImageIcon readImageIcon(final String filename) {
        try {
            final String pathImg =
                    "/esac/archive/cfa/cl/ui/resource/image/" + filename;

            // getResource returns null for a missing file. Building the icon then fails and the
            // catch turns that into a null return.
            final URL url = CfaUtils.class.getResource(pathImg);

            return new ImageIcon(url);

        } catch (final Exception e) {
            return null;
        }

    }

    /**
     * This method basically converts a CFAItem to a String which is more
     * readable for the user.
     * @param item
     *            The CftItem to convert to String.
     * @return String The String represtentation of the CFAItem.
     */
    public static String getItemType(ResultBeanItem item) {

        if (item instanceof DatasetTO) {
            return "Datasets";
        } else if (item instanceof ExperimentTO) {
            return "Experiments";
        } else if (item instanceof InstrumentTO) {
            return "Instruments";
        } else {
            return null;
        }
    }

    /**
     * This method basically converts a ProfileTO to a String which is more
     * readable for the user.
     * @param item
     *            The ProfileTO to convert to String.
     * @return String The String representation of the ProfileTO.
     */

    public static String getProfileType(ResultBeanItem item) {

        // Any other type, including null, is reported as "Time".
        if (item instanceof DatasetProfileTO) {
            return "General";
        } else if (item instanceof GraphicalProfileTO) {
            return "Graphical Products";
        } else {
            return "Time";
        }
    }

    /**
     * Given the height (integer) obtains the width from a height.
     * @param height
     *            int
     * @return int
     */
    public static int getWidth(int height) {
        // Fixed aspect ratio between height and width

        return (int)
                     Math.
                     abs(new Double(height).doubleValue() / Constants.RATIO);

    }

    /**
     * Given the property holding a height, obtains the width from that height.
     *
     * @param heightProperty
     *            String
     * @return int
     * @throws Exception
     */
    public static int getWidth(final String heightProperty) throws Exception {

        // The property value must parse as an int, or NumberFormatException is thrown.
        int boundary = Integer.parseInt(Utils.getProperty(heightProperty).toString());
        return getWidth(boundary);
    }

    /**
     * This method returns the user error message.
     * @param exceptionResult
     *            Exception
     * @return String
     */
    public static String getErrorMesssage(final Exception exceptionResult) {

        // A null exception gives a null message. Otherwise the user text is looked up through the
        // ErrorMap resource.
        if (exceptionResult == null) {
            return (null);
        }

        ExceptionHandler errorHandler =
                        ExceptionHandler.getInstance(
                        "esac.archive.cfa.cl.ui.resource.ErrorMap");

        return errorHandler.getMessageUser(exceptionResult);

    }


    /**
     * Formats a String removing the nulls.
     *
     * @param text
     *            original Object
     * @return String formatted String
     */
    public static String formatString(final Object text) {

        return (Utils.isEmpty(text)) ? "" : text.toString();

    }

    /**
     * Formats a String using a format.
     *
     * @param text
     *            original Object
     * @param format
     *            to transform
     * @return String formatted String
     */
    public static String formatString(final Object text, final String format) {

        if (Utils.isEmpty(text)) {

            return "";

        } else {

            // The text fills placeholder {0}. For example, the format "({0})" with "abc" gives
            // "(abc)".
            return (MessageFormat.format(format, new Object[] {
                    text.toString() }));

        }

    }

    public static String getArchiveName() {
        try {
            // Any failure reading the property yields "".
            return Utils.getProperty("archive.name");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Formats a float using the FLOAT_FORMAT.
     *
     * @param number
     *            original Number
     * @return String formatted Number
     */
    public static String formatFloat(final Number number) {

        if (number == null) {
            return "";
        } else {
            return (Constants.FLOAT_FORMAT.format(number));
        }
    }

    /**
     * Formats a float using the FLOAT_NUMBER_FORMAT.
     *
     * @param number
     *            original Number
     * @return String formatted Number
     */
    public static String formatFloatNumber(final Number number) {

        if (number == null) {
            return "";
        } else {
            return (Constants.FLOAT_NUMBER_FORMAT.format(number));
        }
    }


    /**
     * Formats a float using the INT_FORMAT.
     *
     * @param number
     *            original Number
     * @return String formatted Number
     */
    public static String formatInteger(final Number number) {

        if (number == null) {
            return "";
        } else {

            return (Constants.INT_FORMAT.format(number));
        }
    }

    /**
     * Returns true if the passed String is parsable to an Integer, false
     * otherwise.
     *
     * @param s
     *            String to check.
     * @return boolean
     */
    public static boolean isParsableToInt(final String s) {
        try {
            // A null or out-of-range input, such as "2147483648", throws NumberFormatException and
            // so gives false.
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException nfe)   {
            return false;
        }
    }

    /**
     * Returns true if the postcard given is on demand. Else returns false.<br>
     * @param postcard
     *            String
     * @return boolean True if On-demand postcard.
     */
    public static boolean isOnDemandPlot(final String postcard) {
        // The test is case-insensitive. A null postcard throws NullPointerException.
        return !postcard.toLowerCase().contains("pregen");
    }


    /**
     * Formats the bytes received.
     *
     * @param bytes
     * @return String
     */
    public static String formatFileSize(final Double bytes) {

        if (Utils.isEmpty(bytes)) {

            return "";

        } else {

            double castedBytes = (double) bytes;

            // We check if it is possible to use GBytes
            double gBytes = castedBytes / 1000000000;
            // Units are decimal (powers of 1000) and the test is strictly greater than 1. For
            // example, 1,500,000 bytes gives 1.5 MB, but exactly 1,000,000 gives mBytes of 1,
            // which falls through to "1000KB".
            if (gBytes > 1) {

                return (formatFloatNumber(new Double(gBytes))
                        + "GB");
            }

            // We check if it is possible to use MBytes
            double mBytes = castedBytes / 1000000;
            if (mBytes > 1) {

                return (formatFloatNumber(new Double(mBytes))
                        + "MB");
            }

            // We check if it is possible to use KBytes
            double kBytes = castedBytes / 1000;
            if (kBytes > 1) {

                return (formatFloatNumber(new Double(kBytes))
                        + "KB");
            }

            return formatFloatNumber(new Double(castedBytes))
                    + "bytes";
        }

    }


    /**
     * Returns the key used in the cache to retrieve the postcards. Currently
     * no key is composed and null is always returned.
     * @param retrievalBean RetrievalBean
     * @return String
     */
    public static String getKeyCacheForRetrievingPostcards(final RetrievalBean retrievalBean) {

    	return null;

    }


    /**
     * Method that assigns a thread to a swingworker task is received, having in
     * mind the scenario in which there are no available threads.
     *
     * @param workerTask
     *            task to be launched to the threadpool
     * @param parentFrame
     *            root of the class that extends swingworker (used as the
     *            parentFrame of the JOptionPane that is shown)
     * @param errorTitle
     *            title used in JOptionPane when no threads are available
     */
    public static void assignTaskToThreadPool(final SwingWorker workerTask,
            final Frame parentFrame,
            final String errorTitle) {
        try {
            ThreadPool.getInstance().assign(workerTask);

        } catch (UnavailableThreadsException e) {

            // If no thread is free, the task is not run and an error dialog is shown instead. The
            // exception is not passed on.
            UIArchiveException ase = new UIArchiveException(e,
                    "no.available.threads");
            CfaViewUtils.showError(ase,
                                errorTitle,
                                parentFrame);
        }
    }

    /**
     * Returns an array with numbers between begin and end.
     *
     * @param begin
     *            value of the first position of the array
     * @param end
     *            last position (included) of the array
     * @param addAnyValue
     *            whether it should add at the beginning of the array an any
     *            value
     * @return an array with numbers between begin and end
     */
    public static String[] createNumbersArray(final int begin, final int end,
            final boolean addAnyValue) {

        // There is one slot for "All" when addAnyValue is set, plus the inclusive range. For
        // example, begin 1 and end 3 give ["All","1","2","3"], or ["1","2","3"] without it.
        String[] theArray = new String[(end - begin + (addAnyValue ? 2 : 1))];

        int index = 0;

        if (addAnyValue) {
            theArray[index++] = "All";
        }

        for (int i = begin; i <= end; i++) {

            theArray[index++] = (new Integer(i)).toString();
        }

        return theArray;
    }

    /**
     * Returns the real path of an image
     *
     * @param imageFileName
     *            to recover
     * @return String with the real path of the image
     */
    public static String getPathImage(final String imageFileName) {

        StringBuffer path = new StringBuffer();

        path.append("/esac/archive/cfa/cl/ui/resource/image/");
        path.append(imageFileName);

        return path.toString();
    }

    public static String getPathMethod(final String method,
                                       final Class<?> inputClass) {

        final String[] params = new String[]{inputClass.getName(), method};
        // For example, method "run" on class a.b.Foo gives "[a.b.Foo.run]".
        return MessageFormat.format("[{0}.{1}]", params);
    }

    /**
     * Returns a String with the information for a RetrievalBean.
     * @param retrievalBean RetrievalBean
     * @return String
     */
    public static  String getRetrievalBeanToString(
            final RetrievalBean retrievalBean) {

        StringBuffer text = new StringBuffer();

        Set<RetrievalElement> reSet = retrievalBean.getRetrievalElementSet();

        Iterator<RetrievalElement> it = reSet.iterator();

        while (it.hasNext()) {

            RetrievalElement element = it.next();

            Hashtable<String, String> table = element.getHashtable();

            Iterator<String> it2 = table.keySet().iterator();

            while (it2.hasNext()) {

                String key = it2.next();

                // Each key/value pair goes on its own line, indented by two spaces. The order
                // follows set and hashtable iteration, so it is not fixed.
                text.append("\n  " + key + " = " + table.get(key));
            }
        }


        return text.toString();
    }

    /**
     * Method to get the file name from a url.<br>
     * For example :<br>
     * "http://archive.example/post_d0000_2h_L1_T2_S4_APaS_full",<br>
     * would return "post_d0000_2h_L1_T2_S4_APaS_full"<br>
     * @param url
     *            URL
     * @return String The name of the file to get.
     */
    public static String getFileName(final URL url) {

    	String file = url.getFile();

    	// StringTokenizer skips empty tokens, so a trailing slash is ignored. A path made only of
    	// slashes leaves fileName null.
    	StringTokenizer st = new StringTokenizer(file, "/");

    	String fileName = null;

    	while (st.hasMoreTokens()) {
    		fileName = st.nextToken();
    	}

    	return fileName;
    }


    /**
     * Method to get the file name from a URL.<br>
     * If the URL belongs to an ECC product, it extends the name to include the
     * archive identifier plus the product id. For example :<br>
     * "http://archive.example/ecc/&lt;archiveid&gt;/&lt;productid&gt;"<br>
     * @param url URL
     * @return String The name of the file to get.
     */
    public static String getExtendedFileName(final URL url) {

        String file = url.getFile();

        if (file.indexOf("/ecc/") < 0) {
            return getFileName(url);
        }

        // The last two path segments are joined with "_". For example, "/ecc/A1/P7" gives "A1_P7".
        // The result includes any query part, because getFile keeps it.
        String[] st = file.split("/");
        return st[st.length - 2] + "_" + st[st.length -1];
    }


    /**
     * Serializes a list of values into a String with the values separated by a comma (",").<br>
     * @param list Object list
     * @return String A String with the list of values serialized
     */
    public static String serializeList(List<?> list) {

        StringBuffer listSerialized = new StringBuffer();

        // A null or empty list gives "". Elements are written with their toString, and null
        // elements as "null". An element that contains a comma cannot be read back intact by
        // parseSerializedList.
        if ((list == null) || (list.isEmpty())) {
            return listSerialized.toString();
        }

        for (int i = 0; i < list.size(); i++) {

            if (i > 0) {
                listSerialized.append(",");
            }

            listSerialized.append(list.get(i));
        }

        return listSerialized.toString();
    }


    /**
     *
     *
     * To save all results, the method calls ActionHandler.doExecuteQuery.
     * However, it is not worth to return all results into an object result
     * bean, since it may run out of memory. So, in order to save all the
     * results, we will launch a producerConsumer pattern: ResultBeanManager
     * will launch x producers (ResultBeanProducer) which will be in charge of
     * getting all the data asking for many pages with y size until all results
     * are recovered. The consumer is in charge of writing the file. All the
     * data obtained by ResultBeanManager will go to the given queue.
     *
     *
     *
     * @param query
     *            Query
     * @param user
     *            UserTO
     * @param queue
     *            IBlockingQueue<ResultBean> queue
     * @param consumerManager
     *            AbstractConsumerManager<ResultBean> consumerManager
     * @param waitToFinish
     *            boolean
     * @throws UIArchiveException
     *             The exception thrown.
     * @throws InterruptedException
     *             in case of any interrupted exception
     */
    public static void saveResults(final QueryBean query,
    			   final UserTO user,
                               final IBlockingQueue<ResultBean> queue,
                               final AbstractConsumerManager 
                               <ResultBean> consumerManager,
                               final boolean waitToFinish)
    throws UIArchiveException, InterruptedException {

        // Getting results number
        PaginationQB pagination =
            new PaginationQB(Constants.DEFAULT_PAGE_NUMBER,
                             Constants.PRODUCER_CONSUMER_PAGE_SIZE);
        // This overwrites the pagination on the caller's own query object, so the caller sees page
        // size 100 after the call. The first request only learns the total count and the page size
        // the server actually applies.
        query.setPaginationQB(pagination);

        ResultBean resultBean =
            ActionHandler.doExecuteQuery(query, user);

        // A partial last page counts as one more page
        int remainingItems =
            resultBean.getPaginationRB().getCountItems().intValue()
            % resultBean.getPaginationRB().getPageSize().intValue();

        int numPages =
            resultBean.getPaginationRB().getCountItems().intValue()
            / resultBean.getPaginationRB().getPageSize().intValue();

        if (remainingItems > 0) {
            numPages++;
        }

        // Five producers fetch the pages concurrently into the bounded queue. The consumer writes
        // the file as pages arrive, so the whole result is never held in one bean.
        AbstractProducerManager<ResultBean> prodManager =
            new ResultBeanManager(queue,
                                  5,
                                  query,
                                  numPages,
                                  resultBean.getPaginationRB().getPageSize(),
                                  CFAServiceProxy.getInstance(),
                                  user);
        // Producers start before consumers so the queue begins filling. A consumer started first
        // would just block on the empty queue.
        prodManager.runProducers();
        consumerManager.runConsumers();

        if (waitToFinish) {
            try {
                // If the wait is interrupted, the producers are cancelled before the exception is
                // rethrown, so no thread keeps querying the server for a file that will be
                // deleted.
                consumerManager.join();
            } catch (InterruptedException e) {
                prodManager.cancelProducers();
                throw e;
            }
        }

    }

    /**
     * This method saves all selected results to the file the consumer manager
     * given points.
     *
     *
     * @param consumerManager
     *            AbstractConsumerManager<ResultBean>
     * @param waitToFinish
     *            boolean
     * @throws FileNotFoundException
     *             The exception thrown in case the file is not found.
     * @throws InterruptedException
     *             in case of any interrupted exception
     */
    public static void saveSelectedResults(
                              final AbstractConsumerManager
                              <ResultBean> consumerManager,
                              final boolean waitToFinish)
    throws FileNotFoundException, InterruptedException {

        // Only consumers are started here. The queue must already hold all beans and have
        // producersEnded signalled, or join waits forever.
        consumerManager.runConsumers();

        if (waitToFinish) {
            consumerManager.join();
        }

    }

    /**
     * Transforms a normal file to a file scheme URL.
     * @param file The file to be transformed to URL.
     * @return String The file scheme URL from the given file.
     */
    public static String getUrlAssociated(final String file) {
        String destUrl;
        String fileToSearch;

        fileToSearch = file;
        while (fileToSearch.indexOf("\\") != -1) {
            // Every backslash is replaced by a slash, one at a time. For example, "C:\my
            // dir\a.txt" becomes "C:/my dir/a.txt".
            fileToSearch = fileToSearch.substring(0, fileToSearch.indexOf("\\")) + "/" +
                    fileToSearch.substring(fileToSearch.indexOf("\\") + 1, fileToSearch.length());
        }
        // A leading slash is dropped because the prefix added below already ends in one.
        if (fileToSearch.startsWith("/")) {
            fileToSearch = fileToSearch.substring(1, fileToSearch.length());
        }
        try {
            destUrl = URLEncoder.encode(fileToSearch, "UTF-8");
            // Spaces are encoded by URLEncoder as "+"; transform them to "%20".
            destUrl = destUrl.replace("+", "%20");
            destUrl = "file://localhost/" + destUrl;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeArchiveNestedException("Encoding specified is not supported", e);
        }
        return destUrl;
    }

    /**
     * Shows a dialog fo rth user to select the name of the resulting file when 
     * downloading data from the archive.
     * @param urlData file URL to download
     * @param user user currently logged in.
     * @param defaultSelectedFile Name of the default file name.
     * @param associatedFrame Frame associated to the resulting file choice 
     * dialog.
     */
    public static void showFileChooser(final URL urlData,
                                       final UserTO user,
                                       final File defaultSelectedFile,
                                       final Component associatedFrame) {
        File selectedFile = getFileChosen(defaultSelectedFile, associatedFrame);
        // Nothing happens if the user cancels or declines to overwrite.
        if (selectedFile == null) {
            return;
        }
        UserTO downloadUser = getUserToDownloadData(user, urlData);
        RetrievalDialog rd = new RetrievalDialog(urlData.toExternalForm(),
                                                 selectedFile.getAbsolutePath(),
                                                 downloadUser.getUserName(),
                                                 downloadUser.getPassword());
        rd.setVisible(true);
    }
    
    /**
     * Returns the user that should be used to start the download process of the file
     * defined in url
     * @param loggedUser user that is logged in the UI
     * @param url file that should be downloaded
     * @return user that should be used to start the download process of the file
     * defined in url
     */
    public static UserTO getUserToDownloadData(final UserTO loggedUser, 
    		                                   final URL url) {
    	// Paths containing "ftp_public", or a missing logged user, are downloaded as the shared
    	// anonymous user.
    	if (url.getPath().contains("ftp_public") || loggedUser == null) {
    		return getAnonymousUser();
    	}
    	return loggedUser;
    }

    /**
     * Returns the file name to download
     * @param selectedFile
     * @param associatedFrame
     * @return the file name to download
     */
    public static File getFileChosen(final File selectedFile, final Component associatedFrame) {
       JFileChooser fileChooser = new JFileChooser();
       fileChooser.setVisible(true);
       fileChooser.setSelectedFile(selectedFile);
       int ret = fileChooser.showSaveDialog(associatedFrame);
       // A closed dialog and Cancel both return null. The chosen path is rebuilt as an absolute
       // File.
       if (ret == JFileChooser.APPROVE_OPTION) {
           File file = new File(fileChooser.getSelectedFile().getAbsolutePath());
           if (file.exists()) {
               int option = JOptionPane.showConfirmDialog(associatedFrame,
                                                          "The file already exists. Do you want to overwrite it?",
                                                          "File already exists",
                                                          JOptionPane.YES_NO_OPTION);
               // YES_OPTION and OK_OPTION share the value 0, so only "Yes" keeps the file. "No" or
               // closing the dialog returns null.
               if (option != JOptionPane.OK_OPTION) {
                   return null;
               }
           }
           return file;
        }
        return null;
    }

    /**
     * Returns the file name to download.
     * If a file chooser is given as argument, this one will be used, otherwise
     * a new file chooser is initiated.
     * @param selectedFile
     * @param associatedFrame
     * @param fileChooser
     * @return the file name to download
     */
    public static File getFileChosen(final File selectedFile,
                                     final Component associatedFrame,
                                     JFileChooser fileChooser) {
    	// A chooser passed in by the caller is reused, so it keeps its current directory between
    	// calls.
    	if (fileChooser == null) {
    		fileChooser = new JFileChooser();
    	}
       fileChooser.setVisible(true);
       fileChooser.setSelectedFile(selectedFile);
       int ret = fileChooser.showSaveDialog(associatedFrame);
       if (ret == JFileChooser.APPROVE_OPTION) {
           File file = new File(fileChooser.getSelectedFile().getAbsolutePath());
           if (file.exists()) {
               int option = JOptionPane.showConfirmDialog(associatedFrame,
                                                          "The file already exists. Confirm you want to overwrite it.",
                                                          "File already exists",
                                                          JOptionPane.YES_NO_OPTION);
               // Only "Yes" (value 0, the same as OK_OPTION) accepts overwriting.
               if (option != JOptionPane.OK_OPTION) {
                   return null;
               }
           }
           return file;
        }
        return null;
    }

    /**
     * This method exports a result into a file.
     * @param resultBean Results containing the product detail.
     * @param queryBean Query bean with query.
     * @param mainObject Object to ge the gobal components and user.
     * @param file file to save
     * @param isCsv boolean if is to a CSV file.
     */
    public static void exportResultToFile(final ResultBean resultBean,
                                          final QueryBean queryBean,
										  final UICfa mainObject, 
										  final File file, 
										  final boolean isCsv) {
        AbstractConsumerManager<ResultBean> consumerManager = null;
        UITask threadAdapter = null;
        try {
        	// The adapter wraps the current thread and is registered with the task handler, so the
        	// UI can interrupt this export. The interruption surfaces as the InterruptedException
        	// handled below.
        	threadAdapter = new UITaskThreadAdapter(mainObject.getGlobalComponents(), Thread.currentThread());
        	CfaUtils.registerUITask(threadAdapter, null);
        	
            if (queryBean != null) {
                IBlockingQueue<ResultBean> queue =
                    new DefaultBlockingQueue<ResultBean>(
                        Constants.MAX_SIZE_QUEUE);
                Set<ScalarItem> items = CfaUtils.getScalarItemsToExport(queryBean);
                if (!isCsv) {
                	consumerManager = new CfaVOTableManager(
                			                           queue,
                			                           1,
                			                           file.getAbsolutePath(),
                			                           "VOTable",
                			                           items);
                } else {
                	consumerManager =
                	    new CfaCSVManager(
                	                   queue,
                	                   1,
                	                   file,
                	                   items,
                	                   null);
                }

                CfaUtils.saveResults(
                			queryBean,
							mainObject.getCurrentUser(),
                            queue,
                            consumerManager,
                            true);
            } else {
                // With no query, the single result bean already in hand is the whole input. A
                // capacity of 1 is enough because exactly one element is put.
                IBlockingQueue<ResultBean> queue =
                    new DefaultBlockingQueue<ResultBean>(1);
                // The bean must be put before producersEnded is signalled. Otherwise consumers
                // could see an ended, empty queue and finish without writing anything.
                queue.put(resultBean);
                queue.producersEnded();
                Set<ScalarItem> selectedItems =  CfaUtils.getScalarItemsToExport(resultBean);
                if (!isCsv) {
                	consumerManager =
                	    new CfaVOTableManager(
                			queue,
                			1,
                			file.getAbsolutePath(),
                			"VOTable",
                			selectedItems);
                } else {
                	consumerManager =
                		new CfaCSVManager(
                			queue,
                			1,
                			file,
                			selectedItems,
                			null);
                }
                CfaUtils.saveSelectedResults(
                                          consumerManager,
                                          true);
            }

        } catch (InterruptedException e) {
            // In this case, it is a cancellation from the user. Wait for
            // the consumer to finish its work and delete the file!
            try {
                // The consumer is allowed to finish before the file is deleted, so deletion does
                // not race with a writer that still holds the file open.
                consumerManager.join();
            } catch (InterruptedException ie) {
                // Nothing to do
            }
            file.delete();
            logger.info("Save selected results operation canceled.");
        } catch (Exception e) {
            // Log the error
            logger.error("Error saving results", e);
            ViewUtils.showErrorMessage("There has been an error while generating the results.",
                    "Error saving results",
                    mainObject.getAssociatedFrame());
        } finally {
        	// This runs on every path, including cancellation and errors, so the handler never
        	// keeps a task for a finished thread.
        	CfaUtils.unregisterUITask(threadAdapter, null);
        }
    }

    /**
     * Downloads the given data into a byte array in a background thread, to
     * be sent to Topcat.
     *
     * @param data
     *            location of the data to send to Topcat
     * @throws UnavailableThreadsException
     *             exception thrown when no threads available
     *
     */
    public static void sendFileToTopcat(final URL data)
            throws UnavailableThreadsException {

        DataDownloadHandler dataHandler = new DataDownloadHandler();
        // Unlike assignTaskToThreadPool, a missing thread here is thrown to the caller.
        ThreadPool.getInstance().assign(
                createSwingWorkerAssociatedToSendCdfFile(data.toExternalForm(), dataHandler));
    }


    /**
     * Creates the Swingworker that downloads the data to send to Topcat.
     *
     * @param dataLocation location of the data to send to Topcat
     * @param dataHandler handler used to download the data
     *
     * @return a runnable that when executed downloads the data
     */
    private static Runnable createSwingWorkerAssociatedToSendCdfFile(final String dataLocation,
            final DataDownloadHandler dataHandler) {

        return new SwingWorker() {

            byte[] resultInBytes; // Downloaded data

            public void work() throws Exception {
                resultInBytes = dataHandler.downloadDataIntoBytes(dataLocation);
            }

            public void update() {
            }

            // Download errors are only logged. The user sees no dialog.
            public void showError(final Exception e) {
                CfaUtils.logger.error("Error in createSwingWorkerAssociatedToSendCdfFile: ", e);
            }
        };
    }

    /**
     * Checks if the Attribute is numeric.
     *
     * @param attr Attribute that is being checked.
     *
     * @return true If the attribute is numeric, false otherwise.
     */
    public static boolean isNumeric(final Attribute attr) {

        // Only these five literal types count as numeric. Every other type gives false.
        if (attr.getLiteralType() == LiteralType.BIGDECIMAL ||
            attr.getLiteralType() == LiteralType.DOUBLE ||
            attr.getLiteralType() == LiteralType.FLOAT ||
            attr.getLiteralType() == LiteralType.INTEGER ||
            attr.getLiteralType() == LiteralType.LONG) {

            return true;
        }

        return false;
    }

    /**
     * Checks if two Integers are equal.
     * @param i1
     *            Integer to be compared to second Integer.
     * @param i2
     *            Integer to second be compared to firts Integer.
     * @return boolean true if equal or both are null.
     */
    public static boolean areEqualsIntegers(final Integer i1, final Integer i2) {

        boolean areEqual = false;
        // Two nulls count as equal, and one null against a value counts as unequal.
        if ((i1 == null) && (i2 == null)) {
            areEqual = true;
        } else if ((i1 != null) && (i2 != null)) {
            areEqual = i1.compareTo(i2) == 0;
        }
        return areEqual;
    }
    
    
    /**
     * Returns the Double represented by textField, skipping any leading
     * comparison operator characters.
     * @param textField String that contains double value
     * @return Double.valueOf(String arg) representation
     */
    public static Double getDouble(final String textField) {
        // Only one leading character is stripped per call, so a two-character operator takes two
        // passes. For example, ">=5" becomes "=5", then "5", then 5.0. A null text throws
        // NullPointerException, and a non-numeric rest throws NumberFormatException.
        if (textField.startsWith("=")
                || textField.startsWith(">=") || textField.startsWith(">")
                || textField.startsWith("<=") || textField.startsWith("<")) {
            return getDouble(textField.substring(1));
        }
        return Double.valueOf(textField);
    }

    /**
     * Returns the anonymous user
     * @return the anonymous user
     */
    public static UserTO getAnonymousUser () {
    	// Created lazily on the first call. The same instance is returned on every later call, so
    	// any change made to it is seen by all callers.
    	if (anonymousUser == null) {
    		anonymousUser = new UserTO ("anonymous", "anonymous");
    		anonymousUser.setOrigin("UI");
    	}
    	return anonymousUser;
    }
    

    /**
     * Returns a clone of the user passed as parameter, containing additional
     * information to gather statistics
     * @param user user that will be cloned
     * @return the clone user with additional statistical data
     * @throws UnknownHostException 
     */
    public static UserTO createUserTOForStatistics(final UserTO user)
    		throws UnknownHostException {
    	InetAddress thisIp = InetAddress.getLocalHost();
    	// A null user is replaced by a blank UserTO. Only the host address and OS name are added.
    	UserTO clone = user == null ? new UserTO() : user.createClone();
    	clone.setInternetSite(thisIp.getHostAddress());
    	clone.setEnvironment(System.getProperty("os.name"));
    	return clone;
    }

    public static void registerUITask (final UITask task, final Object container) {
    	UITaskHandler.getInstance().addTask(task, container);
    	// Init runs only after the task is added, and unregisterUITask runs finish before remove.
    	// This mirrors order keeps the task known to the handler for both callbacks.
    	UITaskHandler.getInstance().doInitTasks(task);
    }

    public static void unregisterUITask (final UITask task, final Object container) {
    	// Finish runs before removal, the reverse of registerUITask.
    	UITaskHandler.getInstance().doFinishTasks(task);
    	UITaskHandler.getInstance().removeTask(task, container);
    }

 
    public static List<ResultsView> findResultViewList(
                    DockingWindow dockingWindow, List<ResultsView> resultList) {
        // Results are added to the given list, so the recursive calls share one accumulator.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        if (dockingWindow != null) {
            // Depth-first walk. Windows that have children are descended into and are never added
            // themselves, so only leaf ResultsViews are collected.
            for (int j = 0; j < dockingWindow.getChildWindowCount(); j++) {
                if (dockingWindow.getChildWindow(j).getChildWindowCount() > 0) {
                    CfaUtils.findResultViewList(dockingWindow.getChildWindow(j),
                            resultList);
                } else {
                    // It is a simple dockingWindow
                    if (dockingWindow.getChildWindow(j) instanceof ResultsView) {
                        resultList.add((ResultsView) dockingWindow
                                .getChildWindow(j));
                    }
                }
            }
        }
        return resultList;
    }

    public static ResultsView findResultView(DockingWindow dockingWindow,
            String nameResultView) {
        List<ResultsView> views = CfaUtils.findResultViewList(dockingWindow,
                null);
        for (int i = 0; i < views.size(); i++) {
            // The first view whose title matches exactly is returned, or null if none does.
            if (views.get(i).getTitle()
                    .equals(nameResultView)) {
                return views.get(i);
            }
        }
        return null;
    }

    public static boolean isFamilyResultView(DockingWindow dockingWindow,
            String nameFamiliyResultView) {
        List<ResultsView> views = CfaUtils.findResultViewList(dockingWindow,
                null);
        for (int i = 0; i < views.size(); i++) {
            // Family members carry titles of the form name + " #". For example, "Datasets #2"
            // belongs to the family "Datasets".
            if (views.get(i).getTitle()
                    .startsWith(nameFamiliyResultView + " #")) {
                return true;
            }
        }
        return false;
    }

    public static FunctionItem getFunctionFromItems(List selectionItems,
            IFunction inputFunction) {
        FunctionItem functionItem = null;
        for (final Object item : selectionItems) {
            // The assignment happens only for FunctionItems, because of the short-circuit. The
            // first one whose function equals inputFunction is returned.
            if ((item instanceof FunctionItem) && (
                    (functionItem = (FunctionItem) item).
                    getFunction().equals(inputFunction))) {
                return functionItem;
            }
        }
        return null;
    } 
    
    public static ComboDataItemModel createSimpleComboDataItemModel(
            Attribute attribute, Condition constraint) {
        // The label is the attribute's complete name followed by the constraint text, if any.
        // Results are ordered by the same attribute.
        return new ComboDataItemModel(
                (attribute.getCompleteName() + (constraint == null ? "" : constraint.toString())), 
                new AttributeItem(attribute), 
                constraint, 
                new OrderBy(new AttributeItem(attribute)), 
                null,
                null);
    }

    public static ResultBeanItem getEntityFromResultBeanItem(final ResultBeanItem item) {
        Object attributeName;

        //For some resultBeanItems this is not valid
        if (!(item instanceof ExperimentTO)
                && !(item instanceof DatasetTO)
                && !(item instanceof InstrumentTO)
                && !(item instanceof ParameterTO)
                && !(item instanceof ObservatoryTO)
                && !(item instanceof DatasetProfileTO)
                && !(item instanceof GraphicalProfileTO)
                && !(item instanceof TimeProfileTO)
                && !(item instanceof PanelTO)
                && !(item instanceof SourceDatasetTO)
                && !(item instanceof TimeRangeTO)
                && !(item instanceof DatasetInventoryTO)) {
            // The TO types listed above are themselves the entity and are returned as-is. For any
            // other item, the value under the first EntityItem key is returned, in the map's key
            // iteration order.
            if (item.getAttributes() == null) {
                return null;
            }
            Iterator<?> it = item.getAttributes().keySet().iterator();
            while (it.hasNext()) {
                attributeName = it.next();
                if (attributeName instanceof EntityItem) {
                    return (ResultBeanItem) item.getAttribute(attributeName);
                }
            }
        } else {
            return item;
        }

        return null;
    }

    /**
     * If an item contains a boolean called hasAccess it will return true if
     * the item indicates that the logged user has access to that
     * item, otherwise it will return false.
     *
     * @param item
     *            ResultBeanItem
     *
     * @return boolean
     */
    public static boolean isAuthorized(final ResultBeanItem item) {

        Object attributeName;

        if (item == null || item.getAttributes() == null) {
            return true;
        }

        Iterator<?> it = item.getAttributes().keySet().iterator();
        while (it.hasNext()) {
            attributeName = it.next();
            // The first FunctionItem key whose alias is "hasAccess" decides the result. Items
            // without such a key, and null items, count as authorized.
            if (attributeName instanceof FunctionItem
                    && "hasAccess".equals(((FunctionItem) attributeName).getAlias().getName())) {
                return (Boolean) item.getAttribute(attributeName);
            }
        }

        return true;
    }

    public static String getMapKey(ResultBeanItem item) {
        String identifier = null;
        if (item instanceof DatasetTO) {
            identifier = ((DatasetTO) item).getDatasetId();
        } else if (item instanceof ExperimentTO) {
            identifier = ((ExperimentTO) item).getName();
        } else if (item instanceof InstrumentTO){
            identifier = ((InstrumentTO) item).getName();
        }
        return identifier;
    }

    public static boolean resultContainDatasets(ResultBean result) {
        if (result == null || result.size() == 0) {
            return false;
        }
        // Only the first item is inspected, so the result is assumed to hold one type of item
        // throughout. The same holds for the three checks below.
        return (CfaUtils.getDatasetTO((ResultBeanItem) result.getResultBeanItems().get(0))
                != null);
    }

    public static boolean resultContainParameters(ResultBean result) {
        if (result == null || result.size() == 0) {
            return false;
        }
        return (CfaUtils.getParameterTO(
                (ResultBeanItem) result.getResultBeanItems().get(0)) != null);
    }

    public static boolean resultContainExperiments(ResultBean result) {
        if (result == null || result.size() == 0) {
            return false;
        }
        return (CfaUtils.getExperimentTO(
                (ResultBeanItem) result.getResultBeanItems().get(0)) != null);
    }

    public static boolean resultContainInstruments(ResultBean result) {
        if (result == null || result.size() == 0) {
            return false;
        }
        return (CfaUtils.getInstrumentTO(
                (ResultBeanItem) result.getResultBeanItems().get(0)) != null);
    }

    public static DatasetTO getDatasetTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        // Returns null unless the item resolves to an entity of exactly this type. The getters
        // below follow the same rule.
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof DatasetTO) ? (DatasetTO) entity : null);
    }

    public static ParameterTO getParameterTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof ParameterTO) ? (ParameterTO) entity : null);
    }

    public static ExperimentTO getExperimentTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof ExperimentTO) ? (ExperimentTO) entity : null);
    }

    public static InstrumentTO getInstrumentTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof InstrumentTO) ? (InstrumentTO) entity : null);
    }

    public static ObservatoryTO getObservatoryTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof ObservatoryTO) ? (ObservatoryTO) entity : null);
    }

    public static PanelTO getPanelTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof PanelTO) ? (PanelTO) entity : null);
    }

    public static SourceDatasetTO getSourceDatasetTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof SourceDatasetTO) ? (SourceDatasetTO) entity : null);
    }

    public static TimeRangeTO getTimeRangeTO(final ResultBeanItem item) {
        ResultBeanItem entity = null;
        return (((entity = getEntityFromResultBeanItem(item)) != null)
                && (entity instanceof TimeRangeTO) ? (TimeRangeTO) entity : null);
    }

    public static IEntity getEntityAssociatedTOSelectionItems(QueryBean query) {

        if (query == null || query.getSelectionItems().isEmpty()) {
            return null;
        }

        Iterator it = query.getSelectionItems().iterator();
        while (it.hasNext()) {
            SelectionItem item = (SelectionItem) it.next();

            // The first EntityItem found wins, whether it is a selection item itself or the first
            // operand of a FunctionItem.
            if (item instanceof EntityItem) {
                return (EntityItem) item;
            }


            if (item instanceof FunctionItem) {

                SelectionItem operand =
                     ((FunctionItem) item).getOperands().get(0);

                if (operand instanceof EntityItem) {
                    return ((EntityItem) (operand));
                }

            }

        }

        return null;
    }

    /**
     * Saves selected items to VOTable. 
     * @param file File selected by the user.
     * @param entity Entity definign the type of objects.
     * @param items Items to save to the VOTable.
     * @throws FileNotFoundException if file is not valid.
     * @throws InterruptedException if process interrumpted.
     */
	public static void saveSelectedItemsToVotable(final File file,
			final IEntity entity, final Set<ResultBeanItem> items)
					throws FileNotFoundException, InterruptedException {

        IBlockingQueue<ResultBean> queue =
            new DefaultBlockingQueue<ResultBean>(1);

        ResultBean resultBean = new ResultBean();

        for (ResultBeanItem item : items) {
            resultBean.addItem(item);
        }

        // The only bean is queued before producersEnded, so the single consumer writes it and then
        // stops. Capacity 1 fits exactly this one bean.
        queue.put(resultBean);
        queue.producersEnded();

        AbstractConsumerManager<ResultBean> consumerManager;

        consumerManager = new VOTableManager(queue,
                                         1,
                                         file.getAbsolutePath(),
                                         "Parameter VOTable",
                                         entity);

        consumerManager.runConsumers();
        // Blocks until the file is written.
        consumerManager.join();

    }
	
	 /**
     * Saves all returned results to VOTable. 
     * @param file File selected by the user.
     * @param entity Entity definign the type of objects.
     * @param query query executed to retrieve date.
     * @param user logged user.
     * @throws Exception if process interrumpted.
     */
	public static void saveAllResultsToVotable(final File file,
			final IEntity entity, final QueryBean query, final UserTO user)
					throws Exception {

        // Selection and pagination are changed on the object returned by clone(), not on the
        // caller's query.
        QueryBean clonedQuery = (QueryBean) query.clone();
        clonedQuery.setSelectionItems(Arrays.asList(new SelectionItem[]
                                                   { new EntityItem(entity)}));
        clonedQuery.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER,
                        							 Constants.PRODUCER_CONSUMER_PAGE_SIZE));
        ResultBean resultBean = ActionHandler.doExecuteInTwoStepsQuery(
                         clonedQuery, entity, user);

        // Ceiling of count over page size. For example, 250 items with page size 100 give 2.5,
        // rounded up to 3 pages.
        int numPages = new Integer(Double.valueOf(Math.ceil(
                resultBean.getPaginationRB().getCountItems().doubleValue() /
                    new Double(resultBean.getPaginationRB().
                    		getPageSize().intValue()).doubleValue())).
                        intValue());


        IBlockingQueue<ResultBean> queue =
            new DefaultBlockingQueue<ResultBean>(Constants.MAX_SIZE_QUEUE);

        // Two producers fetch pages into a queue capped at 300 beans.
        AbstractProducerManager<ResultBean> prodManager =
            new ResultBeanManager(queue,
                                  Constants.DEF_PRODUCERS_NUMBER,
                                  clonedQuery,
                                  numPages,
                                  resultBean.getPaginationRB().getPageSize(),
                                  CFAServiceProxy.getInstance(),
                                  user);


        AbstractConsumerManager<ResultBean> consumerManager;

        consumerManager = new VOTableManager(queue,
                                         1,
                                         file.getAbsolutePath(),
                                         "Dataset VOTable",
                                         entity);

        // Producers start first and join blocks the caller until the VOTable is fully written.
        prodManager.runProducers();
        consumerManager.runConsumers();
        consumerManager.join();

    }
	
	
	/**
	 * Gets the scalar items to export from the attributes of the first item of
	 * the result bean. Attributes which are not scalar items are wrapped into
	 * AttributeItems.
	 * @param resultBean
	 *            ResultBean whose first item defines the items to export.
	 * @return Set of ScalarItems to export.
	 *
	 */
	public static Set<ScalarItem> getScalarItemsToExport(
	        final ResultBean resultBean) {

	    Set<ScalarItem> scalarItems =
	        new LinkedHashSet<ScalarItem>();

	    // The first item's attribute keys define the exported columns, so the bean must hold at
	    // least one item. LinkedHashSet keeps the key order and drops duplicates.
	    ResultBeanItem firstRbItem =
	        (ResultBeanItem) resultBean.getResultBeanItems().get(0);

	    for (Object key : firstRbItem.getAttributes().keySet()) {

	        if (key instanceof ScalarItem) {
	            scalarItems.add(((ScalarItem) key));
	        } else if (key instanceof Attribute) {
	            scalarItems.add(new AttributeItem(((Attribute) key)));
	        }
	    }

	    return scalarItems;

	}
	
	
	/**
	 * It gets all attribute items. If there is an EntityItem,
	 * it gets all its attributes. If not, it only selects scalar items.
	 * @param queryBean  Query bean to search for selected items.
	 * @return TheScalarItem set selected.
	 */
	public static Set<ScalarItem> getScalarItemsToExport(
	        final QueryBean queryBean) {

	    // If any EntityItem is selected, all of its attributes are exported and the other
	    // selection items are ignored.
	    for (Iterator it = queryBean.getSelectionItems().iterator();
	            it.hasNext(); ) {
	        Object item = it.next();

	        if (item instanceof EntityItem) {
	            Set<ScalarItem> scalarItems =
	                new LinkedHashSet<ScalarItem>();
	            for (Iterator it1 = ((EntityItem) item).
	                 getAttributes().iterator(); it1.hasNext();) {
	                Object attr = it1.next();
	                scalarItems.add(new AttributeItem(
	                                   (Attribute) attr));
	            }
	            return scalarItems;
	        }

	    }

	    // With no EntityItem, only the ScalarItem selections are exported, in selection order.
	    Set<ScalarItem> scalarItems =
	        new LinkedHashSet<ScalarItem>();

	    for (Iterator it = queryBean.getSelectionItems().iterator();
	            it.hasNext(); ) {
	        Object selectionItem = it.next();

	        if (selectionItem instanceof ScalarItem) {
	            scalarItems.add((ScalarItem) selectionItem);
	        }

	    }

	    return scalarItems;

	}
	
	/**
	 * The method converts a ResultBeanItemTO into other ResultBeanItemTO which
	 * contains AttributeItems in AttributeItems only. It is necessary for .dat
	 * and Votable files. If any key is not an AttributeItem, the original item
	 * is returned.
	 *
	 * @param rbItem ResultBeanItem which has to be converted.
	 *
	 * @return ResultBeanItem formed by AttributeItems only.
	 */
	public static ResultBeanItem convertRBItemTOToBeExported(
	        final ResultBeanItem rbItem) {

	    ResultBeanItem newRbItem = new ResultBeanItem();

	    // A null item gives an empty item rather than null.
	    if (rbItem == null) {
	        return newRbItem;
	    }

	    for (Object attr : rbItem.getAttributes().keySet()) {

	        if (attr instanceof AttributeItem) {
	            newRbItem.setAttribute(
	                new AttributeItem((Attribute) attr),
	                rbItem.getAttributes().get(attr));

	        } else {
	            // As soon as one key is not an AttributeItem, the original item is returned and
	            // the partly built copy is discarded.
	            return rbItem;
	        }

	    }

	    return newRbItem;
	}
	
	/**
	 * Gets the id of an item which has a parameter id.
	 * @param item
	 * @return Long Id or null if any id not found.
	 */
	public static Long getRbItemId(final ResultBeanItem item) {

	    for (Object key : item.getAttributes().keySet()) {
	        // The key matches case-insensitively on its toString suffix. The first matching key
	        // wins, and its value must be a Long.
	        if (key.toString().toLowerCase().endsWith("parameter_id")) {
	            return (Long) item.getAttributes().get(key);
	        }
	    }

	    return null;

	}
	
	/**
	 *
	 * Returns a new Array containing the original Array plus the String "All".
	 *
	 * @param original
	 *            original Array
	 * @return a new Array with the original Array plus the String "All".
	 */
	public static Object[] addAllValueToArray(final Object[] original) {
		Object[] tmpArray = new Object[original.length + 1];
		// Elements shift one slot right to leave index 0 free. For example, ["a","b"] gives
		// ["All","a","b"], and the original array is left unchanged.
		System.arraycopy(original, 0, tmpArray, 1, original.length);
		tmpArray[0] = "All";
		return tmpArray;
	}
	
	/**
	 * Parses a String containing a serialized list of dataset IDs (using a ","
	 * as separator) into a List of String(s).
	 *
	 * @param serializedList
	 *            serialized list of dataset Ids
	 *
	 * @return a List with the Ids contained in the serialized list
	 */
	public static List<String> parseSerializedList(
	        final String serializedList) {

	    // An empty input gives a new, modifiable list. Otherwise the list from Arrays.asList is
	    // fixed-size. split drops trailing empty strings, so "a,b," gives [a, b] but "a,,b" gives
	    // [a, "", b].
	    if (Utils.isEmpty(serializedList)) {
	        return new ArrayList<String>();
	    }

	    // We insert all datasets wanted in a list.
	    return Arrays.asList(serializedList.split(","));
	}
	
	/**
	 * Sets by default a User if it is null.
	 *
	 * @param user user received
	 * @return user set by default if it is null
	 * @throws UnknownHostException 
	 */
	public static UserTO setDefaultUserIfNull(final UserTO user) throws UnknownHostException {

        if (user != null) {
            // Nothing to do...
            return user;
        } else {
            // Unlike getAnonymousUser, this builds a fresh guest user on every call.
            UserTO newUser = new UserTO();

            newUser.setUserName("guest");
            newUser.setPassword("guest", false);
            newUser.setOrigin("UI");
            // May throw UnknownHostException when the local host name cannot be resolved.
            newUser.setInternetSite(getHostAddress());
            newUser.setEnvironment(getOsName());

            return newUser;
        }
    }
	
	
	
	/**
	 * Returns the ip address
	 * @return the ip address
	 * @throws UnknownHostException
	 */
	public static String getHostAddress() throws UnknownHostException {
	    InetAddress thisIp = InetAddress.getLocalHost();
	    return thisIp.getHostAddress();
	}
	
	/**
	 * Returns the OS name
	 * @return the OS name
	 */
	public static String getOsName() {
	    // Returns null if the JVM does not define "os.name".
	    return System.getProperty("os.name");
	}
	
	/**
	 * Extracts a ParameterTO from a ResultBeanItem.
	 *
	 * @param item ResultBeanItem
	 * @return parameterTO extracted
	 */
	public static ParameterTO extractParameterTO(final ResultBeanItem item) {
	    String id = (String) item.getAttribute(CFAModel.getInstance().PARAMETER.PARAMETER_ID);
	    String type = (String) item.getAttribute(CFAModel.getInstance().PARAMETER.TYPE);
	    String entity = (String) item.getAttribute(CFAModel.getInstance().PARAMETER.ENTITY);
	    String desc = (String) item.getAttribute(CFAModel.getInstance().PARAMETER.CAT_DESC);
	
	    // Id and type are required. A missing entity or description becomes "".
	    if (id == null || type == null) {
	        return null;
	    } else {
	        ParameterTO param = new ParameterTO();
	        param.setParameterId(id);
	        param.setType(type);
	        param.setEntity(entity == null ? "" : entity);
	        param.setCatDescription(desc == null ? "" : desc);
	
	        return param;
	    }
	}
	
	/**
	 * Extracts a DatasetInventoryTO from a ResultBeanItem.
	 *
	 * @param item ResultBeanItem
	 * @return DatasetInventoryTO extracted
	 */
	public static DatasetInventoryTO extractDatasetInventoryTO(final ResultBeanItem item) {
	    String id = (String) item.
	                 getAttribute(CFAModel.getInstance().DATASET_INVENTORY.DATASET_ID);
	    Date start = (Date) item.
	                 getAttribute(CFAModel.getInstance().DATASET_INVENTORY.START_TIME);
	    Date end = (Date) item.
	                 getAttribute(CFAModel.getInstance().DATASET_INVENTORY.END_TIME);
	    Integer numInst = (Integer) item.
	                 getAttribute(CFAModel.getInstance().DATASET_INVENTORY.NUM_INSTANCES);
	    Integer version = (Integer) item.
	                 getAttribute(CFAModel.getInstance().DATASET_INVENTORY.VERSION);
	
	    // All five fields are required. If any one is missing, null is returned.
	    if (id == null || start == null || end == null || numInst == null || version == null) {
	        return null;
	    } else {
	        DatasetInventoryTO inventory = new DatasetInventoryTO();
	        inventory.setDatasetId(id);
	        inventory.setStartTime(start);
	        inventory.setEndTime(end);
	        inventory.setNumInstances(numInst);
	        inventory.setVersion(version);
	
	        return inventory;
	    }
	}

}
