/*
 * Builds search state and query conditions for a search with science and ancillary groups, each of
 * which may be narrowed by a list of sub-groups. The lists are bound properties serialized into
 * the values map and set to null on reset. createAssociatedCondition reads the checkbox and list
 * values from the presentation view and joins each main-group test with a category test. It then
 * ORs the science and ancillary results.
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

public class EfwSearchModel extends GeneralExperimentSearchModel {

    private static final long serialVersionUID = 3961111043396445627L;
    
    public static final String S_SUBGROUPS = "scienceSubGroups";
    public static final String A_SUBGROUPS = "ancillarySubGroups";
    
    /**
     * The setters store the caller's list itself, not a copy. Null, the value after reset, means
     * no sub-group filter.
     */
    private List<String> s_subGroups;
    private List<String> a_subGroups;
    
    /**
     * Because the superclass constructor already dispatches to this class's reset, this second
     * call repeats the same clearing. Both lists end null and both selections FALSE.
     */
    public EfwSearchModel() {
        reset();
    }

    public List<String> getScienceSubGroups() {
        return s_subGroups;
    }

    public void setScienceSubGroups(final List<String> subGrps) {
        final List<String> old = getScienceSubGroups();
        this.s_subGroups = subGrps;
        // Listeners are told of the replacement with the old and new lists under S_SUBGROUPS.
        firePropertyChange(S_SUBGROUPS, old, subGrps);
    }

    public List<String> getAncillarySubGroups() {
        return a_subGroups;
    }

    public void setAncillarySubGroups(final List<String> subGrps) {
        final List<String> old = getAncillarySubGroups();
        this.a_subGroups = subGrps;
        firePropertyChange(A_SUBGROUPS, old, subGrps);
    }
    
    @Override
    public Map createValuesMap() throws Exception {
        final Map valuesMap = super.createValuesMap();
        // The sub-group entries are added after the inherited ones, under the same keys the
        // presentation view uses.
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
    public Condition createAssociatedCondition()  throws InvalidLiteralItemException, ParseException {

        //Science
        Boolean isSelected = (Boolean) this.getPmView().getValue(SCIENCE);
        // Values are read from the presentation view, not from this model's fields. isSelected is cast
        // directly to Boolean.
        Condition mainGroupCondition   = QueryBeanFactory.createConditionalStringFormCondition(isSelected, SCIENCE_VALUE, this.getFilterMap().get(SCIENCE));
        Condition categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(S_SUBGROUPS));
        // The true flag differs from the false of the final OR, so the science part is the
        // main-group test joined with the chosen categories.
        Condition scienceCondition     = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);

        //Ancillary
        isSelected = (Boolean) this.getPmView().getValue(ANCILLARY);
        mainGroupCondition = QueryBeanFactory.createConditionalStringFormCondition(isSelected, ANCILLARY_VALUE, this.getFilterMap().get(ANCILLARY));
        categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(A_SUBGROUPS));
        Condition ancillaryCondition     = QueryBeanFactory.convertConditionListToCondition(mainGroupCondition, categoryCondition, true);

        //Combine them with OR
        return QueryBeanFactory.convertConditionListToCondition(scienceCondition, ancillaryCondition, false);
    }
    
    /**
     * Yields null for a null list, an empty list, or the single entry "All", so no category test
     * is added. Each other entry except "All" becomes category = entry, and these are combined
     * with the false (OR) flag. For example, ["X", "Y"] gives category = X OR category = Y.
     */
    private Condition createConditionsAssociatedToSubGroupList(final List<String> selectedSubgroups) throws InvalidLiteralItemException, ParseException {
        
        if(selectedSubgroups == null || selectedSubgroups.isEmpty() || (selectedSubgroups.size() == 1 && "All".equals(selectedSubgroups.get(0)))){
            return null;
        }
        final List<Condition> conditionList = new ArrayList<Condition>();
        for(final String subgroup : selectedSubgroups){
            if("All".equals(subgroup)){
                continue;
            }
            
            conditionList.add(new Comparison(
                    Comparison.Type.EQ, new AttributeItem(csaModel.DATASET.CATEGORY), new LiteralItem(subgroup, LiteralType.STRING)));

        }
        
        // Lists holding only "All" entries, such as ["All", "All"], reach here with no tests and
        // also give null.
        return conditionList.isEmpty()? null : QueryBeanFactory.convertConditionListToCondition(conditionList, false); 
    }
}
