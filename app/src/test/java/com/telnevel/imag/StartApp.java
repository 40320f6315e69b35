/*
 * Runnable as a test, it launches PageActivity under Robolectric with native graphics and prints
 * the decor view's tree with each TextView's text. It then lays the tree out at 480 by 800 pixels
 * and draws it into a bitmap saved as a PNG. The optional start.pages property names a folder that
 * is copied into the app's resource folder before launch.
 */
package com.telnevel.imag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.main.android.PageActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.util.StoragePaths;

/**
 * Starts the app and shows its first page: prints the page's view tree and writes a picture of
 * the screen to target/start.png. -Dstart.pages=DIR copies a folder of pages into the downloaded
 * resource folder first, where they take the place of the built-in ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestImagApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pages = System.getProperty("start.pages");
        // An unset or empty property skips the copy; copyDirectory overwrites files of the same
        // name in the resource folder.
        if (pages != null && !pages.isEmpty()) {
            FileUtils.copyDirectory(new File(pages), StoragePaths.getResDir(RuntimeEnvironment.getApplication()));
        }
        Activity activity = AppLauncher.launch(PageActivity.class);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // EXACTLY specs fix the size at 480 by 800 whatever the views ask for; measure and layout
        // must come before draw, or the views would have no size to draw in.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if no target
        // folder exists there.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Each line is the view's class name plus a TextView's text in quotes; children are
        // printed two spaces deeper.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
