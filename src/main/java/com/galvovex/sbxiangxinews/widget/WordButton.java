/*
 * An ImageButton that, after its normal drawing, writes its content description centred in white
 * with a black shadow; with no description nothing extra is drawn.
 */
package com.galvovex.sbxiangxinews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * A button whose picture is a plain placeholder (its art is missing): its word, the content
 * description of its layout, is written across it, at most 12sp and smaller when it is too wide.
 */
public class WordButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 0, 0, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null) {
            return;
        }
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(size);
        // The 12sp size is set first so measureText gives the width at that size. The size is then
        // scaled so the word spans at most 85% of the width: a 200 px word on a 100 px button gets
        // 12 × 85 / 200, about 5.1sp.
        paint.setTextSize(Math.min(size, size * getWidth() * 0.85f / paint.measureText(word.toString())));
        // Ascent is negative, so this places the baseline that centres the glyphs vertically.
        canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
