// Stand-in for the Weex engine's page instance, which no registry serves: it holds the Context of
// the page that runs the JavaScript.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
