/*
 * A Selectable with no state whose isSelected always returns true.
 */
package app.ads;

public class EnabledPolicy implements Selectable {

    @Override
    public boolean isSelected() {
        return true;
    }
}
