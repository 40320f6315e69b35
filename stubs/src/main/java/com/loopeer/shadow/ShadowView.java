// Stand-in for ShadowView (com.loopeer.shadow): a frame that draws a blurred, offset shadow inside its margins.
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowColor = Color.parseColor("#33000000");
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int marginLeft, marginTop, marginRight, marginBottom;

    /**
     * The only constructor takes a Context, so this stub cannot be inflated from layout XML or
     * styled with XML attributes, unlike the library's view.
     */
    public ShadowView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    /** The blur radius of the shadow, in pixels. */
    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        invalidate();
    }

    public void setShadowDx(float dx) {
        shadowDx = dx;
        invalidate();
    }

    public void setShadowDy(float dy) {
        shadowDy = dy;
        invalidate();
    }

    /** The room left around the shadowed area, in pixels, where the blur shows. */
    public void setShadowMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(marginLeft, marginTop, getWidth() - marginRight, getHeight() - marginBottom);
        if (rect.width() <= 0 || rect.height() <= 0) return;
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRect(rect, paint);
    }
}
