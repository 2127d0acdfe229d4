/*
 * An immutable holder: the four values are set once in the constructor and only read back, so
 * changing a button means building a new ButtonState.
 */
package app.ads;

/**
 * What a StatefulImageView shows and does: the theme attribute of its tint, the text that tells
 * what it does, its icon and the action a tap runs.
 */
public class ButtonState {
    /**
     * A theme attribute id, not a color value.
     */
    private final int tintAttr;
    private final int labelRes;
    private final int iconRes;
    private final CardAction action;

    public ButtonState(int tintAttr, int labelRes, int iconRes, CardAction action) {
        this.tintAttr = tintAttr;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.action = action;
    }

    public int getTintAttr() {
        return tintAttr;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CardAction getAction() {
        return action;
    }
}
