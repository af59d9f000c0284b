/*
 * Base activity that inflates the layout named by getViewId, lets content draw under a transparent
 * status bar, and only then calls init. It also offers helpers to swap a fragment into a container
 * and to show a toast.
 */
package com.brivinix.youzan.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivinix.youzan.view.TitleBar;

public  abstract  class ActivityBase extends FragmentActivity {
	public abstract int getViewId();
	public abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getViewId());
		// On KitKat and later the status bar is made translucent. On Lollipop and later that flag
		// is cleared again and replaced by a transparent status bar colour, with the layout
		// running underneath it.
		if (TitleBar.OSVersion() >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// 清除半透明状态栏标志
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 内容延伸到状态栏下方
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// 需要绘制系统Bar背景
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// 设置状态栏颜色透明
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		// init runs after setContentView and the window setup, so subclasses can look up views
		// inside it.
		init();
	}

	public void replace(int id, Fragment fr) {
		// commitAllowingStateLoss lets the swap go through even after state was saved, but the
		// change can be lost if the activity is later restored.
		getSupportFragmentManager().beginTransaction().replace(id, fr).commitAllowingStateLoss();
	}


	public void toast(String text, int duration){
		Toast.makeText(this.getBaseContext(), text, duration).show();
	}


	public void toast(String text){
		toast(text,200);
	}




}
