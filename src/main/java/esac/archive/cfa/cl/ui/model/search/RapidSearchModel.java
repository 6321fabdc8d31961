/*
 * Turns the science and ancillary choices of an experiment search form into one query condition,
 * with each group optionally narrowed to selected subgroup categories. Both subgroup lists are
 * bound properties: their setters fire change events, createValuesMap stores them serialized, and
 * reset clears them. When the query is built, the flags and lists are read back from getPmView()
 * under the same keys; each group's name condition is joined with its category filter, and the two
 * groups are then joined together.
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

public class RapidSearchModel extends GeneralExperimentSearchModel {

	private static final long serialVersionUID = -1418404649258021464L;

	public static final String S_SUBGROUPS = "scienceSubGroups";
	public static final String A_SUBGROUPS = "ancillarySubGroups";

	/**
	 * A null list stands for no subgroup restriction, which is the state reset leaves behind.
	 */
	private List<String> s_subGroups;
	private List<String> a_subGroups;

	/**
	 * Constructor.
	 */
	public RapidSearchModel() {
		// Runs this class's reset, so the parent state is cleared before both subgroup lists.
		reset();
	}

	public List<String> getScienceSubGroups() {
		return s_subGroups;
	}

	public void setScienceSubGroups(List<String> subGrps) {
		List<String> old = getScienceSubGroups();
		this.s_subGroups = subGrps;

		firePropertyChange(S_SUBGROUPS, old, subGrps);
	}

	public List<String> getAncillarySubGroups() {
		return a_subGroups;
	}

	public void setAncillarySubGroups(List<String> subGrps) {
		List<String> old = getAncillarySubGroups();
		this.a_subGroups = subGrps;

		firePropertyChange(A_SUBGROUPS, old, subGrps);
	}

	/**
	 * Adds the serialized science and ancillary subgroups to the values map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map createValuesMap() throws Exception {
		// The parent's map is extended rather than replaced, adding the two serialized lists under
		// their property keys.
		Map valuesMap = super.createValuesMap();
		valuesMap.put(S_SUBGROUPS, CfaUtils.serializeList(getScienceSubGroups()));
		valuesMap.put(A_SUBGROUPS, CfaUtils.serializeList(getAncillarySubGroups()));
		return valuesMap;
	}

	/**
	 * Resets the model.
	 */
	@Override
	public void reset() {
		super.reset();

		setScienceSubGroups(null);
		setAncillarySubGroups(null);
	}

	/***************************************************************************************************************
	 ********************************** AbstractSearchModel Overrides **********************************************
	 *****************************************************************************************************************/

	/**
	 * Conditions associated to Science and Ancillary model bits
	 *
	 * @throws InvalidLiteralItemException
	 * @throws ParseException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException {
		// The flag is read from the view, not from a field, and is passed with the literal
		// "Science" and the form field stored under the same key.
		Boolean isSelected = (Boolean) getPmView().getValue("scienceSelected");
		Condition mainGroupCondition = QueryBeanFactory.createConditionalStringFormCondition(isSelected, "Science",
				getFilterMap().get("scienceSelected"));
		Condition categoryCondition = this.createConditionsAssociatedToSubGroupList((List<String>) getPmView().getValue(S_SUBGROUPS));
		// Flag true joins the group condition with its category filter, unlike the false flag used
		// for the subgroup OR.
		Condition scienceCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);

		isSelected = (Boolean) getPmView().getValue("ancillarySelected");
		mainGroupCondition = QueryBeanFactory.createConditionalStringFormCondition(isSelected, "Ancillary",
				getFilterMap().get("ancillarySelected"));
		categoryCondition = this.createConditionsAssociatedToSubGroupList((List<String>) getPmView().getValue(A_SUBGROUPS));
		Condition ancillaryCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);

		// Flag false combines the science and ancillary parts in the same way as the subgroup list
		// is combined.
		return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition, false);
	}

	/**
	 * OR condition over the category of each selected subgroup, ignoring "All".
	 *
	 * @param selectedSubgroups the selected subgroups
	 * @throws InvalidLiteralItemException
	 * @throws ParseException
	 */
	private Condition createConditionsAssociatedToSubGroupList(List<String> selectedSubgroups)
			throws InvalidLiteralItemException, ParseException {
		// Null, an empty list, or the single entry "All" all give null, meaning no category
		// filter; e.g. ["X","All","Y"] gives CATEGORY = X or CATEGORY = Y.
		if (selectedSubgroups != null && !selectedSubgroups.isEmpty()
				&& !(selectedSubgroups.size() == 1 && "All".equals(selectedSubgroups.get(0)))) {
			List<Condition> conditionList = new ArrayList<Condition>();
			for (String subgroup : selectedSubgroups) {
				// "All" next to real subgroups is skipped, so it is never sent as a category
				// value.
				if ("All".equals(subgroup)) {
					continue;
				}
				conditionList.add(new Comparison(Comparison.Type.EQ, new AttributeItem(csaModel.DATASET.CATEGORY),
						new LiteralItem(subgroup, LiteralType.STRING)));
			}
			// A list of only repeated "All" entries leaves nothing to combine and returns null.
			return conditionList.isEmpty() ? null
					: QueryBeanFactory.convertConditionListToCondition(conditionList, false);
		}
		return null;
	}
}
