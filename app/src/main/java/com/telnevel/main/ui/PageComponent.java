/*
 * Base class for components tied to a page. It keeps the page and the objects taken from it (its
 * dialog component, activity, Android context, Rhino context and application) in protected fields
 * for subclasses. Either the Page constructor or jsConstructor fills these fields. The no-argument
 * constructor leaves them null until jsConstructor runs.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.content.Context;

import app.script.ComponentBase;
import app.util.JsBridgeHelper;
import com.telnevel.main.android.ImagApplication;

public abstract class PageComponent extends ComponentBase{

	protected Page page;
	protected DialogComponent imag;
	protected Activity  activity;
	protected Context context;
	protected org.mozilla.javascript.Context  jsContext;
	protected ImagApplication application;
	
	public PageComponent()
	{
		
	}
	/**
	 * If page is null and JsBridgeHelper finds no owning page either, every field stays null.
	 */
	public PageComponent(Page page)
	{
		// fall back to the page this component belongs to
		if(page==null)
		{
			page=JsBridgeHelper.getPageOf(this);
		}
		if(page!=null)
		{
			this.page = page;
			imag = page.getImag();
			this.activity = page.getActivity();
			context =page.getContext();
			jsContext=page.getJsContext();
			// The cast throws ClassCastException if the activity's application is not an
			// ImagApplication.
			application = (ImagApplication) activity.getApplication();
		}
		
	}
	public Activity getActivity() {
		return activity;
	}
	public ImagApplication getApplication() {
		return application;
	}
	@Override
	public String getClassName() {
		return "";
	}
	public Context getContext() {
		return context;
	}
	public DialogComponent getImag() {
		return imag;
	}
	public org.mozilla.javascript.Context getJsContext() {
		return jsContext;
	}

	
	public Page getPage()
	{
		return this.page;
	}
	/**
	 * This always takes the page from JsBridgeHelper and overwrites any page given to the
	 * constructor.
	 */
	protected void jsConstructor() {
		this.page = JsBridgeHelper.getPageOf(this);
		this.imag = page.getImag();
		this.activity = page.getActivity();
		context =page.getContext();
		jsContext=page.getJsContext();
		application = (ImagApplication) activity.getApplication();
	}
	  
}
