/*
 * Stand-in for the VOTableStreamWriter of the voi.vowrite VOTable writer library: streams a
 * VOTable 1.3 document (TABLEDATA serialisation) to a PrintStream, element by element:
 * writeVOTable, writeResource, writeTable, addRow..., endTable, endResource, endVOTable (which
 * also closes the stream). Text is written as XML-escaped ASCII, so the stream's charset does
 * not matter.
 */
package voi.vowrite;

import java.io.PrintStream;

public class VOTableStreamWriter {

    private final PrintStream out;

    public VOTableStreamWriter(PrintStream out) {
        this.out = out;
    }

    public void writeVOTable(VOTable votable) {
        out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        out.print("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">\n");
        if (votable.getDescription() != null) {
            out.print("<DESCRIPTION>" + escape(votable.getDescription()) + "</DESCRIPTION>\n");
        }
    }

    public void writeResource(VOTableResource resource) {
        out.print("<RESOURCE>\n");
    }

    /** Writes the table start and its fields, and opens its data. */
    public void writeTable(VOTableTable table) {
        out.print("<TABLE" + attribute("name", table.getName()) + ">\n");
        for (VOTableField field : table.getFields()) {
            out.print("<FIELD" + attribute("name", field.getName()) + attribute("ID", field.getId())
                + attribute("datatype", field.getDataType()) + attribute("arraysize", field.getArraySize())
                + "/>\n");
        }
        out.print("<DATA>\n<TABLEDATA>\n");
    }

    /** Writes the first numColumns cells of the row (a null cell is empty). */
    public void addRow(String[] row, int numColumns) {
        StringBuilder tr = new StringBuilder("<TR>");
        for (int i = 0; i < numColumns; i++) {
            tr.append("<TD>").append(row[i] == null ? "" : escape(row[i])).append("</TD>");
        }
        out.print(tr.append("</TR>\n"));
    }

    public void endTable() {
        out.print("</TABLEDATA>\n</DATA>\n</TABLE>\n");
    }

    public void endResource() {
        out.print("</RESOURCE>\n");
    }

    public void endVOTable() {
        out.print("</VOTABLE>\n");
        out.close();
    }

    private static String attribute(String name, String value) {
        return value == null ? "" : " " + name + "=\"" + escape(value) + "\"";
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else if (c > 126) {
                int cp = text.codePointAt(i);
                sb.append("&#").append(cp).append(';');
                i += Character.charCount(cp) - 1;
            } else if (c >= ' ' || c == '\t' || c == '\n' || c == '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
