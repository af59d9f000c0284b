/*
 * Web page fragment built on WebViewFragment that loads the url argument in a YouzanBrowser inside
 * a swipe-refresh layout, with the swipe gesture disabled. It subscribes to the browser's auth,
 * chooser, state and share events. Auth posts an Event with code 5 and the launch url, and chooser
 * requests start an activity for result. A state event stops the refresh spinner and runs the js
 * argument, and share posts a ShareClik, which YouzanActivity turns into its share panel. Activity
 * results come back through onActivityResult and go to the browser.
 */
package com.brivinix.youzan.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivinix.youzan.R;
import com.brivinix.youzan.event.Event;
import com.brivinix.youzan.event.ShareClik;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.greenrobot.eventbus.EventBus;

public class YouzanFragment extends WebViewFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for login results. Every other request code is treated as a file-chooser
     * result.
     */
    private static final int CODE_REQUEST_LOGIN = 0x1000;
    private Toolbar mToolbar;
    private YouzanBrowser mView;
    private SwipeRefreshLayout mRefreshLayout;

    public YouzanFragment() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // setupViews must run first, because setupYouzan subscribes on mView, which setupViews
        // assigns.
        setupYouzan();
        // The arguments are the hosting activity's intent extras, and a missing key yields null.
        String url = getArguments().getString("url");


        mView.loadUrl(url);

        // The client is set after loadUrl and returns the superclass decision unchanged.
        mView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView,s);
            }
        });
    }

    private void setupViews(View rootView) {
        mView = getWebView();
        mRefreshLayout = rootView.findViewById(R.id.swipe);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        // The listener and colours are set, but the swipe gesture is disabled, so onRefresh runs
        // only if something turns it back on.
        mRefreshLayout.setEnabled(false);
    }


    public void share()
    {
        // The null check covers calls made before onViewCreated has assigned mView.
        if (mView != null) {
            mView.sharePage();
        }
    }

    public void excuteJS(String js)
    {
        // Runs the script in the current page by loading it as a javascript: URL, so "alert(1)"
        // becomes "javascript:alert(1)".
        mView.loadUrl("javascript:"+js);
    }



    private void setupYouzan() {

        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isLogin) {

                String url = getArguments().getString("url");

                EventBus.getDefault().post(new Event(url,5));
            }
        });



        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                startActivityForResult(intent, requestCode);
            }
        });

        // Read once here and captured by the state listener, so the same script runs again on
        // every state event.
        String js = getArguments().getString("js");




        mView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                mRefreshLayout.setRefreshing(false);

                if (js != null) {
                    excuteJS(js);
                }


            }
        });



        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel shareModel) {
                EventBus.getDefault().post(new ShareClik());
            }
        });
    }

    @Override
    protected int getWebViewId() {
        return R.id.view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan;
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether the web view went back. YouzanActivity falls back to the default back
        // handling when this is false.
        return getWebView().pageGoBack();
    }

    @Override
    public void onRefresh() {
        mView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CODE_REQUEST_LOGIN == requestCode) {
            // A cancelled login leaves the browser untouched, and any other login result calls
            // syncNot.
            if (resultCode != Activity.RESULT_CANCELED) {
                // 不做登录账号与有赞账号的同步
                mView.syncNot();
            }
        } else {
            mView.receiveFile(requestCode, data);
        }
    }


}
