/*
 * Stand-in for the remote archive service of the CFA archive (the client's remoting proxy
 * CFAServiceProxy): an in-process stand-in for the remote archive service. It does the
 * service's work itself on a small sample archive: the SQL script /cfa-archive.sql (schema and
 * rows, tables and columns named as in CFAModel) is loaded at first use into the embedded H2
 * database whose JDBC URL is the system property "cfa.archive.jdbc.url" (default: an in-memory
 * database). Query beans become SQL with every value as a parameter; retrievals pack the
 * requested files, in each element's format and delivery interval, into a .tar.gz in a temporary
 * folder; plots and postcards are blank images, each plot with a PostScript file and a .tar.gz of
 * its panel's source files beside it.
 */
package esac.archive.cfa.cl.remoting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.resultbean.IQueryService;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ScalarTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.exceptions.MaxResultsExceededException;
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
import esac.archive.cfa.common.model.utils.CfaCommonConstants.ObservatoryAcronym;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

public class CFAServiceProxy implements IQueryService {

    private static final Logger logger = Logger.getLogger(CFAServiceProxy.class);

    /** System property naming the JDBC URL of the archive database. */
    public static final String JDBC_URL_PROPERTY = "cfa.archive.jdbc.url";
    private static final String DEFAULT_JDBC_URL = "jdbc:h2:mem:cfa-archive;DB_CLOSE_DELAY=-1";
    private static final String SCRIPT = "classpath:/cfa-archive.sql";

    /** Most rows a batch retrieval may ask for. */
    public static final int MAX_BATCH_RESULTS = 1000;

    /** Columns whose values go into a transfer object under a display label instead. */
    private static final Map<String, String> LABELS = new HashMap<String, String>();
    static {
        LABELS.put("EXPERIMENT.INVESTIGATOR", "Investigator");
        LABELS.put("EXPERIMENT.REFERENCES", "References");
        LABELS.put("EXPERIMENT.CAVEATS", "Caveats");
        LABELS.put("DATASET.CONTACT", "Contact");
    }

    /** Relations between tables, as pairs of equal columns. */
    private static final String[][] RELATIONS = {
        {"DATASET.OBSERVATORY_OID", "OBSERVATORY.OBSERVATORY_OID"},
        {"OBSERVATORY.MISSION_OID", "MISSION.MISSION_OID"},
        {"DATASET.DATASET_OID", "DATASET_EXPERIMENT.DATASET_OID"},
        {"DATASET_EXPERIMENT.EXPERIMENT_OID", "EXPERIMENT.EXPERIMENT_OID"},
        {"DATASET.INSTRUMENT_OID", "INSTRUMENT.INSTRUMENT_OID"},
        {"INSTRUMENT.INSTRUMENT_TYPE_OID", "INSTRUMENT_TYPE.INSTRUMENT_TYPE_OID"},
        {"DATASET.MEASUREMENT_TYPE_OID", "MEASUREMENT_TYPE.MEASUREMENT_TYPE_OID"},
        {"DATASET.DATASET_ID", "DATASET_INVENTORY.DATASET_ID"},
        {"DATASET.DATASET_OID", "FILE.DATASET_OID"},
        {"DATASET.DATASET_OID", "PARAMETER.DATASET_OID"},
        {"PANEL.PANEL_OID", "SOURCE_DATASET.PANEL_OID"},
        {"SOURCE_DATASET.SOURCE_DATASET_ID", "DATASET.DATASET_ID"},
        {"DATASET_PROFILE.DATASET_PROFILE_OID", "DATASET_PROFILE_ITEM.DATASET_PROFILE_OID"},
        {"DATASET_PROFILE_ITEM.DATASET_OID", "DATASET.DATASET_OID"},
        {"GRAPHICAL_PROFILE.GRAPHICAL_PROFILE_OID", "GRAPHICAL_PROFILE_ITEM.GRAPHICAL_PROFILE_OID"},
        {"GRAPHICAL_PROFILE_ITEM.PANEL_OID", "PANEL.PANEL_OID"},
        {"TIME_PROFILE.TIME_PROFILE_OID", "TIME_RANGE.TIME_PROFILE_OID"},
    };

    private static final CFAServiceProxy INSTANCE = new CFAServiceProxy();

    private final CFAModel model = CFAModel.getInstance();
    private final AtomicInteger requestCounter = new AtomicInteger();
    /** Plotting requests of this run: 0 running, 1 done, -1 failed. */
    private final Map<String, Integer> plotStatus = new ConcurrentHashMap<String, Integer>();
    private boolean loaded;

    public static CFAServiceProxy getInstance() {
        return INSTANCE;
    }

    private CFAServiceProxy() {
    }

    // ---------------------------------------------------------------- users and logs

