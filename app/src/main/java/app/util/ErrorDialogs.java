/*
 * Reports errors. printException and handleException only print the stack trace.
 * showSourceErrorDialog logs the page XML source and shows a non-cancelable dialog with the parse
 * message. It then blocks the calling thread in a nested Looper.loop until the user leaves, and
 * afterwards closes the page. The loop ends when a message reaches a Handler whose handleMessage
 * throws, which unwinds out of loop into the catch.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnevel.main.ui.Page;

import res.R;

public class ErrorDialogs {

	private static Activity currentActivity;
	
	public static void printException(Activity activity, Exception e) {
		e.printStackTrace();
	}

	/**
	 * Cancels the dialog first, then posts the message whose handling throws and ends the nested
	 * loop.
	 */
	private static void cancelAndNotify(final Handler handler, DialogInterface di, int id) {
		di.cancel();
		handler.sendMessage(handler.obtainMessage());
	}

	public static void handleException(final Page page, Exception e) {
        printException(page.getActivity(), e);
    }
	
	public static void showSourceErrorDialog(final Page page, Exception e, final String sourceCode) {
		e.printStackTrace();
		LogUtils.log("页面XML格式错误", sourceCode);
		FileLogger.logInfo("页面XML格式错误", e.getMessage());
		FileLogger.logInfo("页面XML格式错误", sourceCode);
		// 抛出异常以退出下方的Looper.loop()
		final Handler handler = new Handler()
		{
		    // This Handler is built without a Looper argument, so it binds to the calling thread's
		    // Looper, and its throw happens inside the nested loop below.
		    @Override
		    public void handleMessage(Message msg)
		    {
		        throw new RuntimeException();
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(page.getActivity());
		builder.setTitle("页面XML格式错误");
		builder.setMessage(e.getMessage());
		builder.setPositiveButton(page.getActivity().getResources().getString(R.string.ok), (di, id) ->
				cancelAndNotify(handler, di, id));
		builder.setNeutralButton("查看源码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText input = new EditText(page.getActivity());
				input.setText(sourceCode);
				input.setTextSize(12);
				Dialog dialog1 = new Dialog(page.getActivity());
				dialog1.setTitle("查看源码");
				// Back and a tap outside both cancel the dialog; either ends the loop below.
				dialog1.setOnCancelListener(di -> handler.sendMessage(handler.obtainMessage()));
				dialog1.setContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				dialog1.show();
			}
		});
		// The dialog is not cancelable, so only OK, or cancelling the source viewer, ends the
		// wait.
		builder.setCancelable(false);
		builder.show();
		
		// 阻塞直到对话框关闭
		try {
		    Looper.getMainLooper();
		    // Keeps dispatching the thread's messages while this method waits; any
		    // RuntimeException raised during dispatch, including the handler's, lands in the catch
		    // and closes the page with 0.
		    Looper.loop();
		} catch (RuntimeException e2) {
		    page.closePage(0);
		}
	}
}
