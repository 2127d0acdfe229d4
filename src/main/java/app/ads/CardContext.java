package app.ads;

/**
 * The fragment that hosts a card list; card holders reach its arguments, context and lifecycle
 * through it.
 */
public abstract class CardContext extends BaseFragment {
}
