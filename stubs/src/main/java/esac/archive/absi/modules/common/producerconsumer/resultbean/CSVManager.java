/*
 * Stand-in for the CSVManager of the archive framework's producer/consumer pipeline: consumers
 * that write every item of the queued ResultBeans as one line of a CSV file, one cell per
 * scalar item (item.getAttribute(scalarItem)). The header line names the scalar items; with
 * no scalar items, the columns are the first item's keys. The file is closed at the end.
 */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CSVManager extends AbstractConsumerManager<ResultBean> {

    public static final String DEFAULT_DELIMITER = ",";

    private final PrintWriter out;
    private final String delim;
    private List<Object> columns;

    public CSVManager(IBlockingQueue<ResultBean> queue, int numConsumerThreads, File file,
                      Collection<? extends ScalarItem> scalarItems, String delim) throws FileNotFoundException {
        super(queue, numConsumerThreads);
        this.delim = delim == null ? DEFAULT_DELIMITER : delim;
        this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")));
        if (scalarItems != null && !scalarItems.isEmpty()) {
            writeHeader(new ArrayList<Object>(scalarItems));
        }
    }

    private void writeHeader(List<Object> keys) {
        columns = keys;
        String[] names = new String[keys.size()];
        for (int i = 0; i < names.length; i++) {
            Object key = keys.get(i);
            names[i] = key instanceof AttributeItem ? ((AttributeItem) key).getAttributeName() : String.valueOf(key);
        }
        writeLine(names);
    }

    /** Writes the item as one line. */
    public synchronized void writeData(ResultBeanItem item) {
        if (columns == null) {
            writeHeader(new ArrayList<Object>(item.getAttributes().keySet()));
        }
        String[] cells = new String[columns.size()];
        for (int i = 0; i < cells.length; i++) {
            Object value = item.getAttribute(columns.get(i));
            cells[i] = value == null ? "" : value.toString();
        }
        writeLine(cells);
    }

    private void writeLine(String[] cells) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            String cell = cells[i];
            if (cell.contains(delim) || cell.contains("\"") || cell.contains("\n") || cell.contains("\r")) {
                cell = "\"" + cell.replace("\"", "\"\"") + "\"";
            }
            line.append(i > 0 ? delim : "").append(cell);
        }
        out.print(line.append("\r\n"));
    }

    @Override
    public AbstractConsumer<ResultBean> createConsumer() {
        return new AbstractConsumer<ResultBean>(getBlockingQueue()) {
            public void consume(ResultBean bean) {
                for (IResultBeanItem item : bean.getResultBeanItems()) {
                    writeData((ResultBeanItem) item);
                }
            }
        };
    }

    /** Closes the file. */
    @Override
    public synchronized void finalizeConsumer() {
        out.close();
    }
}
