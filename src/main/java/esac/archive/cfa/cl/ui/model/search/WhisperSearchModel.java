/*
 * Keeps the science and ancillary subgroup lists of a search form as bound properties and builds
 * the matching query condition. The setters fire property-change events named by S_SUBGROUPS and
 * A_SUBGROUPS. createValuesMap extends the parent's map with both lists serialized through
 * CfaUtils, and reset clears the lists after the parent's reset. createAssociatedCondition takes
 * selection flags and subgroup lists from getPmView(), not from the fields. It builds a Science
 * and an Ancillary part, each a group-name condition joined with a category condition, and joins
 * the two parts.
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

public class WhisperSearchModel extends GeneralExperimentSearchModel {

	private static final long serialVersionUID = -6747071443762332152L;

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
	 * Both lists are null until a setter is called; null or empty means no category condition for
	 * that group.
	 */
	private List<String> a_subGroups;
	/* -------------------------- */
	

	public WhisperSearchModel() {
		// The constructor relies on reset to run the parent's reset and to null both lists through
		// the setters.
		reset();
	}
	
	
	/* -------------------------- */
	/* -- Getters and Setters --- */
	/* -------------------------- */
	public List<String> getScienceSubGroups() {
		return s_subGroups;
	}
	public void setScienceSubGroups(List<String> subGrps) {
		// The old list is taken before the field changes so the fired event carries old and new
		// values.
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
		// The parent map is filled first; the two subgroup entries are then put on top of it.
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
		// "scienceSelected" must map to a Boolean in the presentation model; the same key selects
		// the filter-map entry passed to the factory.
		Boolean isSelected = (Boolean) this.getPmView().getValue("scienceSelected");
		Condition mainGroupCondition = QueryBeanFactory
				.createConditionalStringFormCondition(
						isSelected,
						"Science",
						this.getFilterMap()
								.get("scienceSelected"));
		// Unchecked raw cast to List; a null view value gives a null category condition.
		Condition categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(S_SUBGROUPS)); 
		// Joins the Science group condition with its category condition using flag true; the
		// category part may be null.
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
	 * Returns null when the selection is null, empty, a single "All", or only "All" entries.
	 * Otherwise it creates one CATEGORY EQ comparison per non-"All" entry. Example: ["A","All"]
	 * gives a single comparison CATEGORY = "A".
	 */
	private Condition createConditionsAssociatedToSubGroupList(List<String> selectedSubgroups) throws InvalidLiteralItemException, ParseException {
		if(selectedSubgroups == null || selectedSubgroups.isEmpty()) {
			//No subgroup has been selected
			return null;
		}
		else {
			// A lone "All" selects every category, so no condition is needed.
			if(selectedSubgroups.size() == 1 && "All".equals(selectedSubgroups.get(0))) {
				return null;				
			}
			else {
				//Condition is made up for the selected subgroups.
				//Each subgroup is an independent value, thus several conditions should be defined.
				List<Condition> conditionList = new ArrayList<Condition>();
				for(String subgroup : selectedSubgroups) {
					// "All" appearing next to named subgroups is dropped, and only the named
					// values are compared.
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
				
				// Null when every entry was "All"; otherwise the comparisons are joined with flag
				// false into one condition.
				return (conditionList.isEmpty())?null:QueryBeanFactory.convertConditionListToCondition(conditionList, false);
			}
		}
	}
	
}
