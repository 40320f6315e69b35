/*
 * Shrinks an image file and writes it back over the same path as JPEG. A header-only decode gives
 * the image size, calculateSampleSize turns that size and the width and pixel limits into a
 * subsampling factor, and the image is then decoded at that factor and compressed into the file.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ImageCompressor {

    /**
     * With a width limit, the result is the larger of the width and pixel factors; with no width
     * limit it is the pixel factor; with neither limit it is 1. With the defaults, a 4000x3000
     * image gives pixel factor ceil(sqrt(12000000/460800)) = 6 and width factor min(8, 6) = 6, so
     * 6; a 400x300 image gives 1 and 0, so 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, double maxWidth, double maxPixels) {

        double width = options.outWidth;
        double height = options.outHeight;

        // -1 means no pixel limit
        int pixelSampleSize = (maxPixels == -1.0) ? 1 : (int) Math.ceil(Math.sqrt((width * height) / maxPixels));

        int widthSampleSize = 128;
        if (maxWidth == -1.0) {
            //nothing to do here
        } else {
            widthSampleSize = (int) Math.min(Math.floor(width / maxWidth), Math.floor(height / maxWidth));
        }

        if (widthSampleSize < pixelSampleSize) {
            return pixelSampleSize;
        }

        if (maxPixels == -1.0 && maxWidth == -1.0) {
            return 1;
        }

        if (maxWidth == -1.0) {
            return pixelSampleSize;
        }

        return widthSampleSize;
    }

    public static void compressImage(String filename, Map params) {
        // Map values must be Double objects, since an Integer makes these casts throw
        // ClassCastException; the defaults are quality 100, width 480 and height 960.
        double _quality = (params.get("quality") == null) ? 100.0 : (double) params.get("quality");
        int quality_ = (int) _quality;

        double _maxWidth = (params.get("maxWidth") == null) ? 480.0 : (double) params.get("maxWidth");
        double _maxHeight = (params.get("maxHeight") == null) ? 960.0 : (double) params.get("maxHeight");

        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // By setting this field to true, the raw image data will not actually be decoded into pixels, but rather we just want the headers
        BitmapFactory.decodeFile(filename, options);

        // The pixel limit is width times height, 460800 with the defaults, and it needs the
        // outWidth and outHeight filled in by the bounds-only decode above.
        options.inSampleSize = ImageCompressor.calculateSampleSize(options, _maxWidth, _maxHeight * _maxWidth);

        // Now decode the image with the computed sample size
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filename, options);
        // An undecodable file returns here before it is opened for writing, so it stays unchanged.
        if (bitmap == null) {
            return;
        }

        try {
            FileOutputStream out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality_, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        System.gc();
    }
}
