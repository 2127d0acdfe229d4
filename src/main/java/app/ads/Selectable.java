/*
 * Marks an item that reports whether it is currently selected.
 */
package app.ads;

public interface Selectable {

    boolean isSelected();
}
