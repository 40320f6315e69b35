/*
 * Plain data holder for URLs, update flags, a message, client version numbers, a feature text and
 * a publish date. Each private field has a getter and a setter that return and store the value
 * unchanged. Nothing here validates the fields or ties them together; needUpdate and forceUpdate,
 * for instance, are set independently.
 */
package com.telnevel.main.model;

import java.util.Date;

public class RegisterResult {
	private String updateUrl;

	private String homeUrl;

	private String resUrl;

	/**
	 * No unit is fixed for fileSize here; it is stored exactly as passed.
	 */
	private float fileSize;

	private boolean forceUpdate;

	private boolean freeVersion;

	private boolean needUpdate;

	/**
	 * valid and the other boolean flags default to false until their setters run.
	 */
	private boolean valid;

	private String message;

	private int clientVersionCode;

	/**
	 * clientVersionName is an int, like clientVersionCode, so a dotted version string cannot be
	 * stored in it.
	 */
	private int clientVersionName;

	private String feature;

	private Date publishDate;

	public int getClientVersionCode() {
		return clientVersionCode;
	}

	public int getClientVersionName() {
		return clientVersionName;
	}

	public String getFeature() {
		return feature;
	}

	public float getFileSize() {
		return fileSize;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public String getMessage() {
		return message;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public String getResUrl() {
		return resUrl;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public boolean isFreeVersion() {
		return freeVersion;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public boolean isValid() {
		return valid;
	}

	public void setClientVersionCode(int clientVersionCode) {
		this.clientVersionCode = clientVersionCode;
	}

	public void setClientVersionName(int clientVersionName) {
		this.clientVersionName = clientVersionName;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setFreeVersion(boolean freeVersion) {
		this.freeVersion = freeVersion;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that object show through
	 * getPublishDate.
	 */
	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
