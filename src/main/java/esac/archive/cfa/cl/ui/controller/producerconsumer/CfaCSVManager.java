/*
 * Routes CSV export through the base CSV manager, passing every constructor argument up unchanged
 * and leaving each item write to the base class.
 */
package esac.archive.cfa.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.CSVManager;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;

public class CfaCSVManager extends CSVManager {
	
	public CfaCSVManager(IBlockingQueue<ResultBean> queue, int numConsumerThreads,
			File fd, Collection<ScalarItem> scalarItems, String delim) throws FileNotFoundException {
		super(queue, numConsumerThreads, fd, scalarItems, delim);
	}
	
	/**
	 * Writes the given item through the base CSV manager.
	 * @param item
	 */
	@Override
	public void writeData(ResultBeanItem item) {
		// Delegates unchanged, so output matches the base CSV manager exactly.
		super.writeData(item);
	}
	
}
