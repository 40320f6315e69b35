/*
 * Compares the external storage state with the mounted state, so read-only media counts as
 * unavailable.
 */
package com.telnevel.main.view;

import android.os.Environment;

/**
 * Whether the shared storage is mounted and usable.
 */
public class StorageDirs {

	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
