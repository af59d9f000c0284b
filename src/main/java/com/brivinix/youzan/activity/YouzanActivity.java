/*
 * Hosts a YouzanFragment web page under a configurable title bar and drives a share panel over it.
 * init hands the intent extras to the fragment and styles the bar from the title, bgColor,
 * fontColor and theme extras. The right button or a ShareClik event opens the panel. Its buttons
 * close it and post an Event with the current page URL, and a PaperEvent shows an image that can
 * be saved by long-press. The activity registers with EventBus in init and unregisters in
 * onDestroy, where it also posts a last Event with code 1.
 */
package com.brivinix.youzan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ParseException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinix.youzan.R;
import com.brivinix.youzan.event.CloseEvent;
import com.brivinix.youzan.event.Event;
import com.brivinix.youzan.event.PaperEvent;
import com.brivinix.youzan.event.ShareClik;
import com.brivinix.youzan.view.SavePhoto;
import com.brivinix.youzan.view.SharePanel;
import com.brivinix.youzan.view.TitleBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YouzanActivity extends TitleActivityBase {



	@Override
	public int getViewId() {
		return R.layout.api_onefragment_activity;
	}

	ImageView shareImg;

	TextView saveBtn;

	String url;

	String imgUrl;


	public static final String KEY_URL = "url";

	 private YouzanFragment mFragment;

	RelativeLayout mask;
	SharePanel sharePanel;
	LinearLayout shareImageLayout;

	@Override
	public void init() {

		mFragment = new YouzanFragment();
		mFragment.setArguments(getIntent().getExtras());
		// The fragment gets the whole extras bundle, so it reads url and js under the same keys
		// this activity reads.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commitAllowingStateLoss();



		TitleBar bar = findViewById(R.id.title);
		shareImg = findViewById(R.id.shareImg);
		saveBtn = findViewById(R.id.saveBtn);
		shareImageLayout = findViewById(R.id.shareImageLayout);

		String t = getIntent().getStringExtra("title");

		url = getIntent().getStringExtra(KEY_URL);

		String bgColor = getIntent().getStringExtra("bgColor");
		String fontColor = getIntent().getStringExtra("fontColor");
		String theme = getIntent().getStringExtra("theme");

		getIntent().getStringExtra("regex");
		getIntent().getStringExtra("js");

		if (t != null) {
			bar.setTitle(t);
		}

		// An absent colour, null or the "" that WXYouzanModule sends, gets the default: white text
		// on black. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		if (fontColor == null || fontColor.isEmpty()) {
			fontColor = "#ffffff";
		}

		if (bgColor == null || bgColor.isEmpty()) {
			bgColor = "#000000";
		}

		// For example, the default "#000000" parses to opaque black.
		bar.setBackgroundColor(Color.parseColor(bgColor));
		bar.setTitleColor(fontColor);
		bar.setBack();

		bar.setRightText("分享");

		// Only theme "black" switches the back arrow and the status bar style to black. Any other
		// value, including null, gives the white status bar style.
		if ("black".equals(theme)) {
			bar.setBackImageTheme("black");
			StatusBar.setStatusBarStyle(theme, this);
		}
		else{
			StatusBar.setStatusBarStyle("white", this);
		}

		mask = findViewById(R.id.mask);
		sharePanel = findViewById(R.id.sharePanel);


		bar.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				show();
			}
		});


		bar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The back arrow walks the web history first, and it closes the activity only when
				// the page cannot go back.
				if(mFragment.getWebView().pageCanGoBack())
				{
					mFragment.getWebView().pageGoBack();
				}else{
					finish();
				}

			}
		});

		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		sharePanel.setCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		// Each share button hides the panel first, then posts the web view's current URL, not the
		// launch url, with its own code: 2 for friend, 3 for circle, 4 for paper.
		sharePanel.setFriendClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();


				String url = mFragment.getWebView().getUrl();
				EventBus.getDefault().post(new Event(url,2));
			}
		});

		sharePanel.setCircleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();



				String url = mFragment.getWebView().getUrl();
				EventBus.getDefault().post(new Event(url,3));
			}
		});


		sharePanel.setPaperClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();


				String url = mFragment.getWebView().getUrl();
				EventBus.getDefault().post(new Event(url,4));
			}
		});






		// Paired with unregister in onDestroy. The subscriber methods below use views that are
		// bound above.
		EventBus.getDefault().register(this);




		shareImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				try {
					// Snapshots the displayed image through the view's drawing cache, which is
					// turned off again once the bitmap is taken.
					shareImg.setDrawingCacheEnabled(true);
					Bitmap b = Bitmap.createBitmap(shareImg.getDrawingCache());
					shareImg.setDrawingCacheEnabled(false);

					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					SavePhoto saveMgr = new SavePhoto(YouzanActivity.this);
					// The name is the bitmap's toString, then a 14-digit timestamp running from
					// year to second, then ".jpg".
					String fileName = b.toString() + format.format(new Date()) + ".jpg";
					saveMgr.saveBitmap(b, fileName);
					toast("保存成功！");
					shareImageLayout.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});



	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShareClik event) {

		show();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseEvent event) {

		finish();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaperEvent event) {

		// The save button stays hidden until Picasso reports the image loaded, and on error it
		// stays hidden. With NO_CACHE and NO_STORE the memory cache is neither read nor written,
		// so each event fetches the image again.
		shareImageLayout.setVisibility(View.VISIBLE);
		mask.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.GONE);

		imgUrl = event.url;
		Picasso.get().load(event.url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(shareImg, new Callback() {
			@Override
			public void onSuccess() {
				saveBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}


	/**
	 * Opens the mask and the panel, and offers the paper option only when the current page URL
	 * contains "goods". For example, a URL with "/goods/" shows it, while any other URL hides it.
	 */
	void show()
	{
		mask.setVisibility(View.VISIBLE);
		sharePanel.setVisibility(View.VISIBLE);

		if(mFragment.getWebView().getUrl().contains("goods")) {
			sharePanel.showPaper();
		}
		else{
			sharePanel.hidePaper();
		}
	}

	/**
	 * Also hides the share-image layer, so closing through the mask or the cancel button dismisses
	 * whichever overlay is open.
	 */
	void hide()
	{
		mask.setVisibility(View.GONE);
		sharePanel.setVisibility(View.GONE);
		shareImageLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
		// After unregistering, posts an Event with an empty url and code 1 to the remaining
		// subscribers.
		EventBus.getDefault().post(new Event("",1));
	}




	boolean isMatch = true;

	@Override
	public void onBackPressed() {

		// Hardware back first tries the web history through the fragment. The default back
		// handling runs only when there is no fragment or it reports nothing to go back to.
		if (mFragment == null || !mFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}




}
