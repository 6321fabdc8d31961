/*
 * Holds the science and ancillary subgroup selections of a search form as bound properties and
 * turns the form state into one query condition. Each setter fires a property-change event under
 * S_SUBGROUPS or A_SUBGROUPS, createValuesMap adds both lists in serialized form to the parent's
 * map, and reset clears both lists after the parent's reset. createAssociatedCondition reads its
 * flags and lists from getPmView() rather than from the fields. For each group it joins a Science
 * or Ancillary string condition with a category condition, then joins the two group results.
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

public class WbdSearchModel extends GeneralExperimentSearchModel {

	private static final long serialVersionUID = 2294893853027659241L;

	/* ------------------------- */
	/* --- Properties names ---- */
	/* ------------------------- */
	/**
	 * Property s_subGroups
	 */
	public final static String S_SUBGROUPS = "scienceSubGroups";
	
	/**
	 * Property a_subGroups
	 */
	public final static String A_SUBGROUPS = "ancillarySubGroups";
	/* ------------- */
	
	
	/* -------------------- */	
	/* --- Class fields --- */
	/* -------------------- */
	private List<String> s_subGroups;
	/**
	 * Both lists are null after construction and after reset; null and an empty list both produce
	 * no category condition.
	 */
	private List<String> a_subGroups;
	/* -------------------------- */
	

	public WbdSearchModel() {
		// Runs the parent's reset first, then sets both subgroup lists to null through their
		// setters.
		reset();
	}
	
	
	/* -------------------------- */
	/* -- Getters and Setters --- */
	/* -------------------------- */
	public List<String> getScienceSubGroups() {
		return s_subGroups;
	}
	public void setScienceSubGroups(List<String> subGrps) {
		// The previous list is read before the assignment so listeners receive both the old and
		// the new value.
		List<String> old = getScienceSubGroups();
		s_subGroups = subGrps;
		firePropertyChange(S_SUBGROUPS, old, subGrps);			
	}
	
	public List<String> getAncillarySubGroups() {
		return a_subGroups;
	}
	public void setAncillarySubGroups(List<String> subGrps) {
		List<String> old = getAncillarySubGroups();
		a_subGroups = subGrps;
		firePropertyChange(A_SUBGROUPS, old, subGrps);			
	}
	/* -------------------------- */
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map createValuesMap() throws Exception {
		// The parent's entries go in first; the two subgroup keys are then added, replacing any
		// parent entry with the same name.
		Map valuesMap = super.createValuesMap();
		
		valuesMap.put(S_SUBGROUPS,
				CfaUtils.serializeList(this.getScienceSubGroups()));

		valuesMap.put(A_SUBGROUPS,
				CfaUtils.serializeList(this.getAncillarySubGroups()));

		return valuesMap;
	}

	@Override
	public void reset() {
		super.reset();
		setScienceSubGroups(null);
		setAncillarySubGroups(null);
	}
	
	@Override
	public Condition createAssociatedCondition() throws InvalidLiteralItemException,
		ParseException {
		// The cast expects the presentation model to hold a Boolean under "scienceSelected"; the
		// filter-map entry with the same key is passed along with it.
		Boolean isSelected = (Boolean) this.getPmView().getValue("scienceSelected");
		Condition mainGroupCondition = QueryBeanFactory
				.createConditionalStringFormCondition(
						isSelected,
						"Science",
						this.getFilterMap()
								.get("scienceSelected"));
		// Raw cast of the view value to List; the helper accepts null and returns null for it.
		Condition categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(S_SUBGROUPS)); 
		// The group-name condition and the category condition are joined with the flag set to
		// true; the category part is null when nothing restricting was picked.
		Condition scienceCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);
		
		
		isSelected = (Boolean) this.getPmView().getValue("ancillarySelected");
		mainGroupCondition = QueryBeanFactory
				.createConditionalStringFormCondition(
						isSelected,
						"Ancillary",
						this.getFilterMap()
								.get("ancillarySelected"));
		categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(A_SUBGROUPS));
		Condition ancillaryCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);
		
		//Put scienceCondition and ancillaryCondition together:
		return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition, false);
	}
	

	/**
	 * Builds one EQ comparison on csaModel.DATASET.CATEGORY per chosen subgroup, skipping "All".
	 * Returns null for null, empty, a lone "All", or a list holding only "All" entries. Example:
	 * ["All","X","Y"] gives two comparisons, CATEGORY = "X" and CATEGORY = "Y".
	 */
	private Condition createConditionsAssociatedToSubGroupList(List<String> selectedSubgroups) throws InvalidLiteralItemException, ParseException {
		if(selectedSubgroups == null || selectedSubgroups.isEmpty()) {
			//No subgroup has been selected
			return null;
		}
		else {
			// A single "All" entry means no category restriction, so no condition is built.
			if(selectedSubgroups.size() == 1 && "All".equals(selectedSubgroups.get(0))) {
				return null;				
			}
			else {
				//Condition is made up for the selected subgroups.
				//Each subgroup is an independent value, thus several conditions should be defined.
				List<Condition> conditionList = new ArrayList<Condition>();
				for(String subgroup : selectedSubgroups) {
					// "All" mixed with real subgroups is ignored, and only the named subgroups are
					// compared.
					if("All".equals(subgroup)) {
						continue;
					}
					else {
						conditionList.add(
								new Comparison(Comparison.Type.EQ,
										new AttributeItem(
											csaModel.DATASET.CATEGORY
										),
										new LiteralItem(
											subgroup,
											LiteralType.STRING)
										)
								);
					}
				}
				
				// A list such as ["All","All"] leaves conditionList empty and yields null;
				// otherwise the comparisons are joined with the flag set to false.
				return (conditionList.isEmpty())?null:QueryBeanFactory.convertConditionListToCondition(conditionList, false);
			}
		}
	}

}
