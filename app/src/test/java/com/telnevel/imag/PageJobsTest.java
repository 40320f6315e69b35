/*
 * Covers page-level behaviour: unknown tags, local images, closing several pages at once, and the
 * date-time picker. Pages and files go into the downloaded resource folder before AppLauncher
 * opens the index. Activity results are passed between pages by hand, and asynchronous work is
 * awaited by polling the main looper.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.Page;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.JsBridgeHelper;
import app.util.StoragePaths;
import res.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class PageJobsTest {

    private static File resFile(String name) {
        // Pages refer to files in this folder by bare name, such as 'pic.png'.
        return new File(StoragePaths.getResDir(RuntimeEnvironment.getApplication()), name);
    }

    @Test
    public void aPageWithAMisspeltTagOpensWithItsOtherWidgets() throws IOException {
        Page page = AppLauncher.openIndex("<imag><page><content><label id='before'>1</label>"
                + "<lable>oops</lable><label id='after'>2</label></content></page></imag>");

        // The misspelt tag sits between the two labels, and both labels must still be on screen.
        assertTrue(page.getWidget("before").getView().isShown() && page.getWidget("after").getView().isShown());
    }

    @Test
    public void anImgWithALocalSrcGetsItsPicture() throws Exception {
        try (OutputStream out = new FileOutputStream(resFile("pic.png"))) {
            // An 8 by 8 bitmap encoded as PNG gives the img a real file to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Page page = AppLauncher.openIndex("<imag><page><content><img id='pic' src='pic.png'/></content></page></imag>");
        // The img widget's view is a group whose first child is the ImageView.
        ImageView image = (ImageView) ((ViewGroup) page.getWidget("pic").getView()).getChildAt(0);

        // The picture loads asynchronously, so the test polls for up to ten seconds and idles the
        // looper between sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (image.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void aCloseOfTwoPagesRunsItsCallbackOnTheFirst() throws IOException {
        FileUtils.write(resFile("second.xml"), "<imag><page><content><label id='status'>second</label></content></page>"
                + "<script>$page.open('third.xml');</script></imag>", "UTF-8");
        FileUtils.write(resFile("third.xml"), "<imag><page><content><label id='status'>third</label></content></page></imag>", "UTF-8");
        Page index = AppLauncher.openIndex("<imag><page><content><label id='status'>first</label></content></page>"
                + "<script>$page.open('second.xml');</script></imag>");
        PageActivity first = (PageActivity) index.getActivity();
        PageActivity second = (PageActivity) AppLauncher.follow(first, PageActivity.class);
        PageActivity third = (PageActivity) AppLauncher.follow(second, PageActivity.class);

        // The numeric argument makes the close go past the third page. After the third page's
        // result reaches the second, the second must finish too, and its own result carries the
        // callback on to the first.
        JsBridgeHelper.runScript(third.getPage(), "$page.close(1, \"$('status').text = 'back'\");");
        ShadowActivity closed = shadowOf(third);
        // Results are handed over in the order the system would deliver them: third to second,
        // then second to first.
        shadowOf(second).receiveResult(third.getIntent(), closed.getResultCode(), closed.getResultIntent());
        assertTrue(second.isFinishing());
        closed = shadowOf(second);
        shadowOf(first).receiveResult(second.getIntent(), closed.getResultCode(), closed.getResultIntent());

        assertEquals("back", AppLauncher.text(index, "status"));
    }

    @Test
    public void theDatetimePickerHandsThePickedValueToComplete() throws Exception {
        Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>none</label></content></page></imag>");
        JsBridgeHelper.runScript(page, "$page.datetimePicker({complete: function(v) { $('status').text = v; }});");
        // The script opens an AlertDialog, which getLatestDialog returns. DatePicker months are
        // zero-based, so updateDate(2020, 1, 3) gives month 02 in the result.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2020, 1, 3);
        ((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The value reaches complete through posted work, so the label is polled; the hour 9 comes
        // back padded as 09.
        assertEquals("2020-02-03 09:05", AppLauncher.awaitText(page, "status", "none"));
    }
}
