/*
 * Holds two independent boolean flags, check-box visibility and deletability, both false until
 * set, exposed through plain getters and setters with no checks or link between them.
 */
package com.telnevel.plugin.jsplugin.imagdownloader.download.Bean;

public class MyDownloadInfoHelper {

    private boolean checkBoxVisiable;

    private boolean deleteable;

    public boolean isCheckBoxVisiable() {
        return checkBoxVisiable;
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public void setCheckBoxVisiable(boolean checkBoxVisiable) {
        this.checkBoxVisiable = checkBoxVisiable;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }
}
