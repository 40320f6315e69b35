// Stands in for the daimajia slider (com.daimajia.slider:library): a ViewPager of slides with a dot indicator and timed cycling.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        /** Pages slide side by side, as ViewPager does. */
        Default
    }

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
        Right_Bottom(Gravity.RIGHT | Gravity.BOTTOM),
        Left_Bottom(Gravity.LEFT | Gravity.BOTTOM),
        Center_Top(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final ViewPager pager;
    private final PagerIndicator indicator;
    private DescriptionAnimation animation;
    private long duration = 4000;
    /**
     * Cycling stays off here until startAutoCycle is called; the library's layout starts cycling
     * by default.
     */
    private boolean cycling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (cycling && sliders.size() > 1) {
                // From the last slide this scrolls back across every page to the first, because
                // the library's infinite pager, which moves on without a jump, is not used here.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            schedule();
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        super(context);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                PresetIndicators.Center_Bottom.gravity));
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (animation != null && position < sliders.size()) {
                    animation.onNextItemAppear(sliders.get(position).getView());
                }
            }
        });
    }

    public void setPresetTransformer(Transformer transformer) {
        // The argument is ignored and any page transformer is cleared, which gives only Default;
        // the library installs the transformer that is named.
        pager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = preset.gravity;
        indicator.requestLayout();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicator.setIndicatorVisibility(visibility);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    /** An index out of range removes nothing. */
    public void removeSliderAt(int index) {
        if (index >= 0 && index < sliders.size()) {
            sliders.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
    }

    /** Milliseconds each slide stays before the next while cycling. */
    public void setDuration(long duration) {
        this.duration = duration;
        if (cycling) {
            schedule();
        }
    }

    public void startAutoCycle() {
        cycling = true;
        schedule();
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (cycling) {
            // Touches never pause this timer here; the library pauses cycling while the user
            // touches the slider and resumes it afterwards.
            handler.postDelayed(next, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }
}
