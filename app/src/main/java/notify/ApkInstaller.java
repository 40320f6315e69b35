/*
 * Starts the system package installer on a given package uri, in a single static call with no
 * state.
 */
package notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a downloaded package to the system installer.
 */
public class ApkInstaller {

	/**
	 * The uri may be a file uri or, from Android N on, a FileProvider content uri, which the
	 * installer is allowed to read. The installer runs as a new task, since context need not be an
	 * activity.
	 */
	public static void install(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The package MIME type is what routes this view intent to the installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
