package com.brivinix.youzan.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar's icon style: "black" gives dark icons (from API 23), "white" light ones. The
 * layout flags that ActivityBase set stay.
 */
public class StatusBar {

	public static void setStatusBarStyle(String theme, Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if ("black".equals(theme)) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
