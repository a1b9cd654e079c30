/*
 * Reads the four background insets of a Material alert dialog from the given theme attributes and
 * returns them as a Rect. Each inset falls back to a library dimension when the theme does not set
 * it. Start and end are swapped under right-to-left layout, so the Rect holds physical left and
 * right edges. The second method turns such a Rect into an InsetDrawable around a background.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public class MaterialDialogInsets {

  public static Rect getBackgroundInsets(
      Context context,
      int materialAlertDialogTheme,
      int materialAlertDialogThemeDefaultOverlay) {

    // 获取插入值需要从系统样式资源获取
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            null,
            R.styleable.MaterialAlertDialog,
            materialAlertDialogTheme,
            materialAlertDialogThemeDefaultOverlay);

    // Each of the four reads uses the same pattern: the themed attribute wins, and otherwise the
    // matching mtrl_alert_dialog_background_inset dimension is used.
    int insetStart =
        attributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetStart,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int insetTop =
        attributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetTop,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int insetEnd =
        attributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetEnd,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int insetBottom =
        attributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetBottom,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));

    // This must come after the last getDimensionPixelSize call, because a recycled TypedArray may
    // not be read again.
    attributes.recycle();

    // In RTL the start edge is on the right, so the values trade places before they become left
    // and right; for example start 24 and end 8 give a Rect with left 8 and right 24.
    if (context.getResources().getConfiguration().getLayoutDirection()
        == View.LAYOUT_DIRECTION_RTL) {
      // 切换转结束
      int temp = insetStart;
      insetStart = insetEnd;
      insetEnd = temp;
    }

    return new Rect(insetStart, insetTop, insetEnd, insetBottom);
  }

  /**
   * The Rect's left, top, right and bottom become the inset on that side of the background, so a
   * Rect from getBackgroundInsets already has RTL applied.
   */
  public static InsetDrawable createInsetDrawable(Drawable background, Rect insets) {
    return new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom);
  }
}
