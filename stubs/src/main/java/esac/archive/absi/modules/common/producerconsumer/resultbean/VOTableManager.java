/*
 * Stand-in for the VOTableManager of the archive framework's producer/consumer pipeline:
 * consumers that write the items of the queued ResultBeans as the rows of a VOTable whose
 * fields are the entity's attributes. An item is the entity's transfer object itself, or
 * holds it under an EntityItem key. A missing value gives an empty cell.
 */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import voi.vowrite.VOTable;
import voi.vowrite.VOTableField;
import voi.vowrite.VOTableResource;
import voi.vowrite.VOTableStreamWriter;
import voi.vowrite.VOTableTable;

public class VOTableManager extends AbstractConsumerManager<ResultBean> {

    private final VOTableStreamWriter writer;
    private final IEntity entity;
    private final List<Attribute> attributes;

    public VOTableManager(IBlockingQueue<ResultBean> queue, int numConsumerThreads, String filePath,
                          String description, IEntity entity) throws FileNotFoundException {
        super(queue, numConsumerThreads);
        this.entity = entity;
        this.attributes = entity.getAttributes();
        writer = new VOTableStreamWriter(new PrintStream(new FileOutputStream(filePath)));
        VOTable votable = new VOTable();
        votable.setDescription(description);
        writer.writeVOTable(votable);
        writer.writeResource(new VOTableResource());
        VOTableTable table = new VOTableTable();
        table.setName(entity.getName());
        for (Attribute attribute : attributes) {
            VOTableField field = new VOTableField();
            field.setName(attribute.getName());
            field.setId(attribute.getCompleteName());
            setType(field, attribute.getLiteralType());
            table.addField(field);
        }
        writer.writeTable(table);
    }

    private static void setType(VOTableField field, LiteralType type) {
        switch (type) {
        case BIGDECIMAL:
        case LONG:
            field.setDataType("long");
            break;
        case BOOLEAN:
            field.setDataType("boolean");
            break;
        case DOUBLE:
            field.setDataType("double");
            break;
        case FLOAT:
            field.setDataType("float");
            break;
        case INTEGER:
            field.setDataType("int");
            break;
        default:
            field.setDataType("char");
            field.setArraySize("*");
        }
    }

    /** @return the entity's transfer object in the item (the item itself when there is none). */
    private ResultBeanItem entityOf(ResultBeanItem item) {
        for (Map.Entry<Object, Object> e : item.getAttributes().entrySet()) {
            if (e.getKey() instanceof EntityItem && e.getValue() instanceof ResultBeanItem
                && ((EntityItem) e.getKey()).getName().equals(entity.getName())) {
                return (ResultBeanItem) e.getValue();
            }
        }
        return item;
    }

    /** Writes the item as one row. */
    public synchronized void writeItem(ResultBeanItem item) {
        ResultBeanItem to = entityOf(item);
        String[] row = new String[attributes.size()];
        for (int i = 0; i < row.length; i++) {
            Object value = to.getAttribute(attributes.get(i));
            row[i] = value == null ? "" : value.toString();
        }
        writer.addRow(row, row.length);
    }

    @Override
    public AbstractConsumer<ResultBean> createConsumer() {
        return new AbstractConsumer<ResultBean>(getBlockingQueue()) {
            public void consume(ResultBean bean) {
                for (IResultBeanItem item : bean.getResultBeanItems()) {
                    writeItem((ResultBeanItem) item);
                }
            }
        };
    }

    /** Writes the closing tags and closes the file. */
    @Override
    public synchronized void finalizeConsumer() {
        writer.endTable();
        writer.endResource();
        writer.endVOTable();
    }
}
