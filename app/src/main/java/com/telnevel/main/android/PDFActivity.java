/*
 * Builds a scroll view whose vertical layout holds a progress bar at first. A worker thread then
 * resolves the PDF to a local File through fetch and copy. Back on the UI thread, show either
 * renders every page into its own ImageView or hands the file to a viewer. A null File stands for
 * any failure and ends the activity with a toast.
 */
package com.telnevel.main.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import app.util.ResourcePaths;

/**
 * Shows the PDF named by the "url" extra, its pages one under another, scaled to the screen width.
 * An http(s) url is downloaded into the cache first; an absolute path is read as it is; any other
 * name is looked up in the resource dir, then in the assets. Before Android 5, which has no PDF
 * renderer, the file is handed to an installed PDF viewer.
 */
public class PDFActivity extends Activity {
    /**
     * Holds the progress bar until show runs, then the page images in page order.
     */
    private LinearLayout pages;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.DKGRAY);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this);
        pages.addView(progressBar);
        scrollView.addView(pages);
        setContentView(scrollView);

        final String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }
        // Downloads and asset copies are done off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = fetch(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(file);
                    }
                });
            }
        }).start();
    }

    private File fetch(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // The name is the last segment of the URL path, so a path /docs/a.pdf is saved
                    // as a.pdf in the cache dir.
                    return copy(connection.getInputStream(), FilenameUtils.getName(new URL(url).getPath()));
                } finally {
                    connection.disconnect();
                }
            }
            // A relative name, or an absolute path that does not exist, falls through to the
            // resource dir and then to the assets. A missing asset throws IOException, and fetch
            // returns null.
            File file = new File(url);
            if (file.isAbsolute() && file.exists()) {
                return file;
            }
            file = new File(ResourcePaths.getResDirPath(this), url);
            if (file.exists()) {
                return file;
            }
            return copy(getAssets().open(url), FilenameUtils.getName(url));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File copy(InputStream in, String name) throws IOException {
        // An empty name, as for a URL path ending in '/', becomes document.pdf. An earlier file of
        // the same name is overwritten.
        File file = new File(getCacheDir(), name.length() > 0 ? name : "document.pdf");
        FileOutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copy(in, out);
        } finally {
            // Both streams are closed whether or not the copy fails, and a failure still reaches
            // the caller as IOException.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return file;
    }

    private void show(File file) {
        // The user may have left while the download ran; in that case no view is touched.
        if (isFinishing()) {
            return;
        }
        pages.removeView(progressBar);
        if (file == null) {
            Toast.makeText(this, "文件打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            openInViewer(file);
            return;
        }
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Keeps the page's aspect ratio at screen width. For example, width 1080 and a
                // 612x792 page give 1080*792/612 = 1397. The max calls guard against a zero width
                // or height.
                int height = width * page.getHeight() / Math.max(1, page.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                // Rendering draws only the page content, so without the white fill the blank parts
                // of a page would stay transparent over the dark background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = 4;
                pages.addView(image, lp);
            }
            // Closing the renderer also closes the file descriptor it was given.
            renderer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "文件打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openInViewer(File file) {
        // Makes the cached copy readable to other apps, because the viewer receives a plain file
        // Uri.
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装PDF阅读器", Toast.LENGTH_SHORT).show();
        }
        // The activity ends whether or not a viewer was found.
        finish();
    }
}
