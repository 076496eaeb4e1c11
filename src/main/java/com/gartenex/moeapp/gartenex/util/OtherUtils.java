/*
 * Returns the default display's width or height in pixels, chosen by a key string.
 */
package com.gartenex.moeapp.gartenex.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class OtherUtils {

	public static int obtainScreenSize(String model, WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int result = 0;
		// Only "width" and "heigh", spelled exactly like this, match; any other key returns 0, and
		// a null key throws.
		if (model.equals("width")) {
			result = dm.widthPixels;
		} else if (model.equals("heigh")) {
			result = dm.heightPixels;
		}
		return result;
	}
}
