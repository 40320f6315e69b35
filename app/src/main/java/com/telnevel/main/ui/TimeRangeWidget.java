/*
 * A clickable widget that shows a ClockInView and keeps the start time, end time, top text and
 * bottom text both in its fields and on that view. createComponentView creates the view, and each
 * setter writes to it, so the setters must run after it.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.view.ClockInView;

import org.apache.commons.lang.StringUtils;

public class TimeRangeWidget extends ClickableWidget {
    private String startTime;
    private String endTime;
    private String topText;
    private String bottomText;
    private ClockInView timeView;

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        // Null or empty input is ignored, keeping the earlier value in the field and on the view;
        // the other three setters follow the same rule.
        if (StringUtils.isNotEmpty(bottomText)) {
            this.bottomText = bottomText;
            this.timeView.setBottomText(bottomText);
        }
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        if (StringUtils.isNotEmpty(startTime)) {
            this.startTime = startTime;
            this.timeView.setStartTime(startTime);

        }
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        if (StringUtils.isNotEmpty(topText)) {
            this.topText = topText;
            this.timeView.setTopText(topText);
        }
    }

    @Override
    protected View createComponentView() {
        timeView = new ClockInView(page.getContext());
        return timeView;
    }

    @Override
    protected void setComponentStyle(CssStyle style) {

    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        if (StringUtils.isNotEmpty(endTime)) {
            this.endTime = endTime;
            this.timeView.setEndTime(endTime);

        }
    }
}
