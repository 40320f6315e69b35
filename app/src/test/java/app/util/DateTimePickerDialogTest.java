/*
 * Opens the date-time dialog for an empty field in a bare activity and changes only the hour. It
 * then confirms and checks that the field gets the initial text's values in the output pattern,
 * with the new hour.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerDialogTest {

    @Test
    public void pickedTimeIsWrittenToTheFieldOnDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);

        AlertDialog dialog = new DateTimePickerDialog(activity, "2012年2月20日 12点5分", "yyyy-MM-dd HH:mm")
                .showDialog(input);
        TimePicker timePicker = (TimePicker) dialog.findViewById(com.telnevel.imag.R.id.timepicker);
        timePicker.setCurrentHour(15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The minute 5 comes from the initial text and the hour 15 from the picker, written with
        // the HH:mm part of the pattern.
        assertEquals("2012-02-20 15:05", input.getText().toString());
    }
}
