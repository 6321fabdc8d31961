/*
 * Extends the general science/ancillary search with sub-group choices. It keeps two lists of
 * category names, one for science and one for ancillary, as bound properties. These lists go into
 * the values map next to the inherited entries and are cleared on reset. To build a query, each
 * main-group condition is joined with a category condition made from the sub-group list that the
 * presentation view holds. The science and ancillary results are then combined with OR.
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

public class DwpSearchModel extends GeneralExperimentSearchModel {

    private static final long serialVersionUID = -4387801836527134623L;

    public static final String S_SUBGROUPS = "scienceSubGroups";
    public static final String A_SUBGROUPS = "ancillarySubGroups";

    /**
     * Both lists are stored by reference exactly as passed to the setters. Null means no sub-group
     * choice and is the state reset leaves.
     */
    private List<String> s_subGroups;
    private List<String> a_subGroups;

    /**
     * reset has already run once from the superclass constructor, because dynamic dispatch reaches
     * the override below. This call runs it again, so a new instance ends with both lists null and
     * both selections FALSE.
     */
    public DwpSearchModel() {
        reset();
    }

    public List<String> getScienceSubGroups() {
        return this.s_subGroups;
    }

    public void setScienceSubGroups(final List<String> subGrps) {
        final List<String> old = getScienceSubGroups();
        this.s_subGroups = subGrps;
        // Listeners receive the old and new list under S_SUBGROUPS, the same key used for the
        // values map and for the presentation view lookup.
        firePropertyChange(S_SUBGROUPS, old, subGrps);
    }

    public List<String> getAncillarySubGroups() {
        return this.a_subGroups;
    }

    public void setAncillarySubGroups(final List<String> subGrps) {
        final List<String> old = getAncillarySubGroups();
        this.a_subGroups = subGrps;
        firePropertyChange(A_SUBGROUPS, old, subGrps);
    }

    @Override
    public Map createValuesMap() throws Exception {
        final Map valuesMap = super.createValuesMap();
        // Each list goes through CfaUtils.serializeList, including the null that reset leaves.
        valuesMap.put(S_SUBGROUPS, CfaUtils.serializeList(getScienceSubGroups()));
        valuesMap.put(A_SUBGROUPS, CfaUtils.serializeList(getAncillarySubGroups()));
        return valuesMap;
    }

    @Override
    public void reset() {
        super.reset();
        setScienceSubGroups(null);
        setAncillarySubGroups(null);
    }

    @Override
    public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException {

        // Science
        Boolean isSelected = (Boolean) this.getPmView().getValue(SCIENCE);
        // States are read from the presentation view, not from this model's fields. isSelected is cast
        // straight to Boolean.
        Condition mainGroupCondition = QueryBeanFactory.createConditionalStringFormCondition(isSelected, SCIENCE_VALUE,
                this.getFilterMap().get(SCIENCE));
        Condition categoryCondition = createConditionsAssociatedToSubGroupList((List) this.getPmView().getValue(
                S_SUBGROUPS));
        // The true flag is the opposite of the false used for the final OR, so science datasets
        // are joined with, not widened by, the category test.
        Condition scienceCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition,
                categoryCondition, true);

        // Ancillary
        isSelected = (Boolean) this.getPmView().getValue(ANCILLARY);
        mainGroupCondition = QueryBeanFactory.createConditionalStringFormCondition(isSelected, ANCILLARY_VALUE,
                this.getFilterMap().get(ANCILLARY));
        categoryCondition = createConditionsAssociatedToSubGroupList((List) this.getPmView().getValue(A_SUBGROUPS));
        Condition ancillaryCondition = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition,
                categoryCondition, true);

        // Combine them with OR
        return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition,
                false);
    }

    /**
     * Returns null when there is nothing to restrict: a null or empty list, or a list holding only
     * "All". Otherwise every entry except "All" becomes an equality test on the dataset category,
     * and the tests are joined with the false (OR) flag. For example, ["All", "X", "Y"] gives
     * category = X OR category = Y. Duplicate entries give duplicate tests.
     */
    private Condition createConditionsAssociatedToSubGroupList(final List<String> selectedSubgroups)
            throws InvalidLiteralItemException, ParseException {

        if (selectedSubgroups == null || selectedSubgroups.isEmpty() || selectedSubgroups.size() == 1
                        && "All".equals(selectedSubgroups.get(0))) {
            return null;
        }
        final List<Condition> conditionList = new ArrayList<Condition>();
        for (final String subgroup : selectedSubgroups) {
            if ("All".equals(subgroup)) {
                continue;
            }

            conditionList.add(new Comparison(Comparison.Type.EQ, new AttributeItem(
                    csaModel.DATASET.CATEGORY), new LiteralItem(subgroup, LiteralType.STRING)));
        }

        // A list made only of repeated "All" entries passes the first check but adds no tests, so
        // it also yields null.
        return conditionList.isEmpty() ? null : QueryBeanFactory.convertConditionListToCondition(conditionList, false);
    }
}
