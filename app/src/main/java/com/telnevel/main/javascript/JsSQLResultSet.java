/*
 * Exposes a SQL query result to scripts as SQLResultSet; its rows property returns the row list
 * held by the base module.
 */
package com.telnevel.main.javascript;

import app.device.SqlRowListModule;

public class JsSQLResultSet extends SqlRowListModule{

    @Override
    public String getClassName() {
        return "SQLResultSet";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public JsSQLResultSetRowList jsGet_rows() {
        return this.getRowList();
    }
}
