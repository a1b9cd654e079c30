/*
 * Setting the saturation to 0 in a ColorMatrix maps every colour to its gray. The new filter
 * replaces any colour filter the ImageView had.
 */
package theme;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** Shows images in gray, for the app's gray theme. */
public final class ThemeGrayHelper {
    private ThemeGrayHelper() {
    }

    public static void applyGray(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
