/*
 * Runs the plug-in once, end to end, as the uni-app runtime would, and prints what each step
 * gives. It starts the SDK through Hooker, makes a module for a plain Activity, sets callbacks
 * that print, builds the open options from system properties, and opens the screen from the Intent
 * the Activity was asked to start. It then prints the screen's title and loaded URL, closes the
 * screen and tears it down. module.open has to come before the started Intent is read, and
 * Picasso's provider is set up before the screen is built.
 */
package com.brivinix.youzan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinix.youzan.activity.YouzanActivity;
import com.brivinix.youzan.hook.Hooker;
import com.brivinix.youzan.module.WXYouzanModule;
import com.squareup.picasso.PicassoProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example: plays the uni-app runtime's part, with Robolectric as the Android host.
 * mvn -q test -Dtest=UniAppHost -Durl=... -Dtitle=... (also bgColor, fontColor, theme, js, token,
 * cookieKey, cookieValue).
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /**
     * Each callback prints its name and the value it got; invokeAndKeepAlive prints the same way,
     * so repeated calls all show.
     */
    static JSCallback printing(final String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " got: \"" + data + "\"");
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void run() {
        // The runtime, as the app starts, then as a page creates the module.
        new Hooker().onCreate(RuntimeEnvironment.getApplication());
        // This Activity's Context is the one the module starts the screen from.
        Activity page = Robolectric.setupActivity(Activity.class);
        WXYouzanModule module = new WXYouzanModule();
        module.mWXSDKInstance = new WXSDKInstance(page);

        // The JavaScript side.
        module.setOnLoginCallback(printing("login"));
        module.setOnShareFriendsClick(printing("share friends"));
        module.setOnShareCircleClick(printing("share circle"));
        module.setOnSharePaperClick(printing("share paper"));
        module.setOnResume(printing("resume"));
        JSONObject opt = new JSONObject();
        // Falls back to a fixed shop URL when no url property is given.
        opt.put("url", System.getProperty("url", "https://shop.example/goods/1"));
        for (String key : new String[] {"title", "bgColor", "fontColor", "theme", "js", "token", "cookieKey", "cookieValue"}) {
            // Only options given as properties are put, so the rest keep the screen's defaults,
            // such as white text on black.
            if (System.getProperty(key) != null) {
                opt.put(key, System.getProperty(key));
            }
        }
        module.open(opt);

        // Android's part: Picasso's provider from the merged manifest, then the screen asked for.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<YouzanActivity> screen =
                Robolectric.buildActivity(YouzanActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        YouzanActivity shop = screen.get();
        System.out.println("screen title: \"" + ((TextView) shop.findViewById(R.id.titleText)).getText() + "\"");
        System.out.println("page loaded: " + ((YouzanBrowser) shop.findViewById(R.id.view)).getUrl());

        module.close();
        System.out.println("screen finished: " + shop.isFinishing());
        // As ShopTest checks, leaving the screen reaches the resume callback, which prints here.
        screen.pause().stop().destroy();
        // The module is destroyed last, after the screen.
        module.destroy();
    }
}
