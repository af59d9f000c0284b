// Replacement for the Youzan shop SDK's entry point, which no registry serves: it keeps the
// client id that the app starts it with and the account token that the app syncs.
package com.youzan.androidsdk;

import android.app.Application;
import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {
    private static String clientId;
    private static YouzanToken token;

    public static void init(Application app, String clientId, YouZanSDKX5Adapter adapter) {
        YouzanSDK.clientId = clientId;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void sync(Context context, YouzanToken token) {
        YouzanSDK.token = token;
    }

    public static YouzanToken getToken() {
        return token;
    }

    public static void userLogout(Context context) {
        token = null;
    }
}
