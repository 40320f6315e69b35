/*
 * Presents SQL query rows to scripts as a list whose length is the row count and whose item(i)
 * returns row i as a script object.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;

import app.device.SqlResultRows;

public class JsSQLResultSetRowList extends SqlResultRows {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public int jsGet_length(){
		return this.getRowCount();
	}
	
	public NativeObject jsFunction_item(int item){
		return this.getRow(item);
	}

	@Override
	public String getClassName() {
		return "SQLResultSetRowList";
	}
	
}
