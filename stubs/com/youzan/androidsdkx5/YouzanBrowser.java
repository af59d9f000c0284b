// Replacement for the Youzan shop SDK's browser, which no registry serves: the shop page on the
// Tencent X5 WebView. The page reaches the app through one JavaScript interface, "YouzanApp":
// YouzanApp.postMessage("auth" | "chooser" | "state" | "share") fires the subscribed event.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public class YouzanBrowser extends WebView {
    public static final int REQUEST_CODE_CHOOSER = 0x2000;

    private AbsAuthEvent authEvent;
    private AbsChooserEvent chooserEvent;
    private AbsStateEvent stateEvent;
    private AbsShareEvent shareEvent;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "YouzanApp");
    }

    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
    }

    public void subscribe(AbsChooserEvent event) {
        chooserEvent = event;
    }

    public void subscribe(AbsStateEvent event) {
        stateEvent = event;
    }

    public void subscribe(AbsShareEvent event) {
        shareEvent = event;
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Steps back through the history; false when there is nothing to go back to. */
    public boolean pageGoBack() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    public void sharePage() {
        if (shareEvent != null) {
            shareEvent.call(getContext(), new GoodsShareModel(getTitle(), getUrl()));
        }
    }

    /** Hands the chosen file to the page's onFileChosen(uri); nothing when none was chosen. */
    public void receiveFile(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSER && data != null && data.getData() != null) {
            loadUrl("javascript:onFileChosen('" + data.getData() + "')");
        }
    }

    /** The page goes on without a synced account. */
    public void syncNot() {
        YouzanSDK.userLogout(getContext());
    }

    /** The page's messages come on a JavaScript thread; the events fire on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String event) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fire(event);
                }
            });
        }
    }

    private void fire(String event) {
        if ("auth".equals(event) && authEvent != null) {
            YouzanToken token = YouzanSDK.getToken();
            authEvent.call(getContext(), token != null && !TextUtils.isEmpty(token.getAccessToken()));
        } else if ("chooser".equals(event) && chooserEvent != null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            chooserEvent.call(getContext(), pick, REQUEST_CODE_CHOOSER);
        } else if ("state".equals(event) && stateEvent != null) {
            stateEvent.call(getContext());
        } else if ("share".equals(event)) {
            sharePage();
        }
    }
}
