/*
 * Turns a long press on a page image into a QR code lookup. The long-press listener checks the hit
 * test. A worker thread downloads the image and decodes it with ZXing, and the decoded text is
 * posted back to the main thread for the registered listener. That listener field is the only
 * shared state, checked before scanning and again before delivery.
 */
package com.galvovex.sbxiangxinews.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;

/**
 * The app's web view: a long press on an image of the page looks for a QR code in it, and hands
 * what the code says to the listener (setReturnScanQrCodeData) with the method "longPress".
 */
public class BaseWebview extends WebView {
    /**
     * Null until setReturnScanQrCodeData is called; while null, long presses aren't consumed and
     * fall through to the default handling.
     */
    private ScanQrListener scanQrListener;

    /** What a QR code in the page says, and how it was found. */
    public interface ScanQrListener {
        void onScanQr(String data, String method);
    }

    public BaseWebview(Context context) {
        super(context);
        setOnLongClickListener(v -> {
            HitTestResult hit = getHitTestResult();
            // Only the two image hit types carry an image URL in getExtra; for links, text or
            // blank areas the press returns false so other handlers still see it.
            if (scanQrListener == null || hit == null || (hit.getType() != HitTestResult.IMAGE_TYPE && hit.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                return false;
            }
            scanImage(hit.getExtra());
            // Consumed even though the scan result comes later and may find nothing.
            return true;
        });
    }

    public void setReturnScanQrCodeData(ScanQrListener listener) {
        scanQrListener = listener;
    }

    private void scanImage(final String imageUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Runs off the main thread because opening the URL does network I/O;
            // try-with-resources closes the stream on every path.
            try (InputStream in = new URL(imageUrl).openStream()) {
                Bitmap image = BitmapFactory.decodeStream(in);
                // One ARGB int per pixel, row by row, as RGBLuminanceSource expects; a 300×200
                // image gives 60,000 entries.
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                // QRCodeReader throws a checked exception when it finds no code or can't read it,
                // and that lands in the catch below with every other failure.
                final String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
                // The listener is called on the main thread, so it may touch views.
                main.post(() -> {
                    // Checked again because the listener may have been cleared while the download
                    // ran.
                    if (scanQrListener != null) {
                        scanQrListener.onScanQr(text, "longPress");
                    }
                });
            } catch (Exception e) {
                // not an image with a QR code: the long press does nothing
            }
        }).start();
    }
}
