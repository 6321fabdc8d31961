/*
 * Stand-in for the LiteralItem of the archive framework's query beans: a constant of a query,
 * checked against its literal type. The value is a String, Integer, Long, Float, Double,
 * BigDecimal, Boolean or java.util.Date, or a List of those (for IN).
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiteralItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Layout of a date given as text (archive times are UTC). */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Object value;

    /**
     * Builds the literal from its text, parsed according to the type (a date in the
     * "yyyy-MM-dd HH:mm:ss" layout, or only "yyyy-MM-dd").
     */
    public LiteralItem(String text, LiteralType type) throws InvalidLiteralItemException, ParseException {
        if (text == null || type == null) {
            throw new InvalidLiteralItemException("Literal of type " + type + " without value");
        }
        try {
            switch (type) {
            case DATE:
                this.value = parseDate(text);
                break;
            case INTEGER:
                this.value = Integer.valueOf(text.trim());
                break;
            case LONG:
                this.value = Long.valueOf(text.trim());
                break;
            case FLOAT:
                this.value = Float.valueOf(text.trim());
                break;
            case DOUBLE:
                this.value = Double.valueOf(text.trim());
                break;
            case BIGDECIMAL:
                this.value = new BigDecimal(text.trim());
                break;
            case BOOLEAN:
                if (!"true".equalsIgnoreCase(text.trim()) && !"false".equalsIgnoreCase(text.trim())) {
                    throw new InvalidLiteralItemException("'" + text + "' is not a BOOLEAN");
                }
                this.value = Boolean.valueOf(text.trim());
                break;
            default:
                this.value = text;
            }
        } catch (NumberFormatException e) {
            throw new InvalidLiteralItemException("'" + text + "' is not a " + type, e);
        }
    }

    /** Builds the literal from a value (or a List of values) that must fit the type. */
    public LiteralItem(Object value, LiteralType type) throws InvalidLiteralItemException {
        if (value == null || type == null) {
            throw new InvalidLiteralItemException("Literal of type " + type + " without value");
        }
        if (value instanceof List) {
            List<Object> values = new ArrayList<Object>((List<?>) value);
            for (Object v : values) {
                check(v, type);
            }
            this.value = values;
        } else {
            check(value, type);
            this.value = value;
        }
    }

    private static void check(Object v, LiteralType type) throws InvalidLiteralItemException {
        Class<?> expected;
        switch (type) {
        case BIGDECIMAL: expected = BigDecimal.class; break;
        case BOOLEAN: expected = Boolean.class; break;
        case DATE: expected = Date.class; break;
        case DOUBLE: expected = Double.class; break;
        case FLOAT: expected = Float.class; break;
        case INTEGER: expected = Integer.class; break;
        case LONG: expected = Long.class; break;
        default: expected = String.class;
        }
        if (!expected.isInstance(v)) {
            throw new InvalidLiteralItemException("'" + v + "' is not a " + type);
        }
    }

    private static Date parseDate(String text) throws ParseException {
        String t = text.trim();
        SimpleDateFormat format = new SimpleDateFormat(t.length() > 10 ? DATE_PATTERN : "yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        format.setLenient(false);
        return format.parse(t);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("(");
            for (Object v : (List<?>) value) {
                sb.append(sb.length() > 1 ? ", " : "").append(format(v));
            }
            return sb.append(")").toString();
        }
        return format(value);
    }

    private static String format(Object v) {
        if (v instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return "'" + format.format((Date) v) + "'";
        }
        return v instanceof String ? "'" + v + "'" : String.valueOf(v);
    }
}
