/*
 * Decodes a serialized nine-patch chunk into padding, stretch divisions and region colors, reading
 * ints in the device's native byte order.
 */
package app.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public static NinePatchChunk parse(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(
                ByteOrder.nativeOrder());
        byte wasSerialized = buffer.get();
        // A zero first byte means the chunk was not serialized, and parsing returns null.
        if (wasSerialized == 0) {
            return null;
        }
        NinePatchChunk data = new NinePatchChunk();
        // The three count bytes come next, in x-div, y-div and color order; the arrays read later
        // use these sizes.
        data.xDivs = new int[buffer.get()];
        data.yDivs = new int[buffer.get()];
        data.colors = new int[buffer.get()];
        validateDivCount(data.xDivs.length);
        validateDivCount(data.yDivs.length);
        // Two ints before the padding and one after it are read and discarded to keep the offset
        // right.
        buffer.getInt(); // skip
        buffer.getInt(); // skip
        data.padding.left = buffer.getInt();
        data.padding.right = buffer.getInt();
        data.padding.top = buffer.getInt();
        data.padding.bottom = buffer.getInt();
        buffer.getInt(); // skip
        readInts(data.xDivs, buffer);
        readInts(data.yDivs, buffer);
        readInts(data.colors, buffer);
        return data;
    }
    private static void validateDivCount(int count) {
        // Counts must be non-zero and even: 2 passes, while 0 or 3 throws.
        if (count == 0 || (count & 0x01) != 0)
            throw new RuntimeException("invalid nine-patch: " + count);
    }
    private static void readInts(int[] dst, ByteBuffer buffer) {
        int n = dst.length;
        for (int i = 0; i < n; ++i) {
            dst[i] = buffer.getInt();
        }
    }
}
