/*
 * Shares one SQLiteDatabase across callers through a process-wide instance and a reference count.
 * init must run first to store the helper, and getInstance throws until it has. Every openDatabase
 * must be paired with a closeDatabase: the first open in a cycle asks the helper for a writable
 * database, and the last close closes it.
 */
package app.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	/**
	 * 使用AtomicInteger对ref count操作
	 */
	private AtomicInteger refCount = new AtomicInteger();

	/**
	 * Singleton instance
	 */
	private static DatabaseManager instance;

	/**
	 * Helper used to open the database
	 */
	private static SQLiteOpenHelper openHelper;

	/**
	 * Currently opened database
	 */
	private SQLiteDatabase database;

	/**
	 * Public call to access the singleton.
	 *
	 * @return instance of the DatabaseManager.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/**
	 * Initializes static instance with given helper; re-creates it when a different helper is passed.
	 */
	public static void init(SQLiteOpenHelper helper) {
		synchronized (DatabaseManager.class) {
			// A different non-null helper replaces both the instance and the helper, so the new
			// instance starts at a count of zero; the same helper or a null one leaves everything
			// unchanged.
			if (instance == null) {
				instance = new DatabaseManager();
				openHelper = helper;
			} else if (openHelper != null && helper != null && openHelper != helper){
					instance = new DatabaseManager();
					openHelper = helper;

			}
		}
	}

	/**
	 * Increments ref count and opens the database on the first reference.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (refCount.incrementAndGet() == 1) {
			// Opening new database
			database = openHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Decrements ref count and closes the database when it reaches 0.
	 */
	public synchronized void closeDatabase() {
		if (refCount.decrementAndGet() == 0) {
			// Closing database
			database.close();

		}
	}
}
