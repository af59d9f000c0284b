/*
 * Bridges weex JavaScript calls to a Youzan page hosted in YouzanActivity. open copies option
 * fields into Intent extras, syncs the access token and cookie to the SDK, then starts the
 * activity from the instance's context. close and showPaper only post CloseEvent and PaperEvent on
 * the default EventBus. The setOn methods store JS callbacks and register the module on EventBus,
 * after which onEventMainThread routes each incoming Event to a stored callback by its type, until
 * onActivityDestroy or destroy unregisters it.
 */
package com.brivinix.youzan.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brivinix.youzan.activity.YouzanActivity;
import com.brivinix.youzan.event.CloseEvent;
import com.brivinix.youzan.event.Event;
import com.brivinix.youzan.event.PaperEvent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXYouzanModule extends WXSDKEngine.DestroyableModule {




    /**
     * Each callback stays null until its setter runs; onEventMainThread skips a null one, so an
     * Event of that type arriving first is dropped.
     */
    JSCallback loginCallback;

    JSCallback shareFriendsCallback;

    JSCallback shareCircleCallback;

    JSCallback sharePaperCallback;

    JSCallback onresumeCallback;

    @JSMethod(uiThread = true)
    public void  open(JSONObject opt){

        // Each option falls back to an empty string when its key is absent; a key present with a
        // null value becomes the text "null" through string concatenation.
        String url="";

        if(opt.containsKey("url")) {
            url = ""+opt.get("url");
        }

        String title = "";
        if(opt.containsKey("title")) {
             title = "" + opt.get("title");
        }

        String bgColor = "";
        if(opt.containsKey("bgColor")) {
            bgColor = "" + opt.get("bgColor");
        }


        String fontColor="";
        if(opt.containsKey("fontColor")) {
            fontColor = "" + opt.get("fontColor");
        }

        String token = "";
        if(opt.containsKey("token")) {
            token = "" + opt.get("token");
        }


        String cookieKey = "";
        if(opt.containsKey("cookieKey")) {
            cookieKey = "" + opt.get("cookieKey");
        }


        String cookieValue = "";
        if(opt.containsKey("cookieValue")) {
            cookieValue = "" + opt.get("cookieValue");
        }

        String theme = "";
        if(opt.containsKey("theme")) {
            theme = "" + opt.get("theme");
        }

        String js = "";
        if(opt.containsKey("js")) {
            js = "" + opt.get("js");
        }

        String regex = "";
        if(opt.containsKey("regex")) {
            regex = "" + opt.get("regex");
        }



        // The instance context must be an Activity, since it is cast for startActivity below.
        Intent i = new Intent(mWXSDKInstance.getContext(), YouzanActivity.class);
        i.putExtra("url",url);

        i.putExtra("title",title);
        i.putExtra("bgColor",bgColor);
        i.putExtra("fontColor",fontColor);

        i.putExtra("js",js);
        i.putExtra("theme",theme);
        i.putExtra("regex",regex);

        // Token, cookie key and cookie value go to the SDK rather than into the Intent; empty
        // strings are passed as they are when the options are missing.
        YouzanToken youzanToken = new YouzanToken();
        youzanToken.setAccessToken(token);
        youzanToken.setCookieKey(cookieKey);
        youzanToken.setCookieValue(cookieValue);



        YouzanSDK.sync(mWXSDKInstance.getContext(), youzanToken);

        ((Activity)mWXSDKInstance.getContext()).startActivity(i);


    }




    @JSMethod(uiThread = true)
    public void close(){

        // Only subscribers registered at the moment of posting receive this event; it is not kept
        // for later subscribers.
        EventBus.getDefault().post(new CloseEvent());

    }


    @JSMethod(uiThread = true)
    public void setOnLoginCallback(JSCallback callback){
        loginCallback=callback;
        // Calling a setter again replaces the earlier callback; this guard keeps a single EventBus
        // registration however many setters run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }


    @JSMethod(uiThread = true)
    public void setOnShareFriendsClick (JSCallback callback){

        shareFriendsCallback=callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @JSMethod(uiThread = true)
    public void setOnShareCircleClick (JSCallback callback){

        shareCircleCallback=callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @JSMethod(uiThread = true)
    public void setOnSharePaperClick (JSCallback callback){

        sharePaperCallback=callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    @JSMethod(uiThread = true)
    public void setOnResume (JSCallback callback){

        onresumeCallback=callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    @JSMethod(uiThread = true)
    public void showPaper(HashMap opt) {

        // A missing url key yields the text "null" because the lookup result is concatenated with
        // an empty string.
        String url = opt.get("url") + "";
        EventBus.getDefault().post(new PaperEvent(url));

    }


    /**
     * Delivered on the main thread. Types 0 and 2 both go to the friends callback, 3 to circle, 4
     * to paper, 5 to login, and every other value, such as 1 or 7, to the resume callback;
     * invokeAndKeepAlive lets each callback fire again on later events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {


        if (event.type == 0) {

            if (shareFriendsCallback != null)
                shareFriendsCallback.invokeAndKeepAlive(event.url);
        }
        else if(event.type == 2 ) {

            if (shareFriendsCallback != null)
                shareFriendsCallback.invokeAndKeepAlive(event.url);

        }else if(event.type == 3 )
        {
            if (shareCircleCallback != null)
                shareCircleCallback.invokeAndKeepAlive(event.url);
        }

        else if(event.type == 4 )
        {
            if (sharePaperCallback != null)
                sharePaperCallback.invokeAndKeepAlive(event.url);

        }else if(event.type == 5)
        {
            if (loginCallback != null)
                loginCallback.invokeAndKeepAlive(event.url);
        }
        else
        {
            if (onresumeCallback != null)
                onresumeCallback.invokeAndKeepAlive(event.url);
        }

    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Both teardown paths unregister behind an isRegistered check, so whichever runs second
        // finds nothing to remove.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @JSMethod(uiThread = true)
    public void logout(JSONObject opt){
        // The opt argument is not read; logout depends only on the instance context.
        YouzanSDK.userLogout(mWXSDKInstance.getContext());
    }




}
