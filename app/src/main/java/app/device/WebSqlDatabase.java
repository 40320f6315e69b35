/*
 * Opens a SQLite database named in script options and supplies the helper, name and version that
 * script database objects use. openDatabase reuses one SQLiteOpenHelper per name from an
 * application-wide map, hands it to DatabaseManager, and reads the stored version once.
 * newTransaction creates the script transaction object that works against a database.
 */
package app.device;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeObject;

import app.util.DatabaseManager;
import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsDataBase;
import com.telnevel.main.javascript.JsSQLTransaction;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;

import java.util.Map;

public abstract class WebSqlDatabase extends PageComponent {

    private SQLiteOpenHelper helper;
    private int version;

    private void openDatabase(NativeObject options) {

        String name = JsBridgeHelper.getStringOr(options, "name", null);
        // The version arrives as a string; a value toInt cannot read becomes 1, and zero or a
        // negative number is raised to 1, so "0" and "abc" both open version 1.
        int version = JsBridgeHelper.toInt(JsBridgeHelper.getStringOr(options, "version", "1"), 1);
        if (version <= 0) {
            version = 1;
        }
        JsBridgeHelper.getStringOr(options, "resName", null);
        DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {

            @Override
            public void onCorruption(SQLiteDatabase arg0) {

            }
        };
        // Helpers are shared per database name across instances
        Map<String, SQLiteOpenHelper> helperMap = this.application.getDatabaseHelpers();
        // A name already in the map reuses the earlier helper, so the version in these options is
        // not used for it.
        if (helperMap.containsKey(name)) {
            this.helper = helperMap.get(name);
        } else {
            // onCreate and onUpgrade do nothing, so opening creates no tables and runs no
            // migration; it only creates the file and records the version number.
            this.helper = new SQLiteOpenHelper(this.context, name, null, version,
                    errorHandler) {

                @Override
                public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

                }

                @Override
                public void onCreate(SQLiteDatabase arg0) {
                }
            };
            helperMap.put(name, this.helper);
        }
        DatabaseManager.init(this.helper);
        // The database is opened only to read its stored version, then closed again, so
        // getVersion reports the file's version rather than the requested one.
        this.version = DatabaseManager.getInstance().openDatabase().getVersion();
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void newTransaction(Page page, final Scriptable db, NativeObject callback) {
        // db is cast to JsDataBase, so the caller must pass that type.
        JsBridgeHelper.defineOnViewWithArgs(page, "SQLTransaction", new Object[]{(JsDataBase) db, callback},
                JsSQLTransaction.class);
    }

    /**
     * helper is set only by openDatabase, so these getters depend on jsConstructor having run.
     */
    public String getName() {
        return this.helper.getDatabaseName();
    }

    public int getVersion() {
        return this.version;
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    protected void jsConstructor(NativeObject options) {
        super.jsConstructor();
        this.openDatabase(options);
    }
}
