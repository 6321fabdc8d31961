/*
 * Shows the full details of one dataset in three parts: ten text rows for its fields; then, for
 * quicklook datasets, a small clickable postcard preview; then one collapsed task pane per dataset
 * parameter. Both the postcard list and the parameter list are fetched through ActionHandler while
 * the view is being built, using the start and end dates stored by the superclass. The postcard
 * list, the first postcard and the preview view are kept in fields so that a left click on the
 * preview can open them in the controller's full postcard window.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaConfig;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.CfaDateUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ParameterTO;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class DatasetView extends AbstractDetailsView {

	private static final Logger logger = Utils.getLogger(DatasetView.class);

    private static final long serialVersionUID = 5021438540735405270L;

    private static final String DETAILS_TITLE = "DATASET INFORMATION";

    /**
     * Set only when the postcard query returns at least one entry; otherwise this field and the
     * two below stay null.
     */
    private List<String> currentListOfPostcards;

    private String currentPostcard;

    private PostCardView currentPostcardView;

	/**
	 * initViewComponent, running inside the superclass constructor, sets this to an anonymous UI
	 * user for the postcard query; each constructor body then replaces it with the controller's
	 * current user.
	 */
	private UserTO user;

    public DatasetView(UICfa mainObject, ResultBeanItem item) {
        super(mainObject, item);
        this.user = mainObject.getCurrentUser();
    }

    public DatasetView(UICfa mainObject, ResultBeanItem item, Date startDate, Date endDate) {
        super(mainObject, item, startDate, endDate, true);
        this.user = mainObject.getCurrentUser();
    }
    
    public DatasetView(UICfa mainObject, ResultBeanItem item, Boolean putTitle) {
        super(mainObject, item, putTitle);
        this.user = mainObject.getCurrentUser();
    }
    
    public DatasetTO getCastedDataset() {
        // The cast assumes the shown item is a DatasetTO; any other item throws
        // ClassCastException.
        return (DatasetTO) getItemToShow();
    }

    public String getDetailsTitle() {
        return DETAILS_TITLE;
    }

    public List<ItemDetailsModel> getItemDetails() {
        List<ItemDetailsModel> data = new ArrayList<ItemDetailsModel>();
        
        DatasetTO dataset = this.getCastedDataset();
        
        // Each row carries a scroll text area with an empty attribute, so createItemPanel, given a
        // non-null scroll pane, lays out only the scroll area.
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Id: " + dataset.getDatasetId(), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Title: "
            + dataset.getTitle(), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Data Type: "
            + dataset.getDataType(), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Start Date: " 
            + CfaDateUtils.formatCompleteDate(dataset.getStartDate()), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("End Date: " 
            + CfaDateUtils.formatCompleteDate(dataset.getEndDate()), 0, null)));
        
        // Optional values map null to an empty string; for example, a missing Contact attribute
        // gives the row "Contact: ".
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Contact: "
            + (dataset.getAttribute("Contact") == null ? "" : (String) dataset.getAttribute("Contact")), 0, null)));
        
        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Time Res.: "
            + (dataset.getTimeResolution() == null ? "" : dataset.getTimeResolution().toString()), 0, null)));

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Min Time Res. :"
            + (dataset.getMinTimeResolution() == null ? "" : dataset.getMinTimeResolution().toString()), 0, null)));

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Max Time Res. :" + 
            (dataset.getMaxTimeResolution() == null ? "" : dataset.getMaxTimeResolution().toString()), 0, null)));

        data.add(new ItemDetailsModel("", CfaViewUtils.createScrollTextArea("Description: " + dataset.getDescription(), 0, null)));

        return data;
    }

   private MouseListener createListenerToShowPostcardView() {
        
        // The proxy is built from this view and the method name; showWindowPostCard checks the
        // event ID itself, so it can accept any MouseListener callback.
        return (MouseListener) ProxyListener.makeProxy(this,
            "showWindowPostCard", MouseListener.class, new Object[0]);
    }
   
   public void showWindowPostCard(MouseEvent e) {
       // The modifiers must match exactly: a plain left click passes, while a left click with
       // Shift held yields BUTTON1_MASK | SHIFT_MASK and is ignored.
       if (MouseEvent.MOUSE_CLICKED == e.getID()
           && InputEvent.BUTTON1_MASK == e.getModifiers()) {
       
           doShowWindowPostCard();
       }
   }

   public void doShowWindowPostCard() {
	   
       // Passes the controller the preview, the selected postcard, the full list and the dataset;
       // any exception is logged rather than propagated, with the stack trace logged only at debug
       // level.
       try {
            getMainObject().showPostcardView(
     		   		getCurrentPostCardView(), 
     		   		getCurrentPostcard(),
     		   		getCurrentListOfPostcards(), 
     		   		getCastedDataset()
     		   );
       } catch (Exception e) {
		   logger.error("ERROR: " + e.getMessage());
		   if (logger.isDebugEnabled()) logger.debug("Error showing window postcard", e);
       }
   }

   
   public void initViewComponent() {      
      
      if (logger.isDebugEnabled()) logger.debug("[DatasetView] initViewComponent()");
        
        // Creates form panel
        FormLayout layout = new FormLayout("pref:grow", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        // Unlike the base version, this one adds the border only when putTitle is true.
        if(this.getPutTitle()){
            this.setBorder(ViewUtils.createPanelBorder(this.getDetailsTitle()));
        }
        
        List<ItemDetailsModel> data = this.getItemDetails();

        int cont = 0;
        Iterator<ItemDetailsModel> it = data.iterator();
        while (it.hasNext()) {
            ItemDetailsModel dataUnit = it.next();
            builder.append(super.createItemPanel(dataUnit, cont++));
        }

        // The super. prefix bypasses any override, so the empty base hook is what runs here.
        super.addCommonDetails(builder, builder.getRowCount());
        
        // If the current dataset is a quicklook type, search its postcards
        // and show them in a small postcard panel
        if (getCastedDataset().getQuickLookProduct() == 1) {
            if (logger.isDebugEnabled()) logger.debug("[DatasetView] Dataset is a QuickLook => search postcards");
            user = new UserTO("anonymous", "anonymous");
            user.setOrigin("UI");
            try {
            	
                List<String> postcards = ActionHandler.doRetrieveDatasetPostcards(
            	       getCastedDataset().getDatasetOid(), getStartDate(), getEndDate(), this.user);
                // A null or empty result adds no preview and leaves the postcard fields unset.
                if (postcards != null && postcards.size() > 0) {
                    setCurrentListOfPostcards(postcards);
                    // The first postcard becomes the selected one, both in the preview and in the
                    // window opened on click.
                    setCurrentPostcard(postcards.get(0));
                    
                    PostCardView postCardView =
                        new PostCardView(getMainObject(), 
                                UICfaConfig.INSTANCE.getSmallPostcardDimension());
                    postCardView.updatePanel(
                        getCurrentPostcard(), 
                        getCurrentListOfPostcards(), 
                        getCastedDataset().getDatasetId(),
                        null, 
                        null);
                    setCurrentPostCardView(postCardView);
                    
                    // The listener is attached only to the preview, so clicks elsewhere on the
                    // panel do nothing.
                    postCardView.addMouseListener(createListenerToShowPostcardView());
                    builder.append(postCardView);
                }
                
            } catch (UIArchiveException ex) {
              // A failure here loses only the preview; the parameter panes are still built below.
              logger.error("Problems creating DatasetDetails panel", ex);
            }
        }

        // For each dataset parameter create a task pane
        try {
            
            ResultBean parameters = ActionHandler.
                doExecuteQuery(QueryBeanFactory.createQueryBeanToGetDatasetParameters(getCastedDataset()), null);
            
            ResultBeanItem item;
            ParameterTO parameter;
            for (IResultBeanItem rbItem : parameters.getResultBeanItems()) {
              
              if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[DatasetView] Result contains items other than ResultBeanItem");
                // This is thrown inside the try, so it ends the loop: parameter panes appended
                // before the bad item remain, and later ones are dropped.
                throw new UIArchiveException("result.format.invalid");
              }
              
              item = (ResultBeanItem)rbItem;

              if ((parameter = CfaUtils.extractParameterTO(item)) == null) {
                logger.info("[DatasetView] Item is not a ParameterTO");
                continue;
              }
              
            // Create task pane with dataset parameter content
            
            JXTaskPane parameterTaskPane = new JXTaskPane();
            parameterTaskPane.setAnimated(false);
            String parameterID = parameter.getParameterId();
            // The title drops everything from the last "__"; for example, "FLUX__SET1" becomes
            // "FLUX" and "A__B__C" becomes "A__B", while an id without "__" is used whole.
            int index = parameterID.lastIndexOf("__");
            if (index > -1)
                parameterTaskPane.setTitle(parameterID.substring(0, index));
            else
                parameterTaskPane.setTitle(parameterID);

            parameterTaskPane.setCollapsed(true);
        
        
              // mainObject is the superclass public field, already set by setMainObject before
              // this method runs.
              ParameterView parameterPanel =
                new ParameterView(mainObject, parameter, false);
            parameterTaskPane.add(parameterPanel);
            builder.append(parameterTaskPane);
            }
          
          } catch (UIArchiveException ex) {
            logger.error("Problems creatin DatasetDetails panel", ex);
        }
    }
 
    public void setCurrentListOfPostcards(List<String> postcards) {
        this.currentListOfPostcards = postcards;
    }

    public List<String> getCurrentListOfPostcards() {
        return this.currentListOfPostcards;
    }

    public void setCurrentPostcard(String postcard) {
        this.currentPostcard = postcard;
    }

    public String getCurrentPostcard() {
        return this.currentPostcard;
    }

    public void setCurrentPostCardView(PostCardView view) {
        this.currentPostcardView = view;
    }

    public PostCardView getCurrentPostCardView() {
        return this.currentPostcardView;
    }
    
}
