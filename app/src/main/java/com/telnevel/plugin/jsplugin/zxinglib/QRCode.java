/*
 * Encodes text into a bit matrix with ZXing's MultiFormatWriter on a new thread. Each module is
 * painted black or white into a bitmap, which is compressed to PNG and then Base64-encoded. QR
 * codes use UTF-8 and a one-module margin, while bar codes use ZXing's defaults. Failures are
 * logged and end in a callback with no argument.
 */
package com.telnevel.plugin.jsplugin.zxinglib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.Plugin;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR and bar code images. The image reaches the callback as Base64 PNG text, the form an
 * image's base64 property takes. When the text cannot be encoded (empty, or characters the bar
 * code cannot carry) the callback gets no argument.
 */
public class QRCode {

    private static final String TAG = "QRCode";

    public static void createQRCode(String text, int width, int height, Plugin plugin, JSFunction callback) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets the QR code carry text outside ASCII. MARGIN 1 keeps a quiet zone one module
        // wide instead of ZXing's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        encode(text, BarcodeFormat.QR_CODE, width, height, hints, plugin, callback);
    }

    /**
     * A CODE 128 bar code, which carries ASCII text.
     */
    public static void creatBarcode(String text, int width, int height, Plugin plugin, JSFunction callback) {
        encode(text, BarcodeFormat.CODE_128, width, height, null, plugin, callback);
    }

    /*在子线程中生成图片，回调由JSFunction转到UI线程*/
    private static void encode(final String text, final BarcodeFormat format, final int width, final int height,
                               final Map<EncodeHintType, Object> hints, final Plugin plugin, final JSFunction callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64 = null;
                try {
                    BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
                    base64 = toBase64Png(matrix);
                } catch (WriterException | IllegalArgumentException e) {
                    Log.e(TAG, "encode " + format + " failed: " + e.getMessage());
                }
                // Encoding runs even when there is no callback; the result is then dropped.
                if (callback == null) {
                    return;
                }
                if (base64 != null) {
                    callback.call(plugin, base64);
                } else {
                    callback.call(plugin);
                }
            }
        }).start();
    }

    private static String toBase64Png(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row: the module at (x, y) lands at y * width + x, e.g. x 3 and
        // y 2 in a matrix 100 wide give index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The PNG bytes are already in out, so the bitmap's pixel memory is released before the
        // Base64 step.
        bitmap.recycle();
        // NO_WRAP keeps the text on one line, without a line break every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
