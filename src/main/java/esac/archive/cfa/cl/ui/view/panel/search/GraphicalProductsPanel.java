package esac.archive.cfa.cl.ui.view.panel.search;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.cl.ui.view.component.ClickableArea;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.PanelTO;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.swing.JCheckBox;

import org.apache.log4j.Logger;

/**
 * Table of the graphical panels (PanelTO) of the Graphical Products View: a check box per panel
 * adds it to, or removes it from, the view's list of panels to plot; the panel title shows its
 * details. The table notifies the view (its observer) of sort changes, and the view re-queries.
 */
public class GraphicalProductsPanel extends AbstractResultContentsView implements ItemListener {

    private static final long serialVersionUID = 3127960354212283619L;

    private static final Logger logger = Utils.getLogger(GraphicalProductsPanel.class);

    /**
     * No initializers: both maps are filled while the super constructor builds the table, so
     * they are created in initSpecificConfiguration.
     */
    private HashMap<String, PanelTO> guiIdPanelMap;
    private HashMap<String, JCheckBox> guiIdCheckBoxMap;

    /**
     * Same shape as TableSummaryExperimentsResultsView; collapsePanels and the skeleton are not
     * used by this table.
     */
    public GraphicalProductsPanel(UICfa mainObject, ResultBean results,
            Observer resultsViewContainer, List<OrderBy> orderByList, Date startDate, Date endDate,
            boolean collapsePanels, HashMap<String, HashMap<String, String>> skeleton) {
        super(mainObject, results, resultsViewContainer, orderByList, null, startDate, endDate, skeleton);
    }

    @Override
    public void initSpecificConfiguration() {
        guiIdPanelMap = new HashMap<String, PanelTO>();
        guiIdCheckBoxMap = new HashMap<String, JCheckBox>();
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        // No row selection of the table's own: the check box of each row selects its panel.
        return new ArchiveTable(createTitleMap(), createSchematicData(),
                getResultsViewContainer(), getOrderby(), null, false);
    }

    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        titleMap.add(new TableHeaderModel("Select", 20));
        titleMap.add(new TableHeaderModel("Experiment",
                new AttributeItem(CFAModel.getInstance().PANEL.PANEL_EXPERIMENT), 60));
        titleMap.add(new TableHeaderModel("Panel",
                new AttributeItem(CFAModel.getInstance().PANEL.GUI_TITLE), 200));
        return titleMap;
    }

    /**
     * One row per panel: check box, experiment, clickable title. Null for no results.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[GraphicalProductsPanel] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            PanelTO panel = CfaUtils.getPanelTO((ResultBeanItem) rbItem);
            if (panel == null) {
                logger.info("[GraphicalProductsPanel] Item is not a PanelTO");
                data.add(new ArrayList<Object>());
                continue;
            }

            // The GUI id is what the view lists and plots by (through getGuiIdPanelMap).
            String guiId = CfaViewUtils.createPanelGuiId(panel);
            guiIdPanelMap.put(guiId, panel);

            JCheckBox checkBox = new JCheckBox();
            checkBox.setName(guiId);
            checkBox.setToolTipText("Select this panel to plot it");
            checkBox.addItemListener(this);
            guiIdCheckBoxMap.put(guiId, checkBox);

            List<ResultBeanItem> panelAsList = new ArrayList<ResultBeanItem>();
            panelAsList.add(panel);

            List<Object> values = new ArrayList<Object>();
            values.add(checkBox);
            values.add(panel.getPanelExperiment());
            values.add(new ClickableArea(guiId, panelAsList,
                    "<html>Panel: " + panel.getPanelId() + "<br/>Click to see its details</html>", this));
            data.add(values);
        }
        return data;
    }

    /**
     * A (de)selected check box adds its panel to, or removes it from, the view's list of panels.
     */
    public void itemStateChanged(ItemEvent e) {
        if (!(e.getItemSelectable() instanceof JCheckBox)) {
            return;
        }
        String guiId = ((JCheckBox) e.getItemSelectable()).getName();
        GraphicalProductsSearchView view = (GraphicalProductsSearchView) getResultsViewContainer();
        if (e.getStateChange() == ItemEvent.SELECTED) {
            view.addToListOfPanels(guiId);
        } else {
            view.removeItemFromPanelsList(guiId);
        }
    }

    /**
     * Selects the listed panels (those of a graphical profile), matched by panel id, in the
     * order of the list, so the view lists them in the profile's order.
     */
    public void selectPanelsAsForProfile(List<IResultBeanItem> panels) {
        if (panels == null) {
            return;
        }
        Map<String, String> panelIdGuiIdMap = new HashMap<String, String>();
        for (Map.Entry<String, PanelTO> entry : guiIdPanelMap.entrySet()) {
            panelIdGuiIdMap.put(entry.getValue().getPanelId(), entry.getKey());
        }
        for (IResultBeanItem item : panels) {
            String guiId = (item instanceof PanelTO) ? panelIdGuiIdMap.get(((PanelTO) item).getPanelId()) : null;
            if (guiId != null) {
                guiIdCheckBoxMap.get(guiId).setSelected(true);
            }
        }
    }

    /**
     * @return GUI id to panel, for every listed panel
     */
    public HashMap<String, PanelTO> getGuiIdPanelMap() {
        return guiIdPanelMap;
    }

    /**
     * A click on a panel title shows its details (PanelTitleView) in the Details view.
     */
    @Override
    public void getDetailsRelatedToItemsTitle(List<ResultBeanItem> availableItemsList) {
        try {
            getCastedMainObject().getResultDetailsView().updatePanel(availableItemsList, null);
            getCastedMainObject().showResultsDetailsView();
        } catch (Exception e) {
            logger.error("[GraphicalProductsPanel] Getting Item Details", e);
            CfaViewUtils.showError(e, "Getting Item Details", getCastedMainObject().getAssociatedFrame());
        }
    }
}
