/*
 * Runs at application creation through the weex app hook and initializes the Youzan SDK with an X5
 * web adapter.
 */
package com.brivinix.youzan.hook;

import android.app.Application;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

import io.dcloud.weex.AppHookProxy;

public class Hooker implements AppHookProxy{


    @Override
    public void onCreate(Application app) {
        // 初始化SDK
        YouzanSDK.init(app,"YOUR_YOUZAN_CLIENT_ID",new YouZanSDKX5Adapter());
    }


}
