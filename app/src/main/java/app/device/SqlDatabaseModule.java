/*
 * Runs SQL from script code against one SQLite database inside a transaction defined by a script
 * function. Constructing the module from script calls executeTransaction, which opens the database
 * through DatabaseManager, keeps the handle in a field and runs the transaction function with this
 * module as its argument. Inside that function, script calls executeQuery, which reads the same
 * handle through getDatabase. Queries with a success callback collect each row as a read-only
 * script object into a result set passed to success; statements without one run and return
 * nothing.
 */
package app.device;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

import com.telnevel.main.javascript.JsDataBase;
import com.telnevel.main.javascript.JsSQLResultSet;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.DatabaseManager;
import app.util.JsBridgeHelper;

public class SqlDatabaseModule  extends PageComponent {

    private SQLiteDatabase database;
    public SQLiteDatabase getDatabase(){
        return database;
    }
    /**
     * Commits only when the transaction function returns normally: setTransactionSuccessful
     * precedes endTransaction, while the catch path calls endTransaction alone, which rolls back
     * every statement run in the function. success runs after the database is closed, and without
     * a transaction function no callback runs.
     */
    private void executeTransaction(JsDataBase db, NativeObject object) {
        DatabaseManager.init(db.getHelper());
        database = DatabaseManager.getInstance().openDatabase();

        Function transaction = JsBridgeHelper.getJsFunction(object, "transaction");
        Function success = JsBridgeHelper.getJsFunction(object, "success");
        Function error = JsBridgeHelper.getJsFunction(object, "error");
        if (transaction != null) {
            database.beginTransaction();
            try {
                JsBridgeHelper.runJs(this, transaction, new Object[]{this});
                database.setTransactionSuccessful();
                database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
                JsBridgeHelper.runJs(this, error, new Object[]{e.getMessage()});
                return;
            }
            JsBridgeHelper.runJs(this, success, new Object[0]);
        }
    }
    /**
     * thisObj must be the SqlDatabaseModule whose transaction is running, since its database
     * handle is used. Without success, the statement runs through execSQL and any exception
     * propagates out of this method. With success, each arg is turned into a string with
     * String.valueOf for rawQuery, and failures go to error with the exception message.
     */
    public static void executeQuery(Page page,Scriptable thisObj,String sql,NativeArray args, Function success, Function error){
        SqlDatabaseModule db =  ((SqlDatabaseModule) (thisObj));

        SQLiteDatabase database = db.getDatabase();
        if (success == null) {
            if (args == null)
                database.execSQL(sql);
            else
                database.execSQL(sql, args.toArray(new Object[0]));
        } else {
            JsSQLResultSet resultSet = (JsSQLResultSet) JsBridgeHelper.defineOnView(page, "SQLResultSet", JsSQLResultSet.class);
            SqlResultRows rows = resultSet.getRowList();

            Cursor cursor = null;
            List<String> argsArr = new ArrayList<String>();
            if (args != null) {
                Iterator<Object> it = args.iterator();
                while (it.hasNext()) {
                    argsArr.add(String.valueOf(it.next()));
                }
            }
            try {
                cursor = database.rawQuery(sql, argsArr.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    NativeObject jo = new NativeObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String name = cursor.getColumnName(i);
                        Object v = null;
                        // Values map by SQLite storage type: text to String, real to float,
                        // integer to int through getInt, and blob to a String decoded with the
                        // platform default charset; NULL leaves v null.
                        int type = cursor.getType(i);
                        if (type == Cursor.FIELD_TYPE_STRING) {
                            v = cursor.getString(i);
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            v = cursor.getFloat(i);
                        } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                            v = cursor.getInt(i);
                        } else if (type == Cursor.FIELD_TYPE_BLOB) {
                            if (cursor.getBlob(i) != null)
                                v = new String(cursor.getBlob(i));
                        }
                        jo.defineProperty(name, v, ScriptableObject.READONLY);
                    }
                    rows.addRow(jo);
                }
                cursor.close();
                JsBridgeHelper.runJs(db, success, new Object[]{resultSet, db});
            } catch (Exception e) {
                e.printStackTrace();
                JsBridgeHelper.runJs(db, error, new Object[]{e.getMessage()});
            }

        }

    }

    public void jsConstructor(JsDataBase db, NativeObject transaction) {
        super.jsConstructor();
        executeTransaction(db, transaction);
    }
}
