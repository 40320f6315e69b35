/*
 * Holds the scan screen's options as an object that cannot change after it is built. The Builder
 * collects values on top of its defaults, and builder() copies them into a new MNScanConfig. Being
 * Serializable lets the object travel as an intent extra to the scan screen, which reads it only
 * through the getters.
 */
package com.telnevel.plugin.jsplugin.zxinglib.model;

import java.io.Serializable;

/**
 * How the scan screen looks and reacts; handed to it as an intent extra by MNScanManager.
 */
public class MNScanConfig implements Serializable {

    /**
     * A fixed id, so serialization does not depend on an id computed from the class's members.
     */
    private static final long serialVersionUID = 1L;

    private boolean showVibrate;
    private boolean showBeep;
    private boolean showPhotoAlbum;
    private int activityOpenAnime;
    private String scanHintText;
    private String scanColor;

    /**
     * Copies every value, so later calls on the same Builder do not change a config that has
     * already been built.
     */
    private MNScanConfig(Builder builder) {
        this.showVibrate = builder.showVibrate;
        this.showBeep = builder.showBeep;
        this.showPhotoAlbum = builder.showPhotoAlbum;
        this.activityOpenAnime = builder.activityOpenAnime;
        this.scanHintText = builder.scanHintText;
        this.scanColor = builder.scanColor;
    }

    /**
     * Vibrate once a code is read.
     */
    public boolean isShowVibrate() {
        return showVibrate;
    }

    /**
     * Beep once a code is read.
     */
    public boolean isShowBeep() {
        return showBeep;
    }

    /**
     * Offer reading the code from a picture in the album.
     */
    public boolean isShowPhotoAlbum() {
        return showPhotoAlbum;
    }

    /**
     * Enter animation resource of the scan screen; 0 for the system's.
     */
    public int getActivityOpenAnime() {
        return activityOpenAnime;
    }

    /**
     * Hint shown under the scan frame.
     */
    public String getScanHintText() {
        return scanHintText;
    }

    /**
     * Colour of the scan frame, e.g. "#FFFF00".
     */
    public String getScanColor() {
        return scanColor;
    }

    /**
     * Defaults: vibrate, beep and the album option are on, there is no custom open animation, the
     * hint is empty and the frame colour is "#FFFFFF". Each setter returns the Builder so calls
     * can be chained.
     */
    public static class Builder {
        private boolean showVibrate = true;
        private boolean showBeep = true;
        private boolean showPhotoAlbum = true;
        private int activityOpenAnime = 0;
        private String scanHintText = "";
        private String scanColor = "#FFFFFF";

        public Builder isShowVibrate(boolean showVibrate) {
            this.showVibrate = showVibrate;
            return this;
        }

        public Builder isShowBeep(boolean showBeep) {
            this.showBeep = showBeep;
            return this;
        }

        public Builder isShowPhotoAlbum(boolean showPhotoAlbum) {
            this.showPhotoAlbum = showPhotoAlbum;
            return this;
        }

        public Builder setActivityOpenAnime(int activityOpenAnime) {
            this.activityOpenAnime = activityOpenAnime;
            return this;
        }

        public Builder setScanHintText(String scanHintText) {
            this.scanHintText = scanHintText;
            return this;
        }

        public Builder setScanColor(String scanColor) {
            this.scanColor = scanColor;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate config from the Builder's
         * current values.
         */
        public MNScanConfig builder() {
            return new MNScanConfig(this);
        }
    }
}
