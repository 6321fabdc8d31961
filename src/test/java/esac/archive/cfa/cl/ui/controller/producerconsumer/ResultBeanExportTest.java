/*
 * Exports a two-row ResultBean through CfaVOTableManager into a temporary file, then parses that
 * file as XML to check the VOTable's FIELD declarations, its row count and its cell texts,
 * including the N/A written for a cell whose attribute the item lacks. The bean reaches the
 * manager through a queue that is filled and closed before the consumers start.
 */
package esac.archive.cfa.cl.ui.controller.producerconsumer;

import static org.junit.Assert.assertEquals;

import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.entitymodel.CFAModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Exporting a ResultBean to a VOTable file. */
public class ResultBeanExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final CFAModel.EDataset D = CFAModel.getInstance().DATASET;

    /** Two datasets; the second has no DATASET_OID. */
    private static ResultBean bean() {
        ResultBeanItem first = new ResultBeanItem();
        first.setAttribute(D.DATASET_ID, "C1_CP_FGM_SPIN");
        // An Integer value, which the expected FIELD datatype "int" relies on.
        first.setAttribute(D.DATASET_OID, 7);
        ResultBeanItem second = new ResultBeanItem();
        // The second item has no DATASET_OID, and its id holds < and &, which the writer has to
        // escape for the later parse to succeed and give the text back unchanged.
        second.setAttribute(D.DATASET_ID, "a<b & \"c\", d");
        ResultBean bean = new ResultBean();
        bean.addItem(first);
        bean.addItem(second);
        return bean;
    }

    private static IBlockingQueue<ResultBean> queueOf(ResultBean bean) throws InterruptedException {
        IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(1);
        queue.put(bean);
        // The one bean is queued before the end of production is signalled, so the consumers
        // receive it before the end signal.
        queue.producersEnded();
        return queue;
    }

    private static List<String> attr(NodeList nodes, String name) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // A null name collects element text, as for TD cells; otherwise the attribute, which
            // DOM returns as an empty string when absent.
            values.add(name == null ? e.getTextContent() : e.getAttribute(name));
        }
        return values;
    }

    @Test
    public void votableHasFieldsAndRowsWithMissingCellsAsNA() throws Exception {
        ResultBean bean = bean();
        File file = tmp.newFile("export.xml");
        CfaVOTableManager manager = new CfaVOTableManager(queueOf(bean), 1, file.getPath(), "VOTable",
            CfaUtils.getScalarItemsToExport(bean));
        manager.runConsumers();
        // The file is read only after join, once the consumers have finished writing.
        manager.join();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        assertEquals("VOTABLE", doc.getDocumentElement().getTagName());
        NodeList fields = doc.getElementsByTagName("FIELD");
        assertEquals("[DATASET_ID, DATASET_OID]", attr(fields, "name").toString());
        assertEquals("[char, int]", attr(fields, "datatype").toString());
        assertEquals(2, doc.getElementsByTagName("TR").getLength());
        assertEquals("[C1_CP_FGM_SPIN, 7, a<b & \"c\", d, N/A]",
            attr(doc.getElementsByTagName("TD"), null).toString());
    }
}
