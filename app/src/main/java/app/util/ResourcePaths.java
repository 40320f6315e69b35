/*
 * Returns the absolute path of the current app's res directory, which StoragePaths creates if
 * needed.
 */
package app.util;

import android.content.Context;

public class ResourcePaths {
	
	public static String getResDirPath(Context context) {
		return StoragePaths.getResDir(context).getAbsolutePath();
	}
}
