/*
 * Exposes the second image component to scripts as "Image", with play and stop driving GIF
 * playback. Most setters pass String.valueOf of the value to the base class. base64 is the
 * exception: its parameter is declared as String, so Rhino converts the script value before the
 * call.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImageComponent2;

public class JsImage extends ImageComponent2 {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "Image";
	}
	
	public void jsFunction_play() {
		playGif();
	}

	public void jsFunction_stop() {
		stopGif();
	}
	
	public Object jsGet_onload() {
        return getOnload();
    }
	
	public boolean jsGet_autoPay(){
		return isAutoPlay();
	}
	
	/**
	 * The badge getter reads getBadgeText while the setter calls setBadge, so reading may return
	 * the displayed text and not the raw assigned value.
	 */
	public String jsGet_badge(){
		return getBadgeText();
	}
	
	public String jsGet_base64(){
		return getBase64();
	}
	
	public boolean  jsGet_cacheable(){
		return isCacheable();
	}
		
	public String jsGet_effect(){
		return getEffect();
	}
	
	public boolean jsGet_fillWidth(){
		return isFillWidth();
	}
	
	public String jsGet_placeholder(){
		return getPlaceholder();
	}

	public boolean jsGet_repeat(){
		return isRepeat();
	}
	
	public String jsGet_src(){
		return getSrc();
	}
	
	public void  jsSet_autoPay(Object autoPlay) {
        setAutoPlay(String.valueOf(autoPlay));
    }
	
	public void jsSet_badge(Object badge)
	{
		setBadge(String.valueOf(badge));
	}
	
	/**
	 * Unlike the other setters, the value arrives already typed as String and is passed through
	 * unchanged.
	 */
	public void jsSet_base64(String base64){
		setBase64(base64);
	}
	
	/**
	 * The cacheable flag is written as a string but read back as a boolean.
	 */
	public void jsSet_cacheable(Object cacheable){
		setCacheable(String.valueOf(cacheable));
	}
	
	public void jsSet_effect(Object effect){
		setEffect(String.valueOf(effect));
	}
	
	public void jsSet_fillWidth(Object fillWidth){
		setFillWidth(String.valueOf(fillWidth));
	}
	
	public void jsSet_onload(Object listener) {
        setOnload(String.valueOf(listener));
    }
	
	public void jsSet_placeholder(Object placeholder){
		setPlaceholder(String.valueOf(placeholder));
	}
	
	public void jsSet_repeat(Object repeat) {
        setRepeat(String.valueOf(repeat));
    }
	
	public void jsSet_src(Object src){
		setSrc(String.valueOf(src));
	}

}
