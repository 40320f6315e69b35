/*
 * Holds query result rows as script objects in the order addRow receives them; getRow indexes that
 * list directly, so an index outside 0 to getRowCount()-1 throws IndexOutOfBoundsException.
 */
package app.device;

import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class SqlResultRows extends PageComponent {

    private List<NativeObject> rows = new ArrayList<NativeObject>();

    public int getRowCount() {
        return rows.size();
    }

    public NativeObject getRow(int index) {
        return rows.get(index);
    }

    public void addRow(NativeObject result) {
        rows.add(result);
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}
