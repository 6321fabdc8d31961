/*
 * Stand-in for the VOTableResource of the voi.vowrite VOTable writer library: a RESOURCE
 * element.
 */
package voi.vowrite;

public class VOTableResource {
}
