/*
 * Wraps a banner slider for scripts. Settings are forwarded to the widget as text, items builds a
 * new script array of the slides on each read, and add and remove change the slide set.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.BannerSliderComponent;
import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.ui.SlideItem;

import app.util.JsBridgeHelper;

public class JsSlideImage extends BannerSliderComponent {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * The script names differ from the widget's: scalable is zoom, autoPlay is auto-cycling,
	 * interval is the duration and indicatorBackground is the background color.
	 */
	public boolean jsGet_scalable() {
		return this.isCanZoom();
	}

	public void jsSet_scalable(Object value) {
		this.setCanZoom(String.valueOf(value));
	}

	public boolean jsGet_autoPlay() {
		return this.isAutoCycle();
	}

	public void jsSet_autoPlay(Object paly) {
		this.setAutoCycle(String.valueOf(paly));
	}

	public int jsGet_interval() {
		return this.getDuration();
	}

	public void jsSet_interval(Object time) {
		this.setDuration(String.valueOf(time));
	}

	public String jsGet_indicatorIcon() {
		return this.getIndicatorImages();
	}

	public void jsSet_indicatorIcon(Object icon) {
		this.setIndicatorImages(String.valueOf(icon));
	}

	public String jsGet_indicatorBackground() {
		return this.getBackgroundColor();
	}

	public void jsSet_indicatorBackground(Object background) {
		this.setBackgroundColor(String.valueOf(background));
	}

	public boolean jsGet_fillWidth() {
		return this.isFillWidth();
	}

	public void jsSet_fillWidth(Object fill) {
		this.setFillWidth(String.valueOf(fill));
	}

	public String jsGet_indicatorPosition() {
		return this.getIndicatorPosition();
	}

	public void jsSet_indicatorPosition(Object position) {
		this.setIndicatorPosition(String.valueOf(position));
	}
	
	public NativeArray jsGet_items(){
		return new NativeArray(this.getSlides().toArray());		
	}
	
	public void jsFunction_add(Object item){
		// Any argument other than a SlideItem is ignored without error.
		if(item instanceof SlideItem){
			this.addChild((SlideItem)item);
		}
	}
	
	public void jsFunction_remove(Object item){
		if(item instanceof SlideItem){
			this.removeSlide((SlideItem)item);
		}else if(item instanceof Double || item instanceof Integer){
			Integer i=JsBridgeHelper.toInteger(item);
			this.removeSlide((XmlWidget)this.getSlides().get(i.intValue()));
		}
	}

	@Override
	public String getClassName() {
		return "SlideImage";
	}

}
