/*
 * Builds a collapsible summary for a list of datasets. For each item that is a DatasetTO, it
 * queries the dataset's observatory by abbreviation. It then nests an ObservatoryView and a
 * DatasetView inside a collapsed task pane titled with the dataset id, passing the
 * construction-time date range on to every DatasetView. The overridden initViewComponent runs from
 * the superclass constructor, so it reads its state through the superclass getters; this class's
 * own fields are assigned only after that.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ObservatoryTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class DatasetTitleView extends AbstractDetailsView {

    private static final long serialVersionUID = 5021438540735405270L;
    private static final Logger logger = Utils
            .getLogger(DatasetTitleView.class);


    private static final String DETAILS_TITLE = "Details";
    
    /**
     * These public fields hide the superclass fields of the same name and are set only after the
     * superclass constructor has already built the view.
     */
    public UICfa mainObject;
    public List<ResultBeanItem> itemsList;
    public String datasetTitle;

    
    public DatasetTitleView(UICfa mainObject, List<ResultBeanItem> itemsList, Date startDate, Date endDate) {
        // Defaults putTitle to false, so no titled border is drawn.
        this(mainObject, itemsList, startDate, endDate, false);
    }
    
    public DatasetTitleView(UICfa mainObject, List<ResultBeanItem> itemsList, Date startDate, Date endDate, Boolean putTitle) {
        super(mainObject, itemsList, startDate, endDate, putTitle);
        this.mainObject = mainObject;
        this.itemsList = itemsList;
        // Requires a non-empty list whose first element is a DatasetTO; otherwise get or the cast
        // throws, and getDetailsTitle has the same requirement.
        this.datasetTitle = ((DatasetTO)itemsList.get(0)).getGuiName();
    }
    
    public String getDetailsTitle() {
        return "Details [" + ((DatasetTO) getItemsToShow().get(0)).getGuiName() + "]";
    }

    /**
     * Returns no label/value rows; this class builds its content directly in initViewComponent.
     */
    public List<ItemDetailsModel> getItemDetails() {
        return new ArrayList<ItemDetailsModel>();
    }    
      
    
    public void initViewComponent() {      
      
      if (logger.isDebugEnabled())
        logger.debug("[DatasetTitleView] initViewComponent()");
      
      FormLayout layout = new FormLayout("pref:grow", "");
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout, this);
        if(this.getPutTitle()){
            this.setBorder(ViewUtils.createPanelBorder(getDetailsTitle()));
        }

      
      DatasetTO dataset;
      ObservatoryTO observatory;
      
      for (ResultBeanItem rbItem: this.getItemsToShow()) {
        
        // Validate item contents
        // Items that are not datasets are skipped without output.
        if ((dataset = CfaUtils.getDatasetTO(rbItem)) == null) {
          logger.info("[DatasetTitleView] Item is not a DatasetTO");
          continue;
        }
        
        // Get current dataset observatory 
        String abbreviation = dataset.getObservatoryAbbreviation();
        // Reset for each dataset so that a failed lookup leaves null rather than the previous
        // dataset's observatory.
        observatory = null;
        try {
            
          ResultBean resultBean = 
           ActionHandler.doExecuteQuery(
                   QueryBeanFactory.createQueryBeanToGetDatasetObservatory(abbreviation), null);
          
          // Only the first result item is used as the observatory.
          Object observatoryItem = resultBean.getResultBeanItems().get(0);
          if (!(observatoryItem instanceof ResultBeanItem))
            throw new UIArchiveException("result.format.invalid");
            
          ResultBeanItem observatoryRbItem = (ResultBeanItem)observatoryItem;
          if ((observatory = CfaUtils.getObservatoryTO(observatoryRbItem)) == null) {
            logger.info("[DatasetTitleView] Item is not a ObservatoryTO");
            // A continue inside the try skips this dataset entirely, so neither task pane is added
            // for it.
            continue;
          }
          
        } catch (UIArchiveException ex) {
          // After a logged query error the loop carries on and builds the panes with observatory
          // still null.
          logger.error("Problems creatin DatasetDetails panel", ex);
        }
        
        // Show observatory information
        JXTaskPane observatoryTaskPane = new JXTaskPane();
        observatoryTaskPane.setAnimated(false);
       observatoryTaskPane.setCollapsed(true);
        ObservatoryView observatoryPanel = new ObservatoryView(getMainObject(), observatory, false);
       observatoryTaskPane.setTitle(observatoryPanel.getDetailsTitle());
       observatoryTaskPane.add(observatoryPanel);
      
        // Show dataset information
        JXTaskPane datasetTaskPane = new JXTaskPane();
        datasetTaskPane.setAnimated(false);
        datasetTaskPane.setCollapsed(true);
        datasetTaskPane.setTitle(dataset.getDatasetId());
        DatasetView datasetPanel = new DatasetView(getMainObject(), 
                dataset, getStartDate() , getEndDate());
        datasetTaskPane.add(observatoryTaskPane);
        datasetTaskPane.add(datasetPanel);
        // An empty label is appended ahead of each dataset pane.
        formBuilder.append("");
        formBuilder.append(datasetTaskPane);
      
      }
      

    }
    
}