    /**
     * Signs the user in against the users table.
     *
     * @return a copy of the user with name and e-mail filled in
     */
    public UserTO doLogin(UserTO user)
            throws InvalidPasswordException, UnknownUserException, RemoteServiceException {
        Connection c = connect();
        try {
            return checkUser(c, user);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    public void doInsertAccessLog(Utils.AccessLogTO log) throws RemoteServiceException {
        update("INSERT INTO ACCESS_LOG (LOG_DATE, HOST_NAME, IP_ADDRESS, OPERATING_SYSTEM, JAVA_VERSION)"
                + " VALUES (?, ?, ?, ?, ?)", log.getDate() == null ? new Date() : log.getDate(),
                log.getHostName(), log.getIpAddress(), log.getOperatingSystem(), log.getJavaVersion());
    }

    public void doInsertQueryLog(Utils.QueryLogTO log) throws RemoteServiceException {
        update("INSERT INTO QUERY_LOG (USERNAME, LOG_DATE, HOST_NAME, IP_ADDRESS, OPERATING_SYSTEM,"
                + " JAVA_VERSION) VALUES (?, ?, ?, ?, ?, ?)", log.getUserName(),
                log.getDate() == null ? new Date() : log.getDate(), log.getHostName(),
                log.getIpAddress(), log.getOperatingSystem(), log.getJavaVersion());
    }

    // ---------------------------------------------------------------- queries

    public Object doExecuteQuery(QueryBean queryBean, UserTO user)
            throws RemoteServiceException, AuthorizationException {
        Connection c = connect();
        try {
            return execute(c, queryBean);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    /**
     * Runs the query with the selection replaced by the distinct rows of the core entity.
     */
    public Object doExecuteTwoStepsQuery(QueryBean queryBean, IEntity coreEntity, UserTO user)
            throws AuthorizationException, RemoteServiceException {
        QueryBean coreQuery = (QueryBean) queryBean.clone();
        coreQuery.setSelectionItems(Arrays.asList(new EntityItem(coreEntity)));
        coreQuery.setDistinct(true);
        return doExecuteQuery(coreQuery, user);
    }

    /**
     * The experiments of the query that have a dataset matching the query and one of the
     * experiment conditions, each carrying those datasets under "SCIENCE_DATASETS_HASHMAP" and
     * "ANCILLARY_DATASETS_HASHMAP": category -> unit ("DEFAULT" when none) -> GUI name -> one
     * entry per observatory (ObservatoryAcronym order, null when missing).
     */
    public Object doExecutequeryPlusDatasets(QueryBean queryBean, List<Condition> experimentConditions,
            UserTO user) throws RemoteServiceException, AuthorizationException {
        Condition filter = queryBean.getCondition();
        if (experimentConditions != null && !experimentConditions.isEmpty()) {
            filter = and(filter, new Disjunction(experimentConditions));
        }
        QueryBean experimentsQuery = (QueryBean) queryBean.clone();
        experimentsQuery.setSearchFilter(filter);

        Connection c = connect();
        try {
            ResultBean experiments = execute(c, experimentsQuery);
            for (IResultBeanItem item : experiments.getResultBeanItems()) {
                if (!(item instanceof ExperimentTO)) {
                    continue;
                }
                ExperimentTO experiment = (ExperimentTO) item;
                QueryBean datasetsQuery = new QueryBean();
                datasetsQuery.setDistinct(true);
                datasetsQuery.setSelectionItems(Arrays.asList(new EntityItem(model.DATASET)));
                datasetsQuery.setSearchFilter(and(filter,
                        equal(model.EXPERIMENT.NAME, experiment.getName(), LiteralType.STRING)));
                datasetsQuery.setOrderByList(Arrays.asList(new OrderBy(new AttributeItem(model.DATASET.DISPLAY_ORDER)),
                        new OrderBy(new AttributeItem(model.DATASET.DATASET_ID))));
                ResultBean datasets = execute(c, datasetsQuery);

                HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> science =
                        new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>>();
                HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> ancillary =
                        new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>>();
                for (IResultBeanItem datasetItem : datasets.getResultBeanItems()) {
                    DatasetTO dataset = (DatasetTO) datasetItem;
                    group("Ancillary".equalsIgnoreCase(dataset.getMainGroup()) ? ancillary : science, dataset);
                }
                experiment.setAttribute("SCIENCE_DATASETS_HASHMAP", science);
                experiment.setAttribute("ANCILLARY_DATASETS_HASHMAP", ancillary);
            }
            return experiments;
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    private static void group(
            HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> groups,
            DatasetTO dataset) {
        String category = dataset.getCategory() == null ? "Other" : dataset.getCategory();
        String unit = dataset.getUnit() == null ? "DEFAULT" : dataset.getUnit();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>> units = groups.get(category);
        if (units == null) {
            units = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>();
            groups.put(category, units);
        }
        LinkedHashMap<String, ArrayList<ResultBeanItem>> titles = units.get(unit);
        if (titles == null) {
            titles = new LinkedHashMap<String, ArrayList<ResultBeanItem>>();
            units.put(unit, titles);
        }
        ArrayList<ResultBeanItem> perObservatory = titles.get(dataset.getGuiName());
        if (perObservatory == null) {
            perObservatory = new ArrayList<ResultBeanItem>(
                    Collections.<ResultBeanItem>nCopies(ObservatoryAcronym.values().length, null));
            titles.put(dataset.getGuiName(), perObservatory);
        }
        perObservatory.set(ObservatoryAcronym.valueOf(dataset.getObservatoryAbbreviation()).ordinal(), dataset);
    }

    /**
     * @return approximate number of bytes of the active files of the datasets in the range: each
     *         file's size in proportion to the part of its time span inside the range
     */
    public Double doExecuteQueryToGetAverageFileSize(List<Integer> datasetOids, Date startDate, Date endDate,
            UserTO user) throws RemoteServiceException {
        if (datasetOids == null || datasetOids.isEmpty()) {
            return Double.valueOf(0);
        }
        Connection c = connect();
        try {
            double bytes = 0;
            for (ResultBeanItem file : findFiles(c, model.DATASET.DATASET_OID, new ArrayList<Integer>(datasetOids),
                    startDate, endDate)) {
                long size = ((Long) file.getAttribute(model.FILE.FILE_SIZE)).longValue();
                long fileStart = ((Date) file.getAttribute(model.FILE.START_DATE)).getTime();
                long fileEnd = ((Date) file.getAttribute(model.FILE.END_DATE)).getTime();
                long from = startDate == null ? fileStart : Math.max(fileStart, startDate.getTime());
                long to = endDate == null ? fileEnd : Math.min(fileEnd, endDate.getTime());
                bytes += fileEnd > fileStart ? size * Math.max(0, to - from) / (double) (fileEnd - fileStart) : size;
            }
            return Double.valueOf(bytes);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    // ---------------------------------------------------------------- retrieval

    /**
     * Packs the files the elements ask for, each written from its record in the element's format
     * and cut by its delivery interval, into one .tar.gz in a temporary folder.
     *
     * @return the file: URL of the archive, or no location when no file matches
     */
    public RetrievalResultbean doRetrieveData(RetrievalBean retrievalBean, UserTO user)
            throws RemoteServiceException, QuotaExceededException, AuthorizationException {
        Connection c = connect();
        try {
            checkAuthorized(c, user);
            Map<String, String> files = new LinkedHashMap<String, String>();
            for (RetrievalElement element : retrievalBean.getRetrievalElementSet()) {
                if (CfaRetrievalInterface.ProductType.GRAPHICAL.equals(element.getProductType())) {
                    continue;
                }
                files.putAll(entries(findFiles(c, element), element.getValue("DELIVERY_FORMAT"),
                        element.getValue("DELIVERY_INTERVAL"), (Date) element.getValue("START_DATE"),
                        (Date) element.getValue("END_DATE")));
            }
            if (files.isEmpty()) {
                return new RetrievalResultbean(new ArrayList<URL>());
            }
            File folder = java.nio.file.Files.createTempDirectory("cfa-retrieval").toFile();
            File tarGz = new File(folder, "CFA_" + user.getUserName() + "_" + timeStamp(new Date()) + ".tar.gz");
            writeTarGz(tarGz, files);
            logger.info("Retrieval of " + files.size() + " file(s) packed into " + tarGz);
            return new RetrievalResultbean(new ArrayList<URL>(Arrays.asList(tarGz.toURI().toURL())));
        } catch (SQLException e) {
            throw remoteError(e);
        } catch (IOException e) {
            throw new RemoteServiceException("Cannot write the retrieved data", e);
        } finally {
            close(c);
        }
    }

    /**
     * Blank placeholder images: one per daily file of a quick-look dataset in the range, one per
     * graphical panel.
     */
    public RetrievalResultbean doRetrievePostcards(RetrievalBean retrievalBean, UserTO user)
            throws RemoteServiceException, QuotaExceededException, AuthorizationException {
        Connection c = connect();
        try {
            File folder = new File(System.getProperty("java.io.tmpdir"), "cfa-postcards");
            List<URL> postcards = new ArrayList<URL>();
            for (RetrievalElement element : retrievalBean.getRetrievalElementSet()) {
                Object panelId = element.getValue("PANEL.PANEL_ID");
                Date start = (Date) element.getValue("START_DATE");
                if (panelId != null) {
                    String day = start == null ? "" : "_" + gmtFormat("yyyyMMdd").format(start);
                    postcards.add(blankImage(new File(folder, panelId + day + ".png"), panelId.toString()));
                    continue;
                }
                for (ResultBeanItem file : findFiles(c, element)) {
                    String datasetId = (String) file.getAttribute(model.DATASET.DATASET_ID);
                    if (!Integer.valueOf(1).equals(file.getAttribute(model.DATASET.QUICK_LOOK_PRODUCT))) {
                        continue;
                    }
                    String day = gmtFormat("yyyyMMdd").format((Date) file.getAttribute(model.FILE.START_DATE));
                    postcards.add(blankImage(new File(folder, datasetId + "__" + day + ".png"), datasetId + " " + day));
                }
            }
            return new RetrievalResultbean(postcards);
        } catch (SQLException e) {
            throw remoteError(e);
        } catch (IOException e) {
            throw new RemoteServiceException("Cannot write the postcards", e);
        } finally {
            close(c);
        }
    }

    /** Stores the basket's request. */
    public String doShoppingBasketCheckOut(RetrievalBean retrievalBean, UserTO user)
            throws RemoteServiceException, QuotaExceededException, AuthorizationException {
        Connection c = connect();
        try {
            checkAuthorized(c, user);
            return storeRequest(c, user.getUserName(), "SHOPPING_BASKET", String.valueOf(retrievalBean));
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    /** Stores the request of all the query's results. */
    public String doBatchRetrieval(QueryBean queryBean, RetrievalBean retrievalBean, UserTO user)
            throws MaxResultsExceededException, InvalidPasswordException, UnknownUserException,
            RemoteServiceException {
        Connection c = connect();
        try {
            checkUser(c, user);
            QueryBean countQuery = (QueryBean) queryBean.clone();
            countQuery.setPaginationQB(new PaginationQB(1, 1));
            int count = execute(c, countQuery).getPaginationRB().getCountItems().intValue();
            if (count > MAX_BATCH_RESULTS) {
                throw new MaxResultsExceededException(count + " results, at most " + MAX_BATCH_RESULTS);
            }
            return storeRequest(c, user.getUserName(), "BATCH", queryBean + " " + retrievalBean);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    // ---------------------------------------------------------------- plots

    /**
     * Starts plotting: per panel a blank image, next to it (same base name) a small PostScript
     * file and a .tar.gz of the files of the panel's source datasets in the range, written from
     * their records as doRetrieveData does; all in a folder named by the request id under the
     * folder that "plotted.files.base.dir" points at.
     *
     * @return the request id, null when no panel is given
     */
    public String doRetrievePlots(final List<String> panelIds, String startDate, String endDate,
            final String fileName, UserTO user)
            throws RemoteServiceException, QuotaExceededException, AuthorizationException {
        if (panelIds == null || panelIds.isEmpty()) {
            return null;
        }
        final String requestId;
        final List<List<ResultBeanItem>> panelFiles = new ArrayList<List<ResultBeanItem>>();
        Connection c = connect();
        try {
            checkAuthorized(c, user);
            requestId = storeRequest(c, user.getUserName(), "PLOT",
                    panelIds + " " + startDate + "/" + endDate + " " + fileName);
            SimpleDateFormat iso = gmtFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date start = startDate == null ? null : iso.parse(startDate);
            Date end = endDate == null ? null : iso.parse(endDate);
            for (String panelId : panelIds) {
                List<Object> datasetIds = new ArrayList<Object>();
                for (Object[] row : rows(c, "SELECT s.SOURCE_DATASET_ID FROM SOURCE_DATASET s JOIN PANEL p"
                        + " ON s.PANEL_OID = p.PANEL_OID WHERE p.PANEL_ID = ?", panelId)) {
                    datasetIds.add(row[0]);
                }
                panelFiles.add(datasetIds.isEmpty() ? new ArrayList<ResultBeanItem>()
                        : findFiles(c, model.DATASET.DATASET_ID, datasetIds, start, end));
            }
        } catch (SQLException e) {
            throw remoteError(e);
        } catch (java.text.ParseException e) {
            throw new RemoteServiceException("Not an ISO date: " + startDate + " / " + endDate, e);
        } finally {
            close(c);
        }
        final File folder = plotFolder(requestId);
        plotStatus.put(requestId, Integer.valueOf(0));
        Thread plotter = new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < panelIds.size(); i++) {
                        String name = String.format("%s_%02d_%s", fileName, i + 1, panelIds.get(i));
                        blankImage(new File(folder, name + ".png"), panelIds.get(i));
                        writePostScript(new File(folder, name + ".ps"), panelIds.get(i) + " " + fileName);
                        writeTarGz(new File(folder, name + ".tar.gz"), entries(panelFiles.get(i), "CEF", null, null, null));
                    }
                    plotStatus.put(requestId, Integer.valueOf(1));
                } catch (IOException e) {
                    logger.error("Plotting of request " + requestId + " failed", e);
                    plotStatus.put(requestId, Integer.valueOf(-1));
                }
            }
        }, "plot-" + requestId);
        plotter.start();
        return requestId;
    }

    /** @return 0 while plotting, 1 when done, -1 on failure or for an unknown request */
    public Integer plottingHasFinished(String requestId) throws RemoteServiceException {
        Integer status = plotStatus.get(requestId);
        if (status == null) {
            return Integer.valueOf(plotFolder(requestId).isDirectory() ? 1 : -1);
        }
        return status;
    }

    /** @return the names of the plot images (PNG) of the request, sorted */
    public List<String> doGetPlotFiles(String requestId) throws RemoteServiceException {
        List<String> names = new ArrayList<String>();
        String[] files = plotFolder(requestId).list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".png")) {
                    names.add(file);
                }
            }
            Collections.sort(names);
        }
        return names;
    }

    /** A one-page PostScript file showing the caption. */
    private static void writePostScript(File file, String caption) throws IOException {
        String text = "%!PS-Adobe-3.0\n%%BoundingBox: 0 0 320 240\n%%Pages: 1\n%%Page: 1 1\n"
                + "/Helvetica findfont 10 scalefont setfont\n10 220 moveto (" + caption
                + ") show\nshowpage\n%%EOF\n";
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        } finally {
            out.close();
        }
    }

    private File plotFolder(String requestId) throws RemoteServiceException {
        String base = Utils.getProperty("plotted.files.base.dir");
        if (base == null) {
            throw new RemoteServiceException("plotted.files.base.dir is not set");
        }
        try {
            return base.startsWith("file:") ? new File(new URI(base + requestId)) : new File(base + requestId);
        } catch (URISyntaxException e) {
            throw new RemoteServiceException("plotted.files.base.dir is not a file: URL: " + base, e);
        }
    }

    // ---------------------------------------------------------------- profiles

    /**
     * @return the user's profiles of the query, each with its items (DatasetTO, PanelTO or
     *         TimeRangeTO) as a ResultBean under "PROFILE_ITEMS_LIST"
     */
    public Object doGetProfilesForUser(QueryBean queryBean, UserTO user)
            throws RemoteServiceException, AuthorizationException {
        if (user == null) {
            throw new AuthorizationException("Profiles need a signed-in user");
        }
        Connection c = connect();
        try {
            ResultBean profiles = execute(c, queryBean);
            for (IResultBeanItem profile : profiles.getResultBeanItems()) {
                if (profile instanceof DatasetProfileTO || profile instanceof GraphicalProfileTO
                        || profile instanceof TimeProfileTO) {
                    addProfileItems(c, (ResultBeanItem) profile);
                }
            }
            return profiles;
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    /** @return the stored profile with its items, or null when it has no name or the user has one of that name */
    public ResultBeanItem doCreateProfile(ResultBeanItem profile, ResultBean items) throws RemoteServiceException {
        String kind = profileKind(profile);
        Connection c = connect();
        try {
            String name = (String) profile.getAttribute(attribute(kind, "PROFILE_NAME"));
            String userName = (String) profile.getAttribute(attribute(kind, "USERNAME"));
            if (name == null || name.trim().isEmpty() || findProfile(c, kind, null, name, userName) != null) {
                return null;
            }
            PreparedStatement insert = c.prepareStatement("INSERT INTO " + kind + " (PROFILE_NAME, USERNAME) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            insert.setString(1, name);
            insert.setString(2, userName);
            insert.executeUpdate();
            ResultSet keys = insert.getGeneratedKeys();
            keys.next();
            Integer oid = Integer.valueOf(keys.getInt(1));
            insertProfileItems(c, kind, oid, items);
            return loadProfile(c, kind, oid);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    /** Replaces the items of a stored profile. @return the profile, or null when not stored */
    public ResultBeanItem doUpdateProfile(ResultBeanItem profile, ResultBean items) throws RemoteServiceException {
        String kind = profileKind(profile);
        Connection c = connect();
        try {
            Integer oid = storedProfileOid(c, kind, profile);
            if (oid == null) {
                return null;
            }
            update(c, "DELETE FROM " + itemTable(kind) + " WHERE " + kind + "_OID = ?", oid);
            insertProfileItems(c, kind, oid, items);
            return loadProfile(c, kind, oid);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    public void doRemoveProfile(ResultBeanItem profile) throws RemoteServiceException {
        String kind = profileKind(profile);
        Connection c = connect();
        try {
            Integer oid = storedProfileOid(c, kind, profile);
            if (oid != null) {
                update(c, "DELETE FROM " + itemTable(kind) + " WHERE " + kind + "_OID = ?", oid);
                update(c, "DELETE FROM " + kind + " WHERE " + kind + "_OID = ?", oid);
            }
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    /** @return the profile table of the TO: DATASET_PROFILE, GRAPHICAL_PROFILE or TIME_PROFILE */
    private static String profileKind(ResultBeanItem profile) throws RemoteServiceException {
        if (profile instanceof DatasetProfileTO) {
            return "DATASET_PROFILE";
        } else if (profile instanceof GraphicalProfileTO) {
            return "GRAPHICAL_PROFILE";
        } else if (profile instanceof TimeProfileTO) {
            return "TIME_PROFILE";
        }
        throw new RemoteServiceException("Not a profile: " + profile);
    }

    /** The table of a profile's items; its owner column is the profile's oid column. */
    private static String itemTable(String kind) {
        return "TIME_PROFILE".equals(kind) ? "TIME_RANGE" : kind + "_ITEM";
    }

    private Integer storedProfileOid(Connection c, String kind, ResultBeanItem profile)
            throws SQLException, RemoteServiceException {
        return findProfile(c, kind, (Integer) profile.getAttribute(attribute(kind, kind + "_OID")),
                (String) profile.getAttribute(attribute(kind, "PROFILE_NAME")),
                (String) profile.getAttribute(attribute(kind, "USERNAME")));
    }

    /** The profile's oid, looked up by oid when given, else by name and user. */
    private Integer findProfile(Connection c, String kind, Integer oid, String name, String userName)
            throws SQLException {
        List<Object[]> rows = oid != null
                ? rows(c, "SELECT " + kind + "_OID FROM " + kind + " WHERE " + kind + "_OID = ?", oid)
                : rows(c, "SELECT " + kind + "_OID FROM " + kind + " WHERE PROFILE_NAME = ? AND USERNAME = ?",
                        name, userName);
        return rows.isEmpty() ? null : (Integer) rows.get(0)[0];
    }

    private void insertProfileItems(Connection c, String kind, Integer oid, ResultBean items) throws SQLException {
        if (items == null) {
            return;
        }
        int order = 0;
        for (IResultBeanItem element : items.getResultBeanItems()) {
            ResultBeanItem item = (ResultBeanItem) element;
            order++;
            if ("DATASET_PROFILE".equals(kind)) {
                update(c, "INSERT INTO DATASET_PROFILE_ITEM VALUES (?, ?, ?)", oid,
                        item.getAttribute(model.DATASET.DATASET_OID), order);
            } else if ("GRAPHICAL_PROFILE".equals(kind)) {
                update(c, "INSERT INTO GRAPHICAL_PROFILE_ITEM VALUES (?, ?, ?)", oid,
                        item.getAttribute(model.PANEL.PANEL_OID), order);
            } else {
                update(c, "INSERT INTO TIME_RANGE (TIME_PROFILE_OID, START_TIME, END_TIME, ITEM_ORDER)"
                        + " VALUES (?, ?, ?, ?)", oid, item.getAttribute(model.TIME_RANGE.START_TIME),
                        item.getAttribute(model.TIME_RANGE.END_TIME), order);
            }
        }
    }

    private ResultBeanItem loadProfile(Connection c, String kind, Integer oid) throws SQLException, RemoteServiceException {
        QueryBean query = new QueryBean();
        query.setSelectionItems(Arrays.asList(new EntityItem(model.getEntity(kind))));
        query.setSearchFilter(equal(attribute(kind, kind + "_OID"), oid, LiteralType.INTEGER));
        ResultBeanItem profile = (ResultBeanItem) execute(c, query).getResultBeanItems().get(0);
        addProfileItems(c, profile);
        return profile;
    }

    private void addProfileItems(Connection c, ResultBeanItem profile) throws SQLException, RemoteServiceException {
        String kind = profileKind(profile);
        Integer oid = (Integer) profile.getAttribute(attribute(kind, kind + "_OID"));
        IEntity itemEntity;
        Attribute owner;
        Attribute order;
        if ("DATASET_PROFILE".equals(kind)) {
            itemEntity = model.DATASET;
            owner = model.DATASET_PROFILE_ITEM.DATASET_PROFILE_OID;
            order = model.DATASET_PROFILE_ITEM.ITEM_ORDER;
        } else if ("GRAPHICAL_PROFILE".equals(kind)) {
            itemEntity = model.PANEL;
            owner = model.GRAPHICAL_PROFILE_ITEM.GRAPHICAL_PROFILE_OID;
            order = model.GRAPHICAL_PROFILE_ITEM.ITEM_ORDER;
        } else {
            itemEntity = model.TIME_RANGE;
            owner = model.TIME_RANGE.TIME_PROFILE_OID;
            order = model.TIME_RANGE.ITEM_ORDER;
        }
        QueryBean query = new QueryBean();
        query.setSelectionItems(Arrays.asList(new EntityItem(itemEntity)));
        query.setSearchFilter(equal(owner, oid, LiteralType.INTEGER));
        query.setOrderByList(Arrays.asList(new OrderBy(new AttributeItem(order))));
        profile.setAttribute("PROFILE_ITEMS_LIST", execute(c, query));
    }

    // ---------------------------------------------------------------- query bean to SQL

    /** Selection expressions, parameters and tables of one SQL statement being built. */
    private static final class SqlParts {
        final List<String> columns = new ArrayList<String>();
        final List<LiteralType> types = new ArrayList<LiteralType>();
        final List<Object> parameters = new ArrayList<Object>();
        final Set<String> tables = new LinkedHashSet<String>();
        boolean aggregate;
    }

    /**
     * Runs a query bean: entity selections come back as transfer objects, a single attribute or
     * function as a ScalarTO (also keyed by the item), several items as a ResultBeanItem keyed by
     * Attribute / FunctionItem / EntityItem. The bean always carries a PaginationRB.
     */
    private ResultBean execute(Connection c, QueryBean query) throws SQLException, RemoteServiceException {
        SqlParts s = new SqlParts();
        List<SelectionItem> items = query.getSelectionItems();
        if (items == null || items.isEmpty()) {
            throw new RemoteServiceException("Query without selection: " + query);
        }
        for (SelectionItem item : items) {
            if (item instanceof EntityItem) {
                for (Attribute attribute : modelEntity(((EntityItem) item).getName()).getAttributes()) {
                    addColumn(s, column(attribute, s), attribute.getLiteralType());
                }
            } else {
                addColumn(s, scalar((ScalarItem) item, s), typeOf((ScalarItem) item));
            }
        }
        if (s.tables.isEmpty()) {
            throw new RemoteServiceException("Query names no table: " + query);
        }
        String root = s.tables.iterator().next();
        String where = condition(query.getCondition(), s);
        List<String> orderBy = new ArrayList<String>();
        if (query.getOrderByList() != null) {
            for (OrderBy order : query.getOrderByList()) {
                String expression = scalar(order.getItem(), s);
                int index = s.columns.indexOf(expression);
                if (index < 0) {
                    index = addColumn(s, expression, typeOf(order.getItem()));
                }
                orderBy.add("C" + index + (order.isAscending() ? "" : " DESC"));
            }
        }
        StringBuilder body = new StringBuilder("SELECT ");
        if (query.isDistinct()) {
            body.append("DISTINCT ");
        }
        List<String> plainColumns = new ArrayList<String>();
        for (int i = 0; i < s.columns.size(); i++) {
            body.append(i == 0 ? "" : ", ").append(s.columns.get(i)).append(" AS C").append(i);
            if (!isAggregate(s.columns.get(i))) {
                plainColumns.add(s.columns.get(i));
            }
        }
        body.append(" FROM ").append(from(root, s.tables));
        if (where != null) {
            body.append(" WHERE ").append(where);
        }
        if (s.aggregate && !plainColumns.isEmpty()) {
            body.append(" GROUP BY ").append(join(plainColumns, ", "));
        }

        int count = ((Number) rows(c, "SELECT COUNT(*) FROM (" + body + ") T", s.parameters.toArray())
                .get(0)[0]).intValue();
        List<Object> parameters = new ArrayList<Object>(s.parameters);
        StringBuilder sql = new StringBuilder(body);
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(join(orderBy, ", "));
        }
        PaginationQB page = query.getPagination();
        if (page != null && page.getPageSize() != null && page.getPageSize().intValue() > 0) {
            int pageNumber = page.getPage() == null ? 1 : Math.max(1, page.getPage().intValue());
            sql.append(" LIMIT ? OFFSET ?");
            parameters.add(page.getPageSize());
            parameters.add(Integer.valueOf((pageNumber - 1) * page.getPageSize().intValue()));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("[CFAServiceProxy] " + sql + " " + parameters);
        }

        ResultBean result = new ResultBean();
        PreparedStatement statement = c.prepareStatement(sql.toString());
        bind(statement, parameters.toArray());
        ResultSet rs = statement.executeQuery();
        List<DatasetTO> datasets = new ArrayList<DatasetTO>();
        while (rs.next()) {
            int column = 0;
            ResultBeanItem row = items.size() == 1 && !(items.get(0) instanceof EntityItem) ? null : new ResultBeanItem();
            for (SelectionItem item : items) {
                if (item instanceof EntityItem) {
                    ResultBeanItem to = newTransferObject(((EntityItem) item).getName());
                    for (Attribute attribute : modelEntity(((EntityItem) item).getName()).getAttributes()) {
                        Object value = read(rs, column, s.types.get(column));
                        String label = LABELS.get(attribute.getCompleteName());
                        to.setAttribute(label == null ? attribute : label, value);
                        column++;
                    }
                    if (to instanceof DatasetTO) {
                        datasets.add((DatasetTO) to);
                    }
                    if (items.size() == 1) {
                        row = to;
                    } else {
                        row.setAttribute(item, to);
                    }
                } else {
                    Object value = read(rs, column, s.types.get(column));
                    Object key = item instanceof AttributeItem ? ((AttributeItem) item).getAttribute() : item;
                    if (row == null) {
                        row = new ScalarTO(value);
                    }
                    row.setAttribute(key, value);
                    column++;
                }
            }
            result.addItem(row);
        }
        rs.close();
        statement.close();
        for (DatasetTO dataset : datasets) {
            completeDataset(c, dataset);
        }
        if (page != null && page.getPageSize() != null && page.getPageSize().intValue() > 0) {
            result.setPaginationRB(new PaginationRB(page.getPage(), page.getPageSize(), Integer.valueOf(count)));
        } else {
            result.setPaginationRB(new PaginationRB(Integer.valueOf(1), Integer.valueOf(Math.max(1, count)),
                    Integer.valueOf(count)));
        }
        return result;
    }

    private static int addColumn(SqlParts s, String expression, LiteralType type) {
        s.columns.add(expression);
        s.types.add(type);
        return s.columns.size() - 1;
    }

    private static boolean isAggregate(String expression) {
        return expression.matches("^(COUNT|AVG|SUM|MIN|MAX)\\(.*");
    }

    /** Adds the experiment names and the observatory abbreviation of a dataset. */
    private void completeDataset(Connection c, DatasetTO dataset) throws SQLException {
        for (Object[] row : rows(c, "SELECT E.NAME FROM DATASET_EXPERIMENT DE JOIN EXPERIMENT E"
                + " ON E.EXPERIMENT_OID = DE.EXPERIMENT_OID WHERE DE.DATASET_OID = ? ORDER BY E.DISPLAY_ORDER",
                dataset.getDatasetOid())) {
            dataset.setExperiment((String) row[0]);
        }
        List<Object[]> observatory = rows(c, "SELECT ABBREVIATION FROM OBSERVATORY WHERE OBSERVATORY_OID = ?",
                dataset.getAttribute(model.DATASET.OBSERVATORY_OID));
        if (!observatory.isEmpty()) {
            dataset.setObservatoryAbbreviation((String) observatory.get(0)[0]);
        }
    }

    private static ResultBeanItem newTransferObject(String entity) {
        if ("DATASET".equals(entity)) {
            return new DatasetTO();
        } else if ("EXPERIMENT".equals(entity)) {
            return new ExperimentTO();
        } else if ("INSTRUMENT".equals(entity)) {
            return new InstrumentTO();
        } else if ("OBSERVATORY".equals(entity)) {
            return new ObservatoryTO();
        } else if ("PANEL".equals(entity)) {
            return new PanelTO();
        } else if ("PARAMETER".equals(entity)) {
            return new ParameterTO();
        } else if ("SOURCE_DATASET".equals(entity)) {
            return new SourceDatasetTO();
        } else if ("DATASET_INVENTORY".equals(entity)) {
            return new DatasetInventoryTO();
        } else if ("DATASET_PROFILE".equals(entity)) {
            return new DatasetProfileTO();
        } else if ("GRAPHICAL_PROFILE".equals(entity)) {
            return new GraphicalProfileTO();
        } else if ("TIME_PROFILE".equals(entity)) {
            return new TimeProfileTO();
        } else if ("TIME_RANGE".equals(entity)) {
            return new TimeRangeTO();
        }
        return new ResultBeanItem();
    }

    private IEntity modelEntity(String name) throws RemoteServiceException {
        IEntity entity = model.getEntity(name);
        if (entity == null) {
            throw new RemoteServiceException("Unknown entity " + name);
        }
        return entity;
    }

    private Attribute attribute(String entity, String column) throws RemoteServiceException {
        for (Attribute attribute : modelEntity(entity).getAttributes()) {
            if (attribute.getName().equals(column)) {
                return attribute;
            }
        }
        throw new RemoteServiceException("Unknown attribute " + entity + "." + column);
    }

    private static String column(Attribute attribute, SqlParts s) {
        String table = attribute.getEntity().getName();
        s.tables.add(table);
        return quote(table) + "." + quote(attribute.getName());
    }

    private static String scalar(ScalarItem item, SqlParts s) throws RemoteServiceException {
        if (item instanceof AttributeItem) {
            return column(((AttributeItem) item).getAttribute(), s);
        } else if (item instanceof FunctionItem) {
            FunctionItem function = (FunctionItem) item;
            s.aggregate = true;
            String argument = function.getItem() == null ? "*" : scalar(function.getItem(), s);
            return function.getFunction().getFunctionName() + "(" + argument + ")";
        }
        throw new RemoteServiceException("Unsupported selection item " + item);
    }

    private static LiteralType typeOf(ScalarItem item) {
        if (item instanceof AttributeItem) {
            return ((AttributeItem) item).getLiteralType();
        }
        FunctionItem function = (FunctionItem) item;
        String name = function.getFunction().getFunctionName();
        if ("COUNT".equals(name)) {
            return LiteralType.INTEGER;
        } else if ("AVG".equals(name) || function.getItem() == null) {
            return LiteralType.DOUBLE;
        }
        return typeOf(function.getItem());
    }

    /** @return the SQL of a condition (values added to the parameters), null for none */
    private static String condition(Condition condition, SqlParts s) throws RemoteServiceException {
        if (condition == null) {
            return null;
        } else if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;
            String left = scalar(comparison.getItem(), s);
            String operator = comparison.getType().getOperator();
            Object value = comparison.getValue();
            String sql;
            if (value instanceof LiteralItem && ((LiteralItem) value).getValue() instanceof List) {
                List<?> values = (List<?>) ((LiteralItem) value).getValue();
                boolean in = comparison.getType() == Comparison.Type.EQ;
                if (!in && comparison.getType() != Comparison.Type.NE) {
                    throw new RemoteServiceException("List value with " + operator + ": " + comparison);
                }
                if (values.isEmpty()) {
                    sql = in ? "1 = 0" : "1 = 1";
                } else {
                    List<String> marks = new ArrayList<String>();
                    for (Object v : values) {
                        marks.add("?");
                        s.parameters.add(v);
                    }
                    sql = left + (in ? " IN (" : " NOT IN (") + join(marks, ", ") + ")";
                }
            } else if (value instanceof LiteralItem) {
                s.parameters.add(((LiteralItem) value).getValue());
                sql = left + " " + operator + " ?";
            } else {
                throw new RemoteServiceException("Unsupported comparison value " + value);
            }
            return comparison.isNegated() ? "NOT (" + sql + ")" : sql;
        } else if (condition instanceof Like) {
            Like like = (Like) condition;
            s.parameters.add(like.getPattern());
            return scalar(like.getItem(), s) + " LIKE ?";
        } else if (condition instanceof Conjunction || condition instanceof Disjunction) {
            boolean and = condition instanceof Conjunction;
            List<Condition> conditions = and ? ((Conjunction) condition).getConditions()
                    : ((Disjunction) condition).getConditions();
            List<String> parts = new ArrayList<String>();
            for (Condition part : conditions) {
                String sql = condition(part, s);
                if (sql != null) {
                    parts.add("(" + sql + ")");
                }
            }
            return parts.isEmpty() ? null : join(parts, and ? " AND " : " OR ");
        }
        throw new RemoteServiceException("Unsupported condition " + condition);
    }

    /** FROM clause: the root table joined, along the shortest relations, to every other table. */
    private static String from(String root, Set<String> tables) throws RemoteServiceException {
        Set<String> joined = new LinkedHashSet<String>();
        joined.add(root);
        StringBuilder sql = new StringBuilder(quote(root));
        for (String table : tables) {
            if (joined.contains(table)) {
                continue;
            }
            // breadth-first search from the tables already joined
            Map<String, String[]> reachedBy = new HashMap<String, String[]>();
            LinkedList<String> queue = new LinkedList<String>(joined);
            Set<String> seen = new LinkedHashSet<String>(joined);
            while (!queue.isEmpty() && !seen.contains(table)) {
                String current = queue.removeFirst();
                for (String[] relation : RELATIONS) {
                    for (int side = 0; side < 2; side++) {
                        String here = relation[side].substring(0, relation[side].indexOf('.'));
                        String there = relation[1 - side].substring(0, relation[1 - side].indexOf('.'));
                        if (here.equals(current) && seen.add(there)) {
                            reachedBy.put(there, new String[] {relation[side], relation[1 - side]});
                            queue.add(there);
                        }
                    }
                }
            }
            if (!seen.contains(table)) {
                throw new RemoteServiceException("No relation from " + joined + " to " + table);
            }
            LinkedList<String[]> path = new LinkedList<String[]>();
            for (String step = table; !joined.contains(step); ) {
                String[] relation = reachedBy.get(step);
                path.addFirst(relation);
                step = relation[0].substring(0, relation[0].indexOf('.'));
            }
            for (String[] relation : path) {
                String target = relation[1].substring(0, relation[1].indexOf('.'));
                sql.append(" JOIN ").append(quote(target)).append(" ON ").append(qualified(relation[0]))
                        .append(" = ").append(qualified(relation[1]));
                joined.add(target);
            }
        }
        return sql.toString();
    }

    private static String qualified(String completeName) {
        int dot = completeName.indexOf('.');
        return quote(completeName.substring(0, dot)) + "." + quote(completeName.substring(dot + 1));
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : separator).append(part);
        }
        return sb.toString();
    }

    private static Condition and(Condition first, Condition second) {
        if (first == null) {
            return second;
        }
        return second == null ? first : new Conjunction(Arrays.asList(first, second));
    }

    private static Condition equal(Attribute attribute, Object value, LiteralType type) throws RemoteServiceException {
        try {
            return new Comparison(Comparison.Type.EQ, new AttributeItem(attribute), new LiteralItem(value, type));
        } catch (InvalidLiteralItemException e) {
            throw new RemoteServiceException("Invalid value " + value, e);
        }
    }

    // ---------------------------------------------------------------- files

    /** The active files of the object a retrieval element names, overlapping its dates. */
    private List<ResultBeanItem> findFiles(Connection c, RetrievalElement element)
            throws SQLException, RemoteServiceException {
        for (Map.Entry<String, String> entry : element.getHashtable().entrySet()) {
            String key = entry.getKey();
            int dot = key.indexOf('.');
            if (dot > 0 && key.endsWith("_OID") && model.getEntity(key.substring(0, dot)) != null) {
                return findFiles(c, attribute(key.substring(0, dot), key.substring(dot + 1)),
                        element.getValue(key), (Date) element.getValue("START_DATE"),
                        (Date) element.getValue("END_DATE"));
            }
        }
        return new ArrayList<ResultBeanItem>();
    }

    /** The active files related to attribute = value (a value or a list), overlapping the range. */
    private List<ResultBeanItem> findFiles(Connection c, Attribute attribute, Object value, Date start, Date end)
            throws SQLException, RemoteServiceException {
        try {
            List<Condition> conditions = new ArrayList<Condition>();
            conditions.add(new Comparison(Comparison.Type.EQ, new AttributeItem(attribute),
                    new LiteralItem(value, attribute.getLiteralType())));
            conditions.add(equal(model.FILE.ACTIVE, Integer.valueOf(1), LiteralType.INTEGER));
            if (start != null) {
                conditions.add(new Comparison(Comparison.Type.LT, new AttributeItem(model.FILE.END_DATE),
                        new LiteralItem(start, LiteralType.DATE), true));
            }
            if (end != null) {
                conditions.add(new Comparison(Comparison.Type.GT, new AttributeItem(model.FILE.START_DATE),
                        new LiteralItem(end, LiteralType.DATE), true));
            }
            QueryBean query = new QueryBean();
            query.setDistinct(true);
            query.setSelectionItems(Arrays.asList(new AttributeItem(model.DATASET.DATASET_ID),
                    new AttributeItem(model.DATASET.QUICK_LOOK_PRODUCT), new AttributeItem(model.FILE.FILE_NAME),
                    new AttributeItem(model.FILE.FILE_PATH), new AttributeItem(model.FILE.FILE_SIZE),
                    new AttributeItem(model.FILE.START_DATE), new AttributeItem(model.FILE.END_DATE)));
            query.setSearchFilter(new Conjunction(conditions));
            query.setOrderByList(Arrays.asList(new OrderBy(new AttributeItem(model.FILE.FILE_NAME))));
            List<ResultBeanItem> files = new ArrayList<ResultBeanItem>();
            for (IResultBeanItem item : execute(c, query).getResultBeanItems()) {
                files.add((ResultBeanItem) item);
            }
            return files;
        } catch (InvalidLiteralItemException e) {
            throw new RemoteServiceException("Invalid value " + value + " of " + attribute, e);
        }
    }

    /**
     * The files made from their records, as tar entries (name to text) in the format given (the
     * file's own when null). Each file gives its pieces of the delivery interval that it covers
     * (ALL: the whole range, DAILY: a day, HOURLY: an hour), each piece's span clipped to start and
     * end; a null interval keeps the files as archived.
     */
    private Map<String, String> entries(Iterable<ResultBeanItem> files, Object format, Object interval,
            Date start, Date end) {
        Map<String, String> entries = new LinkedHashMap<String, String>();
        SimpleDateFormat iso = gmtFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat stamp = gmtFormat("yyyyMMdd_HHmmss");
        long unit = CfaRetrievalInterface.DeliveryInterval.DAILY.equals(interval) ? 86400000L : 3600000L;
        for (ResultBeanItem file : files) {
            String datasetId = (String) file.getAttribute(model.DATASET.DATASET_ID);
            String name = (String) file.getAttribute(model.FILE.FILE_NAME);
            String type = format == null ? name.substring(name.lastIndexOf('.') + 1).toUpperCase() : format.toString();
            long fileStart = ((Date) file.getAttribute(model.FILE.START_DATE)).getTime();
            long fileEnd = ((Date) file.getAttribute(model.FILE.END_DATE)).getTime();
            long from = start == null ? fileStart : start.getTime();
            long to = end == null ? fileEnd : end.getTime();
            List<long[]> pieces = new ArrayList<long[]>();
            if (interval == null) {
                pieces.add(new long[] {fileStart, fileEnd});
            } else if (CfaRetrievalInterface.DeliveryInterval.ALL.equals(interval)) {
                pieces.add(new long[] {from, to});
            } else {
                long first = Math.max(fileStart, from);
                for (long piece = first - first % unit; piece < Math.min(fileEnd, to); piece += unit) {
                    pieces.add(new long[] {Math.max(piece, from), Math.min(piece + unit, to)});
                }
            }
            for (long[] piece : pieces) {
                String entry = (interval == null ? name.substring(0, name.lastIndexOf('.')) : datasetId + "__"
                        + stamp.format(new Date(piece[0])) + "_" + stamp.format(new Date(piece[1])))
                        + "." + type.toLowerCase();
                entries.put(datasetId + "/" + entry, "!  File produced by the CFA sample archive\n"
                        + "FILE_NAME = \"" + entry + "\"\n" + "DATASET_ID = \"" + datasetId + "\"\n"
                        + "DELIVERY_FORMAT = \"" + type + "\"\n" + "FILE_TIME_SPAN = "
                        + iso.format(new Date(piece[0])) + "/" + iso.format(new Date(piece[1])) + "\n");
            }
        }
        return entries;
    }

    /** Writes the entries (name to text) into a gzipped tar. */
    private static void writeTarGz(File target, Map<String, String> entries) throws IOException {
        OutputStream out = new GZIPOutputStream(new FileOutputStream(target));
        try {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                writeTarEntry(out, entry.getKey(), entry.getValue().getBytes(StandardCharsets.US_ASCII));
            }
            out.write(new byte[1024]); // two empty blocks end the archive
        } finally {
            out.close();
        }
    }

    /** One ustar entry: a 512-byte header, then the data padded to 512 bytes. */
    private static void writeTarEntry(OutputStream out, String name, byte[] data) throws IOException {
        byte[] header = new byte[512];
        putField(header, 0, 100, name);
        putField(header, 100, 8, "0000644");
        putField(header, 108, 8, "0000000");
        putField(header, 116, 8, "0000000");
        putField(header, 124, 12, String.format("%011o", data.length));
        putField(header, 136, 12, String.format("%011o", System.currentTimeMillis() / 1000));
        Arrays.fill(header, 148, 156, (byte) ' ');
        header[156] = '0';
        putField(header, 257, 6, "ustar");
        putField(header, 263, 2, "00");
        int checksum = 0;
        for (byte b : header) {
            checksum += b & 0xff;
        }
        putField(header, 148, 7, String.format("%06o", checksum));
        out.write(header);
        out.write(data);
        out.write(new byte[(512 - data.length % 512) % 512]);
    }

    private static void putField(byte[] header, int offset, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, Math.min(bytes.length, length));
    }

    /** Writes (once) a blank PNG with a caption. @return its file: URL */
    private static URL blankImage(File file, String caption) throws IOException {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.GRAY);
            g.drawString(caption, 10, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(png.toByteArray());
            } finally {
                out.close();
            }
        }
        return file.toURI().toURL();
    }

    // ---------------------------------------------------------------- users and requests

    /** @return the user as stored, or the exception saying why not */
    private UserTO checkUser(Connection c, UserTO user)
            throws SQLException, UnknownUserException, InvalidPasswordException {
        if (user == null || user.getUserName() == null) {
            throw new UnknownUserException("No user name given");
        }
        List<Object[]> rows = rows(c, "SELECT PASSWORD, NAME, EMAIL FROM ARCHIVE_USER WHERE USERNAME = ?",
                user.getUserName());
        if (rows.isEmpty()) {
            throw new UnknownUserException("Unknown user " + user.getUserName());
        }
        if (!rows.get(0)[0].equals(user.getPassword())) {
            throw new InvalidPasswordException("Wrong password for " + user.getUserName());
        }
        UserTO signedIn = user.createClone();
        signedIn.setName((String) rows.get(0)[1]);
        signedIn.setEmail((String) rows.get(0)[2]);
        return signedIn;
    }

    /** Only known users may retrieve or plot. */
    private void checkAuthorized(Connection c, UserTO user) throws SQLException, AuthorizationException {
        if (user == null || user.getUserName() == null
                || rows(c, "SELECT USERNAME FROM ARCHIVE_USER WHERE USERNAME = ?", user.getUserName()).isEmpty()) {
            throw new AuthorizationException("Only registered users may do this");
        }
    }

    private String storeRequest(Connection c, String userName, String type, String description) throws SQLException {
        String id = type.substring(0, 1) + timeStamp(new Date()) + "_" + requestCounter.incrementAndGet();
        update(c, "INSERT INTO REQUEST VALUES (?, ?, ?, ?, ?, ?)", id, userName, type, new Date(),
                "PLOT".equals(type) ? "DONE" : "QUEUED", description);
        logger.info("Request " + id + " stored for " + userName);
        return id;
    }

    private static String timeStamp(Date date) {
        return gmtFormat("yyyyMMddHHmmssSSS").format(date);
    }

    // ---------------------------------------------------------------- JDBC

    /** A new connection to the archive database; the sample archive is loaded at first use. */
    private synchronized Connection connect() throws RemoteServiceException {
        String url = System.getProperty(JDBC_URL_PROPERTY, DEFAULT_JDBC_URL);
        try {
            Connection c = DriverManager.getConnection(url, "sa", "");
            if (!loaded) {
                if (rows(c, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'MISSION'")
                        .get(0)[0].toString().equals("0")) {
                    logger.info("Loading the sample archive into " + url);
                    c.createStatement().execute("RUNSCRIPT FROM '" + SCRIPT + "'");
                }
                loaded = true;
            }
            return c;
        } catch (SQLException e) {
            throw new RemoteServiceException("Archive database " + url + " unavailable", e);
        }
    }

    private static void close(Connection c) {
        try {
            c.close();
        } catch (SQLException e) {
            logger.warn("Closing the archive connection failed", e);
        }
    }

    private void update(String sql, Object... parameters) throws RemoteServiceException {
        Connection c = connect();
        try {
            update(c, sql, parameters);
        } catch (SQLException e) {
            throw remoteError(e);
        } finally {
            close(c);
        }
    }

    private static void update(Connection c, String sql, Object... parameters) throws SQLException {
        PreparedStatement statement = c.prepareStatement(sql);
        try {
            bind(statement, parameters);
            statement.executeUpdate();
        } finally {
            statement.close();
        }
    }

    private static List<Object[]> rows(Connection c, String sql, Object... parameters) throws SQLException {
        PreparedStatement statement = c.prepareStatement(sql);
        try {
            bind(statement, parameters);
            ResultSet rs = statement.executeQuery();
            List<Object[]> rows = new ArrayList<Object[]>();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        } finally {
            statement.close();
        }
    }

    private static void bind(PreparedStatement statement, Object[] parameters) throws SQLException {
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] instanceof Date) {
                statement.setTimestamp(i + 1, new Timestamp(((Date) parameters[i]).getTime()), gmt());
            } else {
                statement.setObject(i + 1, parameters[i]);
            }
        }
    }

    /** Reads column C{index} as the Java type of its LiteralType. */
    private static Object read(ResultSet rs, int index, LiteralType type) throws SQLException {
        String column = "C" + index;
        if (type == LiteralType.DATE) {
            Timestamp timestamp = rs.getTimestamp(column, gmt());
            return timestamp == null ? null : new Date(timestamp.getTime());
        }
        Object value = rs.getObject(column);
        if (value == null) {
            return null;
        }
        switch (type) {
        case INTEGER:
            return Integer.valueOf(((Number) value).intValue());
        case LONG:
            return Long.valueOf(((Number) value).longValue());
        case DOUBLE:
            return Double.valueOf(((Number) value).doubleValue());
        case FLOAT:
            return Float.valueOf(((Number) value).floatValue());
        case STRING:
            return value.toString();
        default:
            return value;
        }
    }

    private static Calendar gmt() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    private static SimpleDateFormat gmtFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static RemoteServiceException remoteError(SQLException e) {
        logger.error("Archive database error: " + e.getMessage());
        return new RemoteServiceException("Archive database error: " + e.getMessage(), e);
    }
}
