/*
 * Exposes the inherited image component to scripts as "Icon". Each property getter reads the base
 * state directly, while each setter converts the script value with String.valueOf and leaves the
 * parsing to the base class. The play and stop functions start and stop the component's animation.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ImageComponent;

public class JsIcon extends ImageComponent {

    @Override
    public String getClassName() {
        return "Icon";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_play() {
        startAnimation();
    }

    public void jsFunction_stop() {
        stopAnimation();
    }

    /**
     * The getter returns whatever getOnload holds. The setter stores String.valueOf of the
     * assigned value, so assigning a function stores its string form and not the function object.
     */
    public Object jsGet_onload(){
       return getOnload();
    }

    public boolean jsGet_autoPay() {
        return isAutoPlay();
    }

    public String jsGet_badge(){
       return getBadge();
    }

    public String jsGet_effect(){
       return getEffect();
    }

    public boolean jsGet_fillWidth(){
       return isFillWidth();
    }

    public int jsGet_interval() {
        return getInterval();
    }

    public boolean jsGet_repeat(){
        return isRepeat();
    }

    public String jsGet_src(){
       return getSrc();
    }

    /**
     * The script property autoPay drives the autoplay flag. For example, assigning true passes
     * "true" to setAutoPlay.
     */
    public void jsSet_autoPay(Object value) {
        setAutoPlay(String.valueOf(value));
    }

    public void jsSet_badge(Object value) {
        setBadge(String.valueOf(value));
    }

    public void jsSet_effect(Object value){
        this.setEffect(String.valueOf(value));
    }

    public void jsSet_fillWidth(Object value){
        this.setFillWidth(String.valueOf(value));
    }

    /**
     * The interval is read back as an int but written as a string, so the base setter converts it.
     */
    public void jsSet_interval(Object value) {
        setInterval(String.valueOf(value));
    }

    public void jsSet_onload(Object listener) {
    	 this.setOnload(String.valueOf(listener));
    }

    public void jsSet_repeat(Object value){
        this.setRepeat(String.valueOf(value));
    }

    public void jsSet_src(Object value){
        this.setSrc(String.valueOf(value));
    }


}
