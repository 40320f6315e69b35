/*
 * Builds its whole layout in code when show is called, from the values set beforehand through the
 * chained setters, so setters called after show do not change what is on screen. The dialog itself
 * never downloads: the update button calls startDownload, which packs those values into an Intent
 * for DownloadService and starts it. Null or empty text is shown as empty or left out, and an icon
 * of 0 means no icon.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.main.util.checkupdate.service.DownloadService;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Tells the user that a new version is out: icon, title, app name and version, publish time and
 * the release notes. "立即更新" starts DownloadService, which downloads the package into the
 * download directory with a progress notification and then installs it; "以后再说" closes the
 * dialog.
 */
public class UpdateDialog extends Dialog {

    private final Activity activity;
    private String downloadUrl;
    private String title;
    private String versionName;
    private String appName;
    private String publishTime;
    private String downloadDir;
    private boolean autoInstall;
    /**
     * Drawable resource id; 0 means no icon in the header and no iconResId extra for the service.
     */
    private int icon;
    /**
     * How far the screen behind dims, applied in show.
     */
    private float dimAmount = 0.5f;
    private String description;
    /**
     * When not null, sent to the service as appName in place of the app name.
     */
    private String notificationTitle;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A window feature must be requested before content is set; show sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * An overload of Dialog's setTitle that only stores the text for the header built in show; the
     * window's own title bar is turned off.
     */
    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public UpdateDialog setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public UpdateDialog setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    public UpdateDialog setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public UpdateDialog setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UpdateDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public UpdateDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public UpdateDialog setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private TextView text(String value, float sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        return view;
    }

    @Override
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (icon != 0) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageResource(icon);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(48), dp(48));
            lp.rightMargin = dp(12);
            header.addView(iconView, lp);
        }
        LinearLayout names = new LinearLayout(activity);
        names.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = text(StringUtils.defaultString(title), 18, Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        names.addView(titleView);
        // A null app name or version becomes empty, so with both null the line is a lone space.
        names.addView(text(StringUtils.defaultString(appName) + " " + StringUtils.defaultString(versionName), 14, Color.DKGRAY));
        if (StringUtils.isNotEmpty(publishTime)) {
            names.addView(text(publishTime, 12, Color.GRAY));
        }
        header.addView(names);
        root.addView(header);

        if (StringUtils.isNotEmpty(description)) {
            ScrollView scroll = new ScrollView(activity);
            TextView descriptionView = text(description, 14, Color.DKGRAY);
            descriptionView.setPadding(0, dp(12), 0, dp(12));
            scroll.addView(descriptionView);
            // Zero height with weight 1 gives the notes the space not taken by the header and
            // buttons, and the notes scroll within it.
            root.addView(scroll, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.RIGHT);
        Button later = new Button(activity);
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button update = new Button(activity);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
                // Closes right after starting the service; the dialog tracks nothing of the
                // download.
                dismiss();
            }
        });
        buttons.addView(later);
        buttons.addView(update);
        root.addView(buttons);

        setContentView(root);
        // An empty GradientDrawable replaces the default window background, so only the rounded
        // white root shows.
        getWindow().setBackgroundDrawable(new GradientDrawable());
        getWindow().setDimAmount(dimAmount);
        // Called last, so the window shows the finished layout.
        super.show();
    }

    /**
     * The file keeps the name it has in the download URL, or else takes the app name.
     */
    private void startDownload() {
        // The query is cut first, then the last path segment is kept: a URL path ending
        // /files/pkg.apk?x=1 yields pkg.apk. A URL ending in a slash gives an empty name and a
        // null URL a null one, and both take the fallback.
        String fileName = FilenameUtils.getName(StringUtils.substringBefore(downloadUrl, "?"));
        if (StringUtils.isEmpty(fileName)) {
            // defaultString replaces only null, so an empty app name gives ".apk".
            fileName = StringUtils.defaultString(appName, "update") + ".apk";
        }
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        // The directory is passed unchanged, null included.
        intent.putExtra("filePath", downloadDir);
        intent.putExtra("fileName", fileName);
        intent.putExtra("appName", StringUtils.defaultString(notificationTitle, appName));
        if (icon != 0) {
            // Without a non-zero icon the extra is left out rather than sent as 0.
            intent.putExtra("iconResId", icon);
        }
        intent.putExtra("autoInstall", autoInstall);
        activity.startService(intent);
    }
}
