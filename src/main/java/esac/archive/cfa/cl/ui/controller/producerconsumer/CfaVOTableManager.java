package esac.archive.cfa.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Set;

import org.apache.log4j.Logger;

import voi.vowrite.VOTable;
import voi.vowrite.VOTableField;
import voi.vowrite.VOTableResource;
import voi.vowrite.VOTableStreamWriter;
import voi.vowrite.VOTableTable;

/**
 * The extension of the {@link AbstractConsumerManager} for VOTable output.<br>
 * It creates the consumers, which gather the data from the query results and
 * write them as rows to the VOTable output file.<br>
 * At creation it writes the VOTable description, resource and table fields;
 * at the end of the query it writes the closing tags.
 * 
 */
public class CfaVOTableManager extends AbstractConsumerManager<ResultBean> {

	private static Logger logger = 
		 Logger.getLogger( CfaVOTableManager.class );
	
	/**
	 * One writer is shared by all consumers. Rows reach it only through the synchronized
	 * insertRow.
	 */
	private VOTableStreamWriter voWrite;
	
	private Set<ScalarItem> scalarItems;
	
	private static final String tableName = "Table";
	
	/**
	 * Creates a new instance.<br>
	 * The created instance writes into the given file.
	 * 
	 * @throws FileNotFoundException Thrown when the specified file can't be
	 * 	created.
	 */
	public CfaVOTableManager( 
		IBlockingQueue<ResultBean> queue,
		int numConsumerThreads,
		String file,
		String desc,
		Set<ScalarItem> scalarItems) 
	throws FileNotFoundException {
		
		super( queue, numConsumerThreads );

		// This same set fixes the field order here and the cell order in each consumer. It must
		// iterate in a stable order and must not change after construction.
		this.scalarItems = scalarItems;
		
		logger.debug( "[CfaVOTableManager] Opening the output stream ..." );

		FileOutputStream fos = new FileOutputStream(file);
		PrintStream ps = new PrintStream(fos);

		voWrite = new VOTableStreamWriter(ps);

		logger.debug( "[CfaVOTableManager] Writing the VOTable description, fields, ..." );
		
		VOTable vot = new VOTable();
		
		vot.setDescription( desc );
		
		// The write order is VOTable, then resource, then table with its fields. finalizeConsumer
		// closes them in reverse order.
		voWrite.writeVOTable( vot );

		VOTableResource voResource = new VOTableResource();
		
		voWrite.writeResource( voResource );

		VOTableTable voTab = new VOTableTable();
		
		voTab.setName(tableName);

		for(ScalarItem scalarItem : scalarItems) {

			VOTableField voField = new VOTableField();
			
			voField.setName( getNameField( scalarItem ) );
			// The ID repeats the name, so two scalar items with the same name give the same ID.
			voField.setId( voField.getName() );

			setTypeField( scalarItem,
				voField );
			
			voTab.addField( voField );
			
		}

		voWrite.writeTable( voTab );
		
		logger.debug( "[CfaVOTableManager] Starting the data rows writing..." );

	}
	
	private String getNameField(ScalarItem scalarItem) {
		// A function column is named by the function name followed by the string form of its
		// operands.
		if(scalarItem instanceof FunctionItem ) {
			return ((FunctionItem)scalarItem).getFunction().getFunctionName() +
			((FunctionItem)scalarItem).getOperands();
		}
		
		if(scalarItem instanceof AttributeItem) {
			return ((AttributeItem)scalarItem).getAttributeName();
		}
			
		return scalarItem.toString();
	}
	
	/**
	 * Maps the attribute's literal type to a VOTable datatype. Dates and strings become
	 * variable-length char arrays ("*"). A literal type not listed here leaves the datatype unset.
	 * Non-attribute items are always char arrays.
	 */
	private void setTypeField(ScalarItem scalarItem, VOTableField voField) {
		
		if(scalarItem instanceof AttributeItem) {
			LiteralType type = ((AttributeItem)scalarItem).getLiteralType();
			
			if(type.equals(LiteralType.BIGDECIMAL)) {
				voField.setDataType("double");
			} else if(type.equals(LiteralType.BOOLEAN)) {
				voField.setDataType("boolean");
			} else if(type.equals(LiteralType.DATE)) {
				voField.setDataType("char");
				voField.setArraySize("*");
			} else if(type.equals(LiteralType.DOUBLE)) {
				voField.setDataType("double");
			} else if(type.equals(LiteralType.FLOAT)) {
				voField.setDataType("float");
			} else if(type.equals(LiteralType.INTEGER)) {
				voField.setDataType("int");
			} else if(type.equals(LiteralType.LONG)) {
				voField.setDataType("long");
			} else if(type.equals(LiteralType.STRING)) {
				voField.setDataType("char");
				voField.setArraySize("*");
			}
						
		} else {
			voField.setDataType("char");
			voField.setArraySize("*");
		}
		
	}

	/**
	 * Adds a row to the VOTable through the stream writer.
	 * @param row
	 */
	public synchronized void insertRow(String row[]) {
		// Several consumer threads call this, so rows are written one at a time. row.length is
		// passed as the cell count.
		voWrite.addRow( row,
			row.length );	
		
	}

	public Set<ScalarItem> getScalarItems() {
		return this.scalarItems;
	}
	
	@Override
	public AbstractConsumer<ResultBean> createConsumer() {
		return new CfaVOTableConsumer( 
			getBlockingQueue(),
			this );
	}
	/**
	 * Writes the closing tags of the table, resource and VOTable.
	 */
	public void finalizeConsumer() {
		
		logger.debug( "[CfaVOTableManager] Data rows written" );
		logger.debug( "[CfaVOTableManager] Finalizing VOTable ..." );

		voWrite.endTable();
		voWrite.endResource();
		voWrite.endVOTable();
		
		logger.debug( "[CfaVOTableManager] VOTable successfully created" );

	}
	
}
