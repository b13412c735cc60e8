/*
 * Static helpers that read the default display's metrics through the application context's window
 * service, turn dp values into whole pixels and show or hide the soft keyboard for a view. dpToPx
 * reads the density once and keeps it in a static field for later calls.
 */
package com.brivania.platform.dialog;

import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class DisplayUtils {
	/**
	 * Density cached by dpToPx; 0 means it has not been read yet, and once set it is never read
	 * again.
	 */
	public static float density;

	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = getDisplayMetrics(context);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static void hideKeyboard(Context context, View focusView) {
		if (focusView != null) {
			IBinder windowToken = focusView.getWindowToken();
			// A view that is not attached has no window token, so nothing is hidden. Flag 0 also
			// hides the keyboard that showKeyboard forced open.
			if (windowToken != null) {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	/**
	 * SHOW_FORCED opens the keyboard even when the system would not show it on its own.
	 */
	public static void showKeyboard(Context context, View focusView) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Rounds half up by adding 0.5 before the cast: 10 dp at density 2.75 gives 27.5, then 28. A
	 * null context gives -1 + 0.5 = -0.5, which the cast truncates to 0.
	 */
	public static int dpToPx(Context context, float dp) {
		float px;
		if (context == null) {
			px = -1.0f;
		} else {
			if (density == 0) {
				density = getDisplayMetrics(context).density;
			}
			px = dp * density;
		}
		return (int) (px + 0.5f);
	}
}
