/*
 * Shows, for one experiment, a report of the date coverage of each of its datasets inside a
 * docking view. initViewComponent builds a scroll pane around a container panel that first shows a
 * loading image. Each updatePanel call puts the loading image back in place of any earlier report
 * and submits a SwingWorker to the thread pool. The worker's work step runs the query from
 * createQueryBean for the current user and stores the ResultBean; its update step calls
 * createDataAvailabilityPanel, which builds a title row plus one row per dataset and swaps it in
 * for the loading image. The query reads experimentName when the worker runs, so setExperimentName
 * must come before updatePanel.
 */
package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;

import java.awt.Component;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class DataAvailabilityView extends AbstractView {

    private static final long    serialVersionUID      = 6796681264813157593L;

    /**
     * Layout specifications. One layout per view: it sizes its columns over all the panels it is
     * given, so the title row and the rows of this report line up, and no other report counts.
     */
    private final FormLayout REPORT_ITEM_PANEL_LAYOUT = new FormLayout(new ColumnSpec[] {
            FormFactory.UNRELATED_GAP_COLSPEC, new ColumnSpec(ColumnSpec.LEFT, Sizes.MINIMUM, 1.0),
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec(ColumnSpec.LEFT, Sizes.MINIMUM, 1.0),
            FormFactory.UNRELATED_GAP_COLSPEC, new ColumnSpec(ColumnSpec.LEFT, Sizes.MINIMUM, 1.0),
            FormFactory.UNRELATED_GAP_COLSPEC, new ColumnSpec(ColumnSpec.LEFT, Sizes.MINIMUM, 1.0),
            FormFactory.UNRELATED_GAP_COLSPEC, new ColumnSpec(ColumnSpec.LEFT, Sizes.MINIMUM, 1.0),
            FormFactory.UNRELATED_GAP_COLSPEC, },
    new RowSpec[] { FormFactory.DEFAULT_ROWSPEC });

    // Relative positions constraints for cc.xy(X, Y) in Panel object and not in FormLayout object.
    // Pattern:  new FormLayout("X-row config"  ,"Y-row config"); 
    private static CellConstraints cc                    = new CellConstraints();

    /**
     * Stored by the worker's work step and read by createDataAvailabilityPanel; null until the
     * first query returns a non-empty result.
     */
    private ResultBean result;

    /**
     * Replaced by a new worker on every updatePanel call.
     */
    private SwingWorker        workerTask;

    /**
     * Holds either defaultImage while a query runs or the built report; created in
     * createMainPanel, so initViewComponent must run before updatePanel.
     */
    private JPanel containerPanel;

    /**
     * Null until the first report is built; updatePanel treats a non-null value as a report on
     * screen that must be swapped back for the loading image.
     */
    private JPanel reportPanel;

    private JLabel defaultImage;

    /**
     * Compared for equality against EXPERIMENT.NAME in the query filter; the empty default is what
     * gets sent if no name was set.
     */
    String experimentName = "";

    public DataAvailabilityView(UICfa mainObject) {
        super(mainObject, "Data Availability");
    }

    @Override
    public Component initViewComponent() {
        // The panel is built before configureComponents, and the scroll pane lets a long report
        // scroll instead of being cut off.
        Component mainPanel = createMainPanel();

        configureComponents();

        return new JScrollPane(mainPanel);
    }

    public Component createMainPanel() {

        // Three columns, a 10dlu margin on each side of a growing middle column, and one growing
        // row that holds the container.
        JPanel mainPanel = new JPanel(new FormLayout("10dlu, pref:grow, 10dlu", "pref:grow"));

        containerPanel = new JPanel();
        defaultImage = new JLabel(CfaUtils.readImageIcon("loading.gif"));
        containerPanel.add(defaultImage);

        // The container sits centered in the middle cell with 10-pixel insets, so the loading
        // image and the report both appear centered.
        mainPanel.add(containerPanel, new CellConstraints(2, 1, 1, 1, CellConstraints.CENTER,
                CellConstraints.CENTER, new Insets(10, 10, 10, 10)));

        return mainPanel;
    }

    private void configureComponents() {
        getViewProperties().setAlwaysShowTitle(false);
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Reads result, which the worker's work step stores only after rejecting a null or empty
     * ResultBean; every item is cast to DatasetTO, so any other item type raises
     * ClassCastException here.
     */
    private void createDataAvailabilityPanel(){

        // Use DefaultFormBuilder as helper class to build de UIPanel with no rows and 1 column
        DefaultFormBuilder builderPanel = new DefaultFormBuilder(new FormLayout("pref:grow", ""));

        // Add a report item panel with titles
        builderPanel.append(createTitleReportItemPanel());

        // Add all data rows
        for (int i=0; i<getResult().getResultBeanItems().size(); i++){
            // Add a report item panel with data
            DatasetTO item = ((DatasetTO)getResult().getResultBeanItems().get(i));
            // The row index goes to createReportItemPanel, which uses it to choose the row
            // background colour.
            builderPanel.append(createReportItemPanel(item, i));
        }

        // Adds a trailing gap row below the last dataset row.
        builderPanel.appendRelatedComponentsGapRow();

        // Kept so a later updatePanel can remove this exact panel from the container.
        reportPanel = builderPanel.getPanel();
        
        reportPanel.setBorder(CfaViewUtils.createErrorPanelBorder("Data Availability"));

        // Swaps the loading image for the report; builderPanel.getPanel() returns the same panel
        // stored in reportPanel.
        containerPanel.remove(defaultImage);
        containerPanel.add(builderPanel.getPanel());
        // Revalidates the view's component so the layout is recomputed after the child swap;
        // otherwise the new report may not be laid out.
        super.getComponent().validate();
    }

    /**
     * Values go into columns 2, 4, 6, 8 and 10, the odd columns being gaps, matching the title row
     * so each value sits under its heading. The last-file date uses formatCompleteDate while the
     * other three dates use formatDate.
     */
    private JPanel createReportItemPanel(DatasetTO item, int index){
        JPanel itemPanel = new JPanel();
        itemPanel.setLayout(REPORT_ITEM_PANEL_LAYOUT);

        itemPanel.add(CfaViewUtils.createColouredLabel(item.getDatasetId()), cc.xy(2, 1));

        // Logs the raw dates before formatting, to help compare them with what the labels show.
        CfaUtils.getLogger().debug("getDateOfLastUpdate: " + item.getDateOfLastUpdate());
        CfaUtils.getLogger().debug("getDateOfLastFileIngested: " + item.getDateOfLastFileIngested());

        itemPanel.add(ComponentFactory.createLabel(CfaDateUtils.formatDate(item.getStartDate())), cc.xy(4, 1));
        itemPanel.add(ComponentFactory.createLabel(CfaDateUtils.formatDate(item.getEndDate())), cc.xy(6, 1));
        itemPanel.add(ComponentFactory.createLabel(CfaDateUtils.formatDate(item.getDateOfLastUpdate())), cc.xy(8, 1));
        itemPanel.add(ComponentFactory.createLabel(CfaDateUtils.formatCompleteDate(item.getDateOfLastFileIngested())), cc.xy(10, 1));

        itemPanel.setBackground(CfaViewUtils.getColorBackgroundItemPanel(index));
        return itemPanel;
    }

    /**
     * Uses the same shared layout and column positions as the data rows so headings and values
     * line up.
     */
    private JPanel createTitleReportItemPanel(){
        JPanel itemPanel = new JPanel();
        itemPanel.setLayout(REPORT_ITEM_PANEL_LAYOUT);

        itemPanel.add(CfaViewUtils.createColouredLabel("Dataset ID"), cc.xy(2, 1));

        itemPanel.add(CfaViewUtils.createColouredLabel("Start Date"), cc.xy(4, 1));
        itemPanel.add(CfaViewUtils.createColouredLabel("End Date"), cc.xy(6, 1));
        itemPanel.add(CfaViewUtils.createColouredLabel("Last Update"), cc.xy(8, 1));
        itemPanel.add(CfaViewUtils.createColouredLabel("Last File"), cc.xy(10, 1));

        // Takes the table header colour from the current look and feel so the title row reads as a
        // header.
        itemPanel.setBackground(UIManager.getColor("TableHeader.background"));
        return itemPanel;
    }

    @Override
    public void updatePanel() {
        // On a repeat call the old report is replaced by the loading image before the new query
        // starts, so stale rows are not shown while it runs.
        if (reportPanel!=null){
            containerPanel.remove(reportPanel);
            containerPanel.add(defaultImage);
            super.getComponent().validate();
        }

        // Prepare in advance the task worker
        workerTask = createSwingWorkerAssociatedToGetDataAvailability();

        // Submit the data request task to the thread pool
        CfaUtils.assignTaskToThreadPool(workerTask, getParentFrame(), "Performing Data Request");
    }

    public UICfa getCastedMainObject(){
        return (UICfa)getMainObject();
    }

    /**
     * Creates the task that queries the datasets of the experiment and fills the report panel.
     */
    @SuppressWarnings("serial")
    private SwingWorker createSwingWorkerAssociatedToGetDataAvailability(){
        // An anonymous worker whose work, update and showError steps all call back into this view.
        SwingWorker doSubQueryTask = new SwingWorker(getCastedMainObject().getGlobalComponents(), this){
            @Override
            public void init() {
                super.defaultInit(null, null);
            }

            @Override
            public void finish() {
                super.defaultFinish(null, null);
            }

            @Override
            public void work() throws Exception {
                // The query is built inside work, so it uses whatever experimentName holds when
                // the task runs, not when it was created.
                ResultBean resultBean = ActionHandler.doExecuteQuery(DataAvailabilityView.this.createQueryBean(), DataAvailabilityView.this.getCastedMainObject().getCurrentUser());
                // A null or empty result is turned into a UIArchiveException with the
                // "empty.result" key, so it reaches showError like any other failure.
                if(resultBean == null || resultBean.getResultBeanItems().isEmpty()){
                    throw new UIArchiveException(null, "empty.result");
                }
                DataAvailabilityView.this.setResult(resultBean);
            }
            @Override
            public void update() {
                DataAvailabilityView.this.createDataAvailabilityPanel();
            }

            @Override
            public void showError(Exception e) {
                // Reports the error against the parent frame and then closes this view, so a
                // failed or empty search leaves no half-built view open.
                CfaViewUtils.showError(e, "Search Data Availability", DataAvailabilityView.this.getParentFrame());
                DataAvailabilityView.this.close();
            }
        };
        return doSubQueryTask;
    }

    /**
     * Builds the query for the datasets of the current experiment.
     * 
     * @return the query bean
     * @throws InvalidLiteralItemException
     * @throws ParseException 
     */
    public QueryBean createQueryBean() throws InvalidLiteralItemException, ParseException{
        // Selects distinct DATASET entities whose experiment name equals getExperimentName(),
        // sorted on four keys in list order: date of last file ingested, GUI name, dataset id,
        // then display order.
        QueryBean queryBean = new QueryBean();

        queryBean.setDistinct(true);

        // Only the dataset entity is selected, so each result item is expected to arrive as a
        // DatasetTO, as createDataAvailabilityPanel assumes.
        queryBean.setSelectionItems(Arrays.asList(new SelectionItem[] { new EntityItem(CFAModel.getInstance().DATASET) }));

        Attribute experimentAttribute = CFAModel.getInstance().EXPERIMENT.NAME;
        AttributeItem experimentAttributeItem = new AttributeItem(experimentAttribute);
        LiteralItem literalItem = new LiteralItem(getExperimentName(), LiteralType.STRING);
        // A STRING literal with an EQ comparison, so the match is on the whole name.
        Condition condition = new Comparison(Comparison.Type.EQ, experimentAttributeItem, literalItem);
        
        queryBean.setSearchFilter(condition);

        OrderBy orderBy1 = new OrderBy(new AttributeItem(CFAModel.getInstance().DATASET.DATE_LAST_FILE_INGESTED));
        OrderBy orderBy2 = new OrderBy(new AttributeItem(CFAModel.getInstance().DATASET.GUI_NAME));
        OrderBy orderBy3 = new OrderBy(new AttributeItem(CFAModel.getInstance().DATASET.DATASET_ID));
        OrderBy orderBy4 = new OrderBy(new AttributeItem(CFAModel.getInstance().DATASET.DISPLAY_ORDER));

        // List order sets sort priority; later keys only break ties in earlier ones.
        queryBean.setOrderByList(Arrays.asList(new OrderBy[] { orderBy1, orderBy2, orderBy3, orderBy4 } ));

        return queryBean;
    }
    
    public void setExperimentName(String name) {
        this.experimentName = name;
    }
    
    public String getExperimentName() {
        return this.experimentName;
    }
}
