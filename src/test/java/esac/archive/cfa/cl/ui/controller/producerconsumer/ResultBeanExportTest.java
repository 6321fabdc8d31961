package esac.archive.cfa.cl.ui.controller.producerconsumer;

import static org.junit.Assert.assertEquals;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.IQueryService;
import esac.archive.absi.modules.common.producerconsumer.resultbean.ResultBeanManager;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.common.entitymodel.CFAModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Exporting a ResultBean to a VOTable and to a CSV file. */
public class ResultBeanExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final CFAModel.EDataset D = CFAModel.getInstance().DATASET;

    /** Two datasets; the second has no DATASET_OID. */
    private static ResultBean bean() {
        ResultBeanItem first = new ResultBeanItem();
        first.setAttribute(D.DATASET_ID, "C1_CP_FGM_SPIN");
        first.setAttribute(D.DATASET_OID, 7);
        ResultBeanItem second = new ResultBeanItem();
        second.setAttribute(D.DATASET_ID, "a<b & \"c\", d");
        ResultBean bean = new ResultBean();
        bean.addItem(first);
        bean.addItem(second);
        return bean;
    }

    private static IBlockingQueue<ResultBean> queueOf(ResultBean bean) throws InterruptedException {
        IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(1);
        queue.put(bean);
        queue.producersEnded();
        return queue;
    }

    private static List<String> attr(NodeList nodes, String name) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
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

    @Test
    public void csvOfPagedQueryHasHeaderAndRowsInPageOrder() throws Exception {
        final ResultBean all = bean();
        // One item per page, fetched by two producer threads.
        IQueryService service = new IQueryService() {
            public Object doExecuteQuery(QueryBean query, UserTO user) {
                ResultBean page = new ResultBean();
                page.addItem(all.getResultBeanItems().get(query.getPagination().getPage() - 1));
                return page;
            }
        };
        IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(1);
        File file = tmp.newFile("export.csv");
        CfaCSVManager manager = new CfaCSVManager(queue, 1, file, CfaUtils.getScalarItemsToExport(all), null);
        new ResultBeanManager(queue, 2, new QueryBean(), 2, 1, service, null).runProducers();
        manager.runConsumers();
        manager.join();

        assertEquals("DATASET_ID,DATASET_OID\r\nC1_CP_FGM_SPIN,7\r\n\"a<b & \"\"c\"\", d\",\r\n",
            new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
