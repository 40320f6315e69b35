/*
 * Serializable contract giving plugin components their activity, context and the plugin they
 * report.
 */
package com.telnevel.plugin;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

public interface Plugin extends Serializable {

	public Activity getActivity();

	public Context getContext();

	public Plugin getPlugin();
}
