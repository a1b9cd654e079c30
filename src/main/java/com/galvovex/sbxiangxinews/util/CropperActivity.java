/*
 * Crops a picture to a centred width:height ratio and, on confirmation, writes the result as a
 * JPEG in the cache directory. It then returns that file's path to the caller. initView decodes
 * the file and crops it at once, and save writes the bitmap kept in the cropped field. Cancelling
 * finishes without a result, so the caller gets RESULT_CANCELED.
 */
package com.galvovex.sbxiangxinews.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import toast.ToastUtils;

/**
 * Crops a picture to a width:height ratio, keeping its middle. In: cropper_filePath, imgRatio (a
 * ratio such as "43" for 4:3, "169" for 16:9 or "1.5") and imgRatioFloat (used instead when above
 * 0). On 确定 it hands back cropper_image, the path of the cropped JPEG, and imgRatio.
 */
public class CropperActivity extends BaseActivity {
    /**
     * The ratio text as it came in; it is handed back unchanged with the result.
     */
    private String ratioText;
    /**
     * The crop made in initView; save compresses it.
     */
    private Bitmap cropped;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.cropper_layout;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.cropper_title);
    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        ratioText = extras.getString("imgRatio", "43");
        float ratio = extras.getFloat("imgRatioFloat", 0f);
        // decodeFile gives null for a missing or unreadable file.
        Bitmap picture = BitmapFactory.decodeFile(extras.getString("cropper_filePath"));
        if (picture == null) {
            ToastUtils.show("图片无法读取");
            finish();
            return;
        }
        // Example: imgRatioFloat 0 and imgRatio "169" give the ratio 16/9, about 1.78.
        cropped = crop(picture, ratio > 0 ? ratio : ratioOf(ratioText));
        ((ImageView) findViewById(R.id.cropper_preview)).setImageBitmap(cropped);
        findViewById(R.id.cropper_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.cropper_ok).setOnClickListener(v -> save());
    }

    /** "43" is 4:3 and "169" 16:9 (the last digit is the height); a number with a point is as it is. */
    static float ratioOf(String text) {
        // Texts with a point, and one-character texts such as "2", are parsed as the ratio itself.
        if (text.contains(".") || text.length() < 2) {
            return Float.parseFloat(text);
        }
        // Everything before the last digit is the width. For "43" that is 4 / 3, about 1.33; for
        // "169" it is 16 / 9.
        return Float.parseFloat(text.substring(0, text.length() - 1)) / Float.parseFloat(text.substring(text.length() - 1));
    }

    /** The largest middle part of the picture with width / height = ratio. */
    static Bitmap crop(Bitmap picture, float ratio) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Only one side shrinks. Example: 1000x600 at ratio 4/3 gives 600*1.33 = 800, which is
        // less than 1000, so the width becomes 800.
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        // Offsets centre the crop. In the example above they are (1000-800)/2 = 100 across and 0
        // down.
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }

    private void save() {
        // The time in milliseconds gives each save its own file name.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG at quality 90; try-with-resources closes the stream even when writing fails.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            ToastUtils.show("图片保存失败");
            return;
        }
        // The ratio text goes back unchanged, even when imgRatioFloat set the crop.
        setResult(RESULT_OK, new Intent().putExtra("cropper_image", out.getPath()).putExtra("imgRatio", ratioText));
        finish();
    }
}
