/*
 * Exposes a scrollable button bar to scripts as MultipleView, with child widgets added, removed or
 * listed by script. Its text is translated through LanguageManager before it is shown. The badge
 * accepts either text or numbers and always stores text.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.ScrollableButtonBar;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

public class JsMultipleView extends ScrollableButtonBar{

	@Override
	public String getClassName() {
		return "MultipleView";
	}
	
	/**
	 * The text argument is ignored; text is set through the text property.
	 */
	public void jsConstructor(Object text) {
		super.jsConstructor();
	}
	
	public void jsFunction_add(XmlWidget child){//public
		super.addChild(child);
	}
	
	public void jsFunction_clear(){//public
		this.removeAllChildren();
	}
	
	public void jsFunction_remove(XmlWidget child){//public
		super.removeChild(child);
	}
	
	public NativeArray jsFunction_widgets(){//public
		// Returns a new script array copied from the current children, so changing it does not
		// change the bar.
		return new NativeArray(children.toArray(new Object[0]));
	}
	
	public String jsGet_badge(){//public
		return this.getBadgeNumber();
	}
	
	public String jsGet_text(){//public
		return this.getText();
	}
	
	public void jsSet_badge(Object value){//public
		// Strings are used as they are, while Double and Integer values are turned into a whole
		// number first, so 3.0 shows as "3" and not "3.0"; any other type leaves the badge
		// unchanged.
		if(value instanceof String){
			String badgeNumber=(String) value;
			this.setBadgeNumber(badgeNumber);
		}else if(value instanceof Double){
			Double badgeNumber=(Double) value;
			this.setBadgeNumber("" + JsBridgeHelper.toInteger(badgeNumber).intValue());
		}else if(value instanceof Integer){
			Integer badgeNumber=(Integer) value;
			this.setBadgeNumber("" + JsBridgeHelper.toInteger(badgeNumber).intValue());
		}
	}
	
	public void jsSet_text(Object text){//public
		if(text instanceof String){
			// Only strings are accepted, and they are stored after translation into the current
			// language.
			super.setText(LanguageManager.getInstance().translate(String.valueOf(text)));
		}
	}	
	

}
