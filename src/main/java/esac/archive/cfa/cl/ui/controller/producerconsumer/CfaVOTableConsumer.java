/*
 * Turns each ResultBean from the shared queue into VOTable rows: each item is converted for
 * export, its values are read in the manager's scalar-item order, and each row goes to the
 * manager.
 */
package esac.archive.cfa.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.CfaUtils;

import org.apache.log4j.Logger;

public class CfaVOTableConsumer extends AbstractConsumer<ResultBean> {

	private static Logger logger = 
		Logger.getLogger(CfaVOTableConsumer.class);
	
	protected CfaVOTableManager manager;
	
	public CfaVOTableConsumer(IBlockingQueue<ResultBean> queue, CfaVOTableManager manager) {
		super(queue);
		this.manager = manager;
	}

	public void consume(ResultBean element) {
		logger.info("[CfaVOTableConsumer]Consuming ResultBean...");
		
		// One buffer sized to the scalar items is reused for every item; the inner loop refills
		// every slot on each pass.
		String row[] = new String[manager.getScalarItems().size()];
		
		for(int i = 0 ; i < element.getResultBeanItems().size(); i++) {
			
			ResultBeanItem item = (ResultBeanItem) element.getResultBeanItems().get(i);
			item = CfaUtils.convertRBItemTOToBeExported(item);
			int j = 0;
			
			for(ScalarItem scalarItem : this.manager.getScalarItems()) {
				Object value = null;
				
				if((value = item.getAttribute(scalarItem)) != null) {
					
					row[j++] = value.toString();
				} else {		
					// Missing attributes become "N/A" so every row keeps the full column count
					// declared in the VOTable header.
					row[j++] = "N/A"; 
				}
			}
			
			this.manager.insertRow(row);
		}
		
		logger.info("[CfaVOTableConsumer] Rows added to VOTable");
		
	}
}
