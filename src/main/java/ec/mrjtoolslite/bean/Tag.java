/*
 * Contract for an item that has a display name and a lookup key.
 */
package ec.mrjtoolslite.bean;

public interface Tag {
    String getName();

    String getKey();
}
