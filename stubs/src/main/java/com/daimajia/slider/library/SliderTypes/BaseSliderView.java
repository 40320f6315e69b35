// Stands in for the daimajia slider (com.daimajia.slider:library, whose 1.1.5 lacks setCanZoom and ScaleType.FitXY): one page of the slider, its image loaded with Glide.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    public enum ScaleType {
        /** Whole image, aspect ratio kept. */
        Fit,
        /** Stretched to the page. */
        FitXY
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String description;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;
    private Bundle bundle;
    private boolean canZoom;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Whether a pinch zooms the image (up to three times). */
    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    /** The page's view, made once. */
    public abstract View getView();

    /** Loads the image into target, and wires clicks and zoom on page. */
    protected void bindImage(View page, final ImageView target) {
        target.setScaleType(scaleType == ScaleType.FitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        if (url != null) {
            // Loaded with Glide here, with no placeholder or error image; the library loads its
            // images with Picasso.
            Glide.with(context).load(url).into(target);
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        final ScaleGestureDetector zoom = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = Math.max(1f, Math.min(3f, target.getScaleX() * detector.getScaleFactor()));
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                        return true;
                    }
                });
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canZoom) {
                    return false;
                }
                zoom.onTouchEvent(event);
                return zoom.isInProgress() || event.getPointerCount() > 1;
            }
        });
    }
}
