/*
 * When constructed from script, creates a JsSQLResultSetRowList through
 * JsBridgeHelper.defineOnView on its page and keeps it for getRowList, which returns null until
 * jsConstructor runs.
 */
package app.device;

import com.telnevel.main.javascript.JsSQLResultSetRowList;
import com.telnevel.main.ui.PageComponent;

import app.util.JsBridgeHelper;

public class SqlRowListModule extends PageComponent {

    private JsSQLResultSetRowList rowList;

    private void initRowList(){
        rowList = (JsSQLResultSetRowList) JsBridgeHelper.defineOnView(page, "SQLResultSetRowList", JsSQLResultSetRowList.class);
    }
    public JsSQLResultSetRowList getRowList(){
        return rowList;
    }
    @Override
    public void jsConstructor() {
        super.jsConstructor();
        initRowList();
    }
}
