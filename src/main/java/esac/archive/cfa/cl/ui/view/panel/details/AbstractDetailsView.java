/*
 * Base Swing panel that lays out one or more archive result items as a single-column form of
 * coloured rows. Each constructor first stores the controller, the item or item list, the optional
 * date range and the title flag, and only then calls initViewComponent, so that state is ready
 * when the form is built. The default initViewComponent asks the subclass for a title and a list
 * of ItemDetailsModel rows. It turns each row into a panel through createItemPanel with a running
 * index, then hands the builder to the addCommonDetails hook. Subclasses may replace
 * initViewComponent entirely; because it runs inside this constructor, their own field
 * initialisers and constructor bodies have not been applied yet at that point.
 */
package esac.archive.cfa.cl.ui.view.panel.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

abstract public class AbstractDetailsView extends JPanel {

    private static final long serialVersionUID = 7661762445450704132L;

    /**
     * Shared by all instances; each cc.xy(col, row) call fills in the cell and is handed straight
     * to add, so the object carries no lasting layout state between rows.
     */
    protected final static CellConstraints cc = new CellConstraints();

    private ResultBeanItem itemToShow;
    /**
     * The field initialiser runs before any constructor body, so a constructor that never calls
     * setPutTitle leaves this true when initViewComponent runs.
     */
    public Boolean putTitle = true;
    public List<ResultBeanItem> itemsList;
    public UICfa mainObject;

    private Date startDate;
    private Date endDate;
    
    public AbstractDetailsView(UICfa mainObject, ResultBeanItem item) {
       
        this.setMainObject(mainObject);
        this.setItemToShow(item);
        this.initViewComponent();
        
    }

    public AbstractDetailsView(UICfa mainObject, ResultBeanItem item, Boolean putTitle) {
        
        this.setMainObject(mainObject);
        this.setItemToShow(item);
        this.setPutTitle(putTitle);
        this.initViewComponent();
        
    }
    
    /**
     * The dates are stored before initViewComponent so that subclasses querying by period can read
     * them while the form is being built.
     */
    public AbstractDetailsView(UICfa mainObject, ResultBeanItem item, Date startDate, Date endDate, Boolean putTitle) {

    	this.setStartDate(startDate);
    	this.setEndDate(endDate);
        this.setMainObject(mainObject);
        this.setItemToShow(item);
        this.setPutTitle(putTitle);
        this.initViewComponent();
        
    }
    
    
    /**
     * The list-based constructors leave itemToShow null; subclasses built this way must read
     * getItemsToShow instead.
     */
    public AbstractDetailsView(UICfa mainObject, List<ResultBeanItem> itemsList, Boolean putTitle) {
        
        this.setMainObject(mainObject);
        this.setItemsToShow(itemsList);
        this.setPutTitle(putTitle);
        this.initViewComponent();
        
    }
    

    public AbstractDetailsView(UICfa mainObject, List<ResultBeanItem> itemsList, Date startDate, Date endDate, Boolean putTitle) {
    	this.setStartDate(startDate);
    	this.setEndDate(endDate);
        this.setMainObject(mainObject);
        this.setItemsToShow(itemsList);
        this.setPutTitle(putTitle);
        this.initViewComponent();
        
    }

    
    public void setPutTitle(Boolean putTitle) {
        this.putTitle = putTitle;
    }
    
