/*
 * Creates one CameraOptions and one FilePickerOptioins in its constructor and always hands out
 * those same objects. The getters therefore never return null, and callers fill the options in
 * place.
 */
package com.telnevel.main.model;

import app.util.DeviceUtils;

public class OptionsManager {
	private CameraOptions cameraOptions;// 拍摄参数信息
	private DeviceUtils.PermissionCallback onPermissionSucceed;
	private FilePickerOptioins filePickerOptioins;// 上传文件参数信息

	public OptionsManager() {
		super();
		this.filePickerOptioins = new FilePickerOptioins();
		this.cameraOptions = new CameraOptions();
	}

	public CameraOptions getCameraOptions() {
		return cameraOptions;
	}

	public FilePickerOptioins getFilePickerOptioins() {
		return filePickerOptioins;
	}
}
