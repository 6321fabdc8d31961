/*
 * Supplies the values shown in the UI's combo boxes. getComboDataList defines each combo as a
 * keyword plus the entity or attribute to query, an optional constraint and an optional ordering.
 * requestComboData runs a given QueryBean and flattens its results into plain values, and
 * getKeyComboData turns an attribute and constraint into a text key. One shared instance is
 * created eagerly.
 */
package esac.archive.cfa.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractComboDataHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ScalarTO;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the ComboDataHandler
 * 
 */
public class ComboDataHandler extends AbstractComboDataHandler {

	private static final Logger logger = Utils.getLogger( ComboDataHandler.class );


	/**
	 * Built when the class loads; the private constructor leaves getInstance as the only way to
	 * obtain it.
	 */
	private static final ComboDataHandler INSTANCE = new ComboDataHandler();

	public static ComboDataHandler getInstance(){
		return INSTANCE;
	}
	/**
	 * single ton instance
	 */
	private ComboDataHandler(){
	}

	CFAModel CSAMODEL = CFAModel.getInstance();


	public Object [] requestComboData( QueryBean queryBean ){
		List<Object> dataCombo = new ArrayList<Object>();
		ResultBean result = null;
		try{
			// Only the exact text "false" turns loading off, returning an empty array without
			// querying.
			if (Utils.getProperty( "enable.combo.data.loading" ) .equals( "false" )) {
				return dataCombo.toArray();
			}
			result = ActionHandler.doExecuteQueryWithNoLog( queryBean, null, null );
		}catch(Exception e){
			logger.error( "Error loading combo data: " + e.getMessage(), e );
			System.err.println( "ERROR loading combo data: " + e.getMessage() );
			return dataCombo.toArray();
		}
		// Each result becomes one entry in query order: scalar values are unwrapped, null scalars
		// dropped, experiment objects reduced to their name, anything else kept as is.
		while(result.hasNextItem()){
			Object value = result.nextItem();
			if (value instanceof ScalarTO){
				ScalarTO scalar = (ScalarTO) value;
				if (scalar.getValue() == null){
					continue;
				}
				dataCombo.add(scalar.getValue());
			}else if (value instanceof ExperimentTO){
				String name = ((ExperimentTO)value).getName();
				dataCombo.add(name);
			}else{
				dataCombo.add(value);
			}
		}
		return dataCombo.toArray();
	}

	/**
	 * Returns the list of combos with their realted item (results to be combod)
	 * @return
	 */
	public List<ComboDataItemModel> getComboDataList(){
		// A new list is built on every call, so changes by one caller don't reach the next.
		List<ComboDataItemModel> comboDataList = new ArrayList<ComboDataItemModel>();
		// Experiments are listed as whole entities, ordered by their display order attribute.
		comboDataList.add( 
			new ComboDataItemModel(
				"experiments",
				EntityItem.wrapEntity( CFAModel.getInstance().EXPERIMENT ),
				null,
				new OrderBy(AttributeItem.wrapAttribute( CFAModel.getInstance().EXPERIMENT.DISPLAY_ORDER )),
				null,
				null) );
		// Measurement and instrument types query a single attribute with no constraint or
		// ordering.
		comboDataList.add(
			new ComboDataItemModel(
				"measurements",
				AttributeItem.wrapAttribute( CFAModel.getInstance().MEASUREMENT_TYPE.TYPE ),
				null,
				null,
				null,
				null) );
		comboDataList.add( 
			new ComboDataItemModel(
				"intrumenTypes",
				AttributeItem.wrapAttribute(CFAModel.getInstance().INSTRUMENT_TYPE.TYPE),
				null,
				null,
				null,
				null) );
		// Each experiment gets two entries, one per main group, both reading the dataset category
		// attribute under an experiment-and-group constraint.
		comboDataList.add(
			createComboItemForExperiment("ASPOC_Sience", "ASPOC", "Science"));
		comboDataList.add(
				createComboItemForExperiment("ASPOC_Ancillary", "ASPOC", "Ancillary"));
		comboDataList.add(
				createComboItemForExperiment("AUX_Sience", "AUX", "Science"));
		comboDataList.add(
				createComboItemForExperiment("AUX_Ancillary", "AUX", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("CIS_Sience", "CIS", "Science"));
		comboDataList.add(
				createComboItemForExperiment("CIS_Ancillary", "CIS", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("DWP_Sience", "DWP", "Science"));
		comboDataList.add(
				createComboItemForExperiment("DWP_Ancillary", "DWP", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("EDI_Sience", "EDI", "Science"));
		comboDataList.add(
				createComboItemForExperiment("EDI_Ancillary", "EDI", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("EFW_Sience", "EFW", "Science"));
		comboDataList.add(
				createComboItemForExperiment("EFW_Ancillary", "EFW", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("FGM_Sience", "FGM", "Science"));
		comboDataList.add(
				createComboItemForExperiment("FGM_Ancillary", "FGM", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("PEACE_Sience", "PEACE", "Science"));
		comboDataList.add(
				createComboItemForExperiment("PEACE_Ancillary", "PEACE", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("RAPID_Sience", "RAPID", "Science"));
		comboDataList.add(
				createComboItemForExperiment("RAPID_Ancillary", "RAPID", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("STAFF_Sience", "STAFF", "Science"));
		comboDataList.add(
				createComboItemForExperiment("STAFF_Ancillary", "STAFF", "Ancillary"));
		
		comboDataList.add(
				createComboItemForExperiment("WBD_Sience", "WBD", "Science"));
		comboDataList.add(
				createComboItemForExperiment("WBD_Ancillary", "WBD", "Ancillary"));
		
		// Here the keyword prefix differs from the experiment name used in the constraint.
		comboDataList.add(
				createComboItemForExperiment( "WHI_Sience", "WHISPER", "Science" ) );
		comboDataList.add(
				createComboItemForExperiment( "WHI_Ancillary", "WHISPER", "Ancillary" ) );
		
		return comboDataList;
	}
	
	/**
	 * Builds one per-experiment entry: keyword as given, dataset category as the queried
	 * attribute, constraint from QueryBeanFactory, and no ordering or further settings.
	 */
	private ComboDataItemModel createComboItemForExperiment(String keyword, String expName, String mainGroup){
		return new ComboDataItemModel(keyword,
			AttributeItem.wrapAttribute( CFAModel.getInstance().DATASET.CATEGORY ),
			QueryBeanFactory.createExperimentComboConstraint( expName, mainGroup ),
			null,
			null,
			null);
	}
	/**
	 * Joins the attribute's complete name with the constraint's text by a dot, or gives the name
	 * alone when the constraint is null; for a constraint whose text is c, attribute name n yields
	 * n.c.
	 */
	public String getKeyComboData(Attribute attribute, Condition constraint){
		return attribute.getCompleteName() + 
		(constraint == null? "" : "." + constraint.toString());
	}


}
