package app.device;

import app.script.JsObject;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rows in insertion order. getRow throws for any index outside 0 to getRowCount() - 1.
 */
public abstract class SqlResultRows extends PageComponent {

    private List<JsObject> rows = new ArrayList<JsObject>();

    public int getRowCount() {
        return rows.size();
    }

    public JsObject getRow(int index) {
        return rows.get(index);
    }

    public void addRow(JsObject result) {
        rows.add(result);
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
