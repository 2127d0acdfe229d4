/*
 * A single callback with no arguments, run when a card element is tapped.
 */
package app.ads;

/**
 * What a tap on a card, its button or one of its menu items does.
 */
public interface CardAction {
    void execute();
}
