/*
 * Builds and posts status-bar notifications through NotificationCompat: a progress bar, one whose
 * tap starts a service, and one whose tap opens a package archive for installation. Each method
 * gets NotificationManager, builds with auto-cancel off, then after build() overwrites defaults
 * with DEFAULT_SOUND and assigns flags, and posts under id 0. Because all three use id 0 with no
 * tag, each call replaces whatever notification any of them posted before.
 */
package notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

 public  class NotificationHelper{
	   /**
	    * 
	    * @param progress 当前进度
	    * @param max 最大进度
	    * @param icon 资源ID
	    * @param title 消息标题
	    */
		public  static void showProgressNotification(Context c,int progress,int max,int icon,String title,boolean insistent) {
			 NotificationManager notifyMgr =
					 (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);

			 mBuilder.setAutoCancel(false)
			 .setShowWhen(false)
			 .setSmallIcon(icon)
			 
			 .setContentTitle(title)
			 .setProgress(max, progress, false);
			 
			Notification notification = mBuilder.build();
			notification.defaults = Notification.DEFAULT_SOUND;    
			// Flags are assigned with = rather than OR-ed, so any flags the builder set are
			// replaced; insistent true leaves the notification clearable, while false adds
			// FLAG_NO_CLEAR so clear-all does not remove it.
			if (insistent) {
				 notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			}else{
				 notification.flags = Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_NO_CLEAR;

			}
			 
		   notifyMgr.notify(0, notification);
	 }

	 public  static void showIntentNotification(Context c,Intent intent,int icon,String title,String message,boolean insistent) {
		NotificationManager notifyMgr = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);				
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);				
		mBuilder.setAutoCancel(false).setShowWhen(true).setSmallIcon(icon)
		.setContentTitle(title).setContentText(message);
		 // Request code 0 with FLAG_UPDATE_CURRENT means a later call whose intent matches reuses
		 // the same PendingIntent and replaces its extras; tapping starts a service, not an
		 // activity.
		 PendingIntent pi = PendingIntent.getService(c, 0, intent,
				 PendingIntent.FLAG_UPDATE_CURRENT);

		 mBuilder.setContentIntent(pi);//add the pending intent to the Notification
		 Notification notification = mBuilder.build();
		 notification.defaults = Notification.DEFAULT_SOUND;   
		 if (insistent) {
			 notification.flags =Notification.FLAG_ONLY_ALERT_ONCE;

		}else{
			notification.flags =Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_NO_CLEAR;
		}
		 
		notifyMgr.notify(0, notification);
																							       

	 }
	 
	 public static void showInstallNotification(Context c,Uri uri,int icon,String apkName,String message,boolean insistent) {
			NotificationManager notifyMgr = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);				

		 // ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
		 // FLAG_ACTIVITY_NEW_TASK lets it launch from outside an activity.
		 Intent intent = new Intent() ; 
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		    intent.setAction(android.content.Intent.ACTION_VIEW) ; 
		    intent.setDataAndType(uri, "application/vnd.android.package-archive") ; 
		 
		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);				
		 mBuilder.setAutoCancel(false).setShowWhen(true).setSmallIcon(icon)
		 .setContentTitle(apkName).setContentText(message);
		 // getActivity, unlike the service variant above, makes the tap open the installer screen.
		 PendingIntent pi = PendingIntent.getActivity(c, 0, intent,
				 PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 mBuilder.setContentIntent(pi);//add the pending intent to the Notification
		 Notification notification = mBuilder.build();
		 notification.defaults = Notification.DEFAULT_SOUND;   
		 if (insistent) {
			 notification.flags =Notification.FLAG_ONLY_ALERT_ONCE;
			 
			}else{
				notification.flags =Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_NO_CLEAR;
		}		
		notifyMgr.notify(0, notification);

		
		 
	 }
}