    public Boolean getPutTitle() {
        return this.putTitle;
    }

    
    public void initViewComponent() {
    

        // One growing column with no predefined rows; DefaultFormBuilder adds a row on each
        // append.
        FormLayout layout = new FormLayout("pref:grow", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
        
         // This default sets the titled border whatever putTitle holds; subclasses that honour the
         // flag override the whole method.
         this.setBorder(ViewUtils.createPanelBorder(this.getDetailsTitle()));
        
        // This is a raw list, so every element must be an ItemDetailsModel or the cast below
        // throws ClassCastException.
        List data = this.getItemDetails();
        
        int cont = 0;
        Iterator it = data.iterator();
        while (it.hasNext()) {
            ItemDetailsModel dataUnit = (ItemDetailsModel)it.next();
            // cont is post-incremented, so the rows get indices 0, 1, 2 and so on, and each index
            // selects that row's background colour.
            builder.append(createItemPanel(dataUnit, cont++));
        }
        
        addCommonDetails(builder, builder.getRowCount());
    }
    
    abstract public String getDetailsTitle();
    
    abstract protected List getItemDetails();
    
    /**
     * Empty hook that receives the builder and the current row count, letting subclasses append
     * extra components below the item rows.
     */
    public void addCommonDetails(DefaultFormBuilder builder, int cont) {
        
    }
    
    public JPanel createItemPanel(ItemDetailsModel item, int index) {
	
    JPanel itemPanel;
    // A scroll pane takes precedence: when one is present, the attribute and value are not drawn.
    if (item.getScrollPane() != null) {
        
        itemPanel = new JPanel(new FormLayout(
            "pref:grow",
            "pref:grow"));
    
        JScrollPane scrollPane = item.getScrollPane();
        // The viewport is tinted with the same index colour as the row panel so that the scroll
        // area matches its row.
        scrollPane.getViewport().setBackground(ViewUtils.getColorBackgroundItemPanel(index));
        itemPanel.add(scrollPane, cc.xy(1, 1));
    
        
    } else {
        
		// Label/value layout: 4dlu margins, a right-aligned 45dlu label column, a 2dlu gap and a
		// growing left-aligned value column; the tooltip may be null when the two-argument model
		// constructor was used.
		itemPanel = new JPanel(new FormLayout(
	            //Col 1, 		Col 2,       		Col 3, 	Col 4, 		Col 5    
				"4dlu, right:45dlu, 2dlu, left:pref:grow, 4dlu", 
				"pref:grow"));

		itemPanel.add(
		        CfaViewUtils.createColouredLabel(item.getAttribute(), item.getToolTip()), cc.xy(2, 1));
		
		itemPanel.add(
		        ComponentFactory.createLabel(item.getValue()), cc.xy(4, 1));
		
    }
	itemPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(index));

	
	return itemPanel;
    }
    
    /**
     * Overload for callers holding a bare scroll pane: the pane sits in the middle column between
     * 4dlu margins, and the row is coloured by index like the model-based rows, but the viewport
     * itself is not tinted.
     */
    public JPanel createItemPanel(JScrollPane item, int index) {
	JPanel itemPanel = new JPanel(new FormLayout(
	    "4dlu, pref:grow, 4dlu", 
		    "pref:grow"));
	

	itemPanel.add(item, cc.xy(2, 1));
	itemPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(index));

	
	return itemPanel;
    }
    
    public ResultBeanItem getItemToShow() {
        return this.itemToShow;
    }
    
    public void setItemToShow(ResultBeanItem item) {
        this.itemToShow = item;
    }
    
    

    public List<ResultBeanItem> getItemsToShow() {
        return this.itemsList;
    }
    
    public void setItemsToShow(List<ResultBeanItem> itemsList) {
        this.itemsList = itemsList;
    }
    
    

    /**
     * One display row: either an attribute/value pair with an optional tooltip, or an attribute
     * plus a prebuilt scroll pane. The scroll-pane constructor leaves value null, and the pair
     * constructors leave scrollPane null, which is the field createItemPanel branches on.
     */
    protected class ItemDetailsModel {

    	//<label>: | <value>
        String attribute;
        String value;
        String toolTip;
        
        JScrollPane scrollPane;
        
		public ItemDetailsModel(String attribute, String value) {
		    this.setAttribute(attribute);
		    this.setValue(value);
		    this.setToolTip(null);
		}
		
		public ItemDetailsModel(String attribute, String value, String tooltip) {
		    this.setAttribute(attribute);
		    this.setValue(value);
		    this.setToolTip(tooltip);
		}
		
		public ItemDetailsModel(String attribute, JScrollPane scrollPane) {
            this.setAttribute(attribute);
            this.setScrollPane(scrollPane);
            this.setToolTip(null);
        }
		
		/**
		 * @return the attribute
		 */
		public String getAttribute() {
			return attribute;
		}
		/**
		 * @param attribute the attribute to set
		 */
		public void setAttribute(String attribute) {
			this.attribute = attribute;
		}
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}

	    public JScrollPane getScrollPane() {
	        return scrollPane;
	    }

	    public void setScrollPane(JScrollPane scrollPane) {
	        this.scrollPane = scrollPane;
	    }

	    public String getToolTip() {
            return toolTip;
        }

        public void setToolTip(String toolTip) {
            this.toolTip = toolTip;
        }
	}

	public UICfa getMainObject() {
		return mainObject;
	}

	public void setMainObject(UICfa mainObject) {
		this.mainObject = mainObject;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
