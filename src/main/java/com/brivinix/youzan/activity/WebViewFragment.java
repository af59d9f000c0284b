package com.brivinix.youzan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * A fragment that shows a YouzanBrowser: subclasses give the layout and the browser's id in it,
 * and handle back.
 */
public abstract class WebViewFragment extends Fragment {

    private YouzanBrowser mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mWebView = view.findViewById(getWebViewId());
        return view;
    }

    public YouzanBrowser getWebView() {
        return mWebView;
    }

    protected abstract int getLayoutId();

    protected abstract int getWebViewId();

    /**
     * Returns true when the fragment handled back itself.
     */
    public abstract boolean onBackPressed();
}
