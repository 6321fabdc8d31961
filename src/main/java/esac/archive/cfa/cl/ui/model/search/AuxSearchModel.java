/*
 * Adds two subgroup selections, science and ancillary, to the general experiment search model.
 * They are stored as bound properties, written into the values map and cleared by reset.
 * createAssociatedCondition reads the live selections from the presentation model view, not from
 * the fields. For each group it builds a condition from the group's selected flag and its
 * filter-map entry, then joins that with comparisons on the dataset category for each chosen
 * subgroup. Finally it joins the science and ancillary results into one condition.
 */
package esac.archive.cfa.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuxSearchModel extends GeneralExperimentSearchModel {

	private static final long serialVersionUID = 6787420900491005430L;
	
	/**
	 * These names are the property names fired on change and the values-map keys. They are also
	 * the names used to read the selections back through getPmView(), so the view must expose the
	 * lists under the same names.
	 */
	public static final String S_SUBGROUPS = "scienceSubGroups";
	public static final String A_SUBGROUPS = "ancillarySubGroups";
	
	private List<String> s_subGroups;
	private List<String> a_subGroups;
		
	/**
	 * The overridden reset runs the superclass reset first and then sets both subgroup lists to
	 * null.
	 */
	public AuxSearchModel() {
		super();
		reset();
	}
	
	public List<String> getScienceSubGroups() {
		return s_subGroups;
	}
	/**
	 * Stores the list reference as given and reports the old and new lists to listeners under
	 * S_SUBGROUPS.
	 */
	public void setScienceSubGroups(List<String> subGrps) {
		List<String> old = getScienceSubGroups();
		this.s_subGroups = subGrps;
		this.firePropertyChange(S_SUBGROUPS , old, subGrps);
	}
	public List<String> getAncillarySubGroups() {
		return a_subGroups;
	}
	public void setAncillarySubGroups(List<String> subGrps) {
		List<String> old = getAncillarySubGroups();
		this.a_subGroups = subGrps;
		this.firePropertyChange(A_SUBGROUPS , old, subGrps);
	}
	
    /**
     * Adds both lists, in whatever form CfaUtils.serializeList gives, to the map built by the
     * superclass. After reset both lists passed in are null.
     */
    public Map createValuesMap() throws Exception {
        Map valuesMap = super.createValuesMap();
        valuesMap.put(S_SUBGROUPS, CfaUtils.serializeList(this.getScienceSubGroups()));
        valuesMap.put(A_SUBGROUPS, CfaUtils.serializeList(this.getAncillarySubGroups()));
        return valuesMap;
    }
    
    public void reset() {
    	super.reset();
    	setScienceSubGroups(null);
    	setAncillarySubGroups(null);
    }

    /**
     * @see esac.archive.cfa.cl.ui.model.search.GeneralExperimentSearchModel#createAssociatedCondition
     */
    public Condition createAssociatedCondition()
            throws InvalidLiteralItemException, ParseException {
        // The cast requires the view to hold a Boolean, or null, under "scienceSelected".
        Boolean isSelected = (Boolean)this.getPmView().getValue("scienceSelected");
    	Condition mainGroupCondition =
    		QueryBeanFactory.createConditionalStringFormCondition(isSelected, "Science", getFilterMap().get("scienceSelected"));
    	Condition categoryCondition = createConditionsAssociatedToSubGroupList(
    			(List<String>)this.getPmView().getValue(S_SUBGROUPS));
    	// Joins the science group condition with its subgroup condition using mode true.
    	// categoryCondition is null when no specific subgroup was chosen.
    	Condition scienceCondition =
            QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);

    	isSelected = (Boolean)this.getPmView().getValue("ancillarySelected");
    	mainGroupCondition = 
    		QueryBeanFactory.createConditionalStringFormCondition(isSelected, "Ancillary", getFilterMap().get("ancillarySelected"));
    	categoryCondition = createConditionsAssociatedToSubGroupList((List<String>)this.getPmView().getValue(A_SUBGROUPS));
    	Condition ancillaryCondition =
            QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);
    	
    	// Joins the science and ancillary results with mode false, the same mode used to join the
    	// individual subgroup comparisons.
    	return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition, false);
    }
    
    //Auxiliar method
    private Condition createConditionsAssociatedToSubGroupList(List<String> selectedSubgroups) 
    throws InvalidLiteralItemException, ParseException {
    	// A null list, an empty list or a lone "All" means no subgroup filter and returns null.
    	// For example, ["All"] gives null.
    	if ((selectedSubgroups == null) || (selectedSubgroups.isEmpty()) ||
    			((selectedSubgroups.size() == 1) && ("All".equals(selectedSubgroups.get(0)) )) ) {
        	return null;
        } else {
    		List<Condition> conditionList = new ArrayList<Condition> ();
    		for (String subgroup : selectedSubgroups) {
    		    // An "All" mixed with other entries is skipped. For example, ["All", "X", "Y"]
    		    // gives two comparisons, category = X and category = Y.
    		    if ("All".equals(subgroup)) {
    		        continue;
    		    }
    			Condition condition = new Comparison(Comparison.Type.EQ, new AttributeItem(csaModel.DATASET.CATEGORY), new LiteralItem(subgroup, LiteralType.STRING));
    			conditionList.add(condition);
    		}
    		// The list is empty only when every entry was "All", as in ["All", "All"], which also
    		// returns null. Duplicate entries give repeated comparisons.
    		return (conditionList.isEmpty()? null : QueryBeanFactory.convertConditionListToCondition(conditionList, false));
    	}
    }

}
