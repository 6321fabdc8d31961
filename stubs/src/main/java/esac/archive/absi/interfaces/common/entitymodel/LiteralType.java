/*
 * Stand-in for the LiteralType of the archive framework's entity model: the type of an
 * attribute's values and of a query literal.
 */
package esac.archive.absi.interfaces.common.entitymodel;

public enum LiteralType {
    BIGDECIMAL, BOOLEAN, DATE, DOUBLE, FLOAT, INTEGER, LONG, STRING
}
