/*
 * Search model for science and ancillary datasets with optional sub-group lists per group. The two
 * lists are bound properties, written into the values map in serialized form and cleared on reset.
 * The query combines each group's main-group condition with an OR of category matches read from
 * the presentation view. The science and ancillary parts are then ORed together.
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

public class FgmSearchModel extends GeneralExperimentSearchModel {

    private static final long serialVersionUID = 7015420578442205144L;
    
    public static final String S_SUBGROUPS = "scienceSubGroups";
    public static final String A_SUBGROUPS = "ancillarySubGroups";
    
    /**
     * References to the lists passed in; null after reset and whenever no sub-group choice has
     * been made.
     */
    private List<String> s_subGroups;
    private List<String> a_subGroups;
    
    /**
     * reset also runs inside the superclass constructor through dynamic dispatch, so this repeats
     * it. The lists end null and the selections FALSE.
     */
    public FgmSearchModel() {
        reset();
    }

    public List<String> getScienceSubGroups() {
        return s_subGroups;
    }

    public void setScienceSubGroups(final List<String> subGrps) {
        final List<String> old = getScienceSubGroups();
        this.s_subGroups = subGrps;
        // Fires with the old list and the new list under the S_SUBGROUPS property name.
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
        // Both lists are serialized by CfaUtils.serializeList and stored under the keys that also
        // name the properties.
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
        Condition mainGroupCondition   = QueryBeanFactory.createConditionalStringFormCondition(isSelected, SCIENCE_VALUE, this.getFilterMap().get(SCIENCE));
        Condition categoryCondition = createConditionsAssociatedToSubGroupList((List)this.getPmView().getValue(S_SUBGROUPS));
        // The true flag, the opposite of the false used for the final OR, joins the main-group
        // test with the category test for science.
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
     * A null list, an empty list, or a list holding only "All" produces null, meaning no category
     * filter. Every other entry except "All" becomes an equality test on the dataset category, and
     * the tests are ORed. For example, ["All", "B"] gives category = B.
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
        
        // If only "All" entries were present, for instance ["All", "All"], the list of tests is
        // empty and null is returned.
        return conditionList.isEmpty()? null : QueryBeanFactory.convertConditionListToCondition(conditionList, false); 
    }
}
