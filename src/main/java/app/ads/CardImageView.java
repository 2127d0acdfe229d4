/*
 * An image view whose getImage reports only a bitmap drawable as the loaded picture. Any other
 * drawable, such as a colour placeholder, counts as no picture.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A card's picture, which tells a loaded image from a placeholder colour.
 */
public class CardImageView extends AppCompatImageView {

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loaded picture, or null while only a placeholder shows.
     */
    public Drawable getImage() {
        Drawable drawable = getDrawable();
        // instanceof is false for null, so an empty view also gives null.
        return drawable instanceof BitmapDrawable ? drawable : null;
    }
}
