/*
 * Renders the view at half size into an RGB_565 bitmap, or gives null when the view has no size or
 * memory runs out.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a laid-out view into a bitmap at half its size, for the tab switcher's thumbnails.
 */
public final class ViewSnapshots {
    private ViewSnapshots() {
    }

    public static Bitmap capture(View view) {
        // Integer halving: a 1081x2341 view gives 540x1170, and a side of 1 pixel becomes 0, so
        // the method gives null.
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // RGB_565 has no alpha and uses two bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas lets the view draw at its full size into the half-size bitmap.
            canvas.scale(0.5f, 0.5f);
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
