/*
 * Drives the plug-in as the uni-app runtime would. setUp makes a host Activity, a WXYouzanModule
 * whose WXSDKInstance holds that Activity, and five Recorder callbacks; open passes JSON options
 * to module.open, then builds the YouzanActivity from the Intent the host was asked to start. The
 * tests act through the screen's views, the browser's "YouzanApp" bridge and EventBus, and check
 * the title bar, status bar flags, SDK token, share panel, history and what each callback
 * received. tearDown destroys a screen that is still live, then the module. SavePhotoTest reuses
 * Recorder, serve, url, waitFor and dcim.
 */
package com.brivinix.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivinix.youzan.activity.YouzanActivity;
import com.brivinix.youzan.event.Event;
import com.brivinix.youzan.hook.Hooker;
import com.brivinix.youzan.module.WXYouzanModule;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The plug-in as the uni-app runtime joins it: WXYouzanModule, YouzanActivity, YouzanFragment. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Both invoke and invokeAndKeepAlive append to got, so a test sees every value in arrival
     * order without telling the two calls apart.
     */
    static class Recorder implements JSCallback {
        final List<Object> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add(data);
        }
    }

    /** Serves body on 127.0.0.1 at any path, as a shop's image or file server would. */
    static HttpServer serve(final byte[] body) throws Exception {
        // Port 0 binds a free port; a backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body with status 200 and its exact length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Reads the port the server actually bound, since it was chosen at start.
     */
    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper while work on other threads calls back, until done says so. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeping lets other threads run, and idling the main looper runs what they posted there.
        // At most 200 rounds of 20 ms each; on timeout it returns quietly, and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static File dcim() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs makes the folder exist, so list() on it gives an array rather than null.
        dcim.mkdirs();
        return dcim;
    }

    final Recorder login = new Recorder(), friends = new Recorder(), circle = new Recorder(),
            paper = new Recorder(), resume = new Recorder();
    Activity host;
    WXYouzanModule module;
    ActivityController<YouzanActivity> screen;

    @Before
    public void setUp() {
        // The module starts the screen from the WXSDKInstance's Context, so open later finds the
        // screen's Intent among this Activity's started activities.
        host = Robolectric.setupActivity(Activity.class);
        module = new WXYouzanModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.setOnLoginCallback(login);
        module.setOnShareFriendsClick(friends);
        module.setOnShareCircleClick(circle);
        module.setOnSharePaperClick(paper);
        module.setOnResume(resume);
    }

    @After
    public void tearDown() {
        // closeFinishesTheScreenAndLeavingItReachesResume destroys the screen itself, so this
        // skips a second destroy.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.destroy();
        }
        module.destroy();
    }

    YouzanActivity open(String options) {
        // fastjson reads the lenient form the tests use: unquoted keys and single-quoted strings.
        module.open(JSON.parseObject(options));
        // getNextStartedActivity takes the Intent off the host's queue; setup then runs the screen
        // through create, start and resume.
        screen = Robolectric.buildActivity(YouzanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return screen.get();
    }

    YouzanBrowser browser() {
        return (YouzanBrowser) screen.get().findViewById(R.id.view);
    }

    /** The shop page posts a message on the browser's JavaScript interface. */
    void page(String event) {
        // The page's JavaScript interface is registered on the WebView under "YouzanApp", as a
        // page script would find it.
        WebView web = (WebView) browser().getView();
        ((YouzanBrowser.Bridge) shadowOf(web).getJavascriptInterface("YouzanApp")).postMessage(event);
        // postMessage only posts to the main looper, so idling it is what makes the event fire
        // before page returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastLoaded() {
        // Events that run script do so through loadUrl with a javascript: URL, which this reads
        // back.
        return shadowOf((WebView) browser().getView()).getLastLoadedUrl();
    }

    int textColor(int id) {
        return ((TextView) screen.get().findViewById(id)).getCurrentTextColor();
    }

    boolean shown(int id) {
        return screen.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        screen.get().findViewById(id).performClick();
    }

    int statusBarFlags() {
        return screen.get().getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void hookerStartsTheSdkWithItsClientId() {
        // Starting the SDK through Hooker must leave the client id it passes to init.
        new Hooker().onCreate(RuntimeEnvironment.getApplication());
        assertEquals("YOUR_YOUZAN_CLIENT_ID", YouzanSDK.getClientId());
    }

    @Test
    public void openShowsTheScreenWithItsOptionsAndSyncsTheToken() {
        // theme black must set the light status bar flag, which gives dark icons; token must reach
        // the SDK as the access token.
        open("{url:'https://shop.example/goods/1', title:'Shop', bgColor:'#ff0000', fontColor:'#00ff00',"
                + " theme:'black', token:'open-token'}");
        assertEquals("open-token", YouzanSDK.getToken().getAccessToken());
        assertEquals("Shop", ((TextView) screen.get().findViewById(R.id.titleText)).getText().toString());
        assertEquals("分享", ((TextView) screen.get().findViewById(R.id.right)).getText().toString());
        assertEquals(Color.GREEN, textColor(R.id.titleText));
        assertEquals(Color.RED, ((ColorDrawable) screen.get().findViewById(R.id.title).getBackground()).getColor());
        assertTrue(shown(R.id.back));
        assertTrue((statusBarFlags() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("https://shop.example/goods/1", browser().getUrl());
    }

    @Test
    public void openWithoutColoursOrThemeShowsWhiteOnBlackWithLightStatusIcons() {
        // Without bgColor, fontColor or theme, the title is white on black and the light status
        // bar flag stays clear.
        open("{url:'https://shop.example/x', title:'Shop'}");
        assertEquals(Color.WHITE, textColor(R.id.titleText));
        assertEquals(Color.BLACK, ((ColorDrawable) screen.get().findViewById(R.id.title).getBackground()).getColor());
        assertEquals(0, statusBarFlags() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void closeFinishesTheScreenAndLeavingItReachesResume() {
        open("{url:'https://shop.example/x'}");
        // close must finish the screen; the resume callback gets one value only once the screen is
        // paused, stopped and destroyed.
        module.close();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList(""), resume.got);
    }

    @Test
    public void sharePanelOpensClosesAndReachesTheShareCallbacksWithTheUrl() {
        open("{url:'https://shop.example/x'}");
        // Opened from the title bar's right text, the panel hides the paper choice; picking
        // friends closes the panel and mask and sends the opening URL.
        click(R.id.right);
        assertTrue(shown(R.id.mask) && shown(R.id.sharePanel));
        assertFalse(shown(R.id.paper));
        click(R.id.friends);
        assertFalse(shown(R.id.mask) || shown(R.id.sharePanel));
        assertEquals(Arrays.asList("https://shop.example/x"), friends.got);

        // After the page moves to goods/2, the page's own "share" event shows the panel with
        // paper, and every share callback gets the current URL rather than the opening one.
        browser().loadUrl("https://shop.example/goods/2");
        page("share");
        assertTrue(shown(R.id.sharePanel) && shown(R.id.paper));
        click(R.id.paper);
        assertEquals(Arrays.asList("https://shop.example/goods/2"), paper.got);
        click(R.id.right);
        click(R.id.circle);
        assertEquals(Arrays.asList("https://shop.example/goods/2"), circle.got);

        // Both cancel and a tap on the mask close the panel and the mask.
        click(R.id.right);
        click(R.id.cancel);
        assertFalse(shown(R.id.mask) || shown(R.id.sharePanel));
        click(R.id.right);
        click(R.id.mask);
        assertFalse(shown(R.id.mask) || shown(R.id.sharePanel));
    }

    @Test
    public void authEventReachesTheLoginCallbackWithTheFirstUrl() {
        open("{url:'https://shop.example/x'}");
        // The login callback gets the URL the screen was opened with, even after the page has
        // moved on.
        browser().loadUrl("https://shop.example/goods/2");
        page("auth");
        assertEquals(Arrays.asList("https://shop.example/x"), login.got);
    }

    @Test
    public void showPaperLoadsTheImageAndALongPressSavesItToTheGallery() throws Exception {
        // Picasso gets its Context from this provider, so it has to be set up before the image
        // loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 60 PNG served locally as the paper image.
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = serve(png.toByteArray());
        try {
            open("{url:'https://shop.example/x'}");
            HashMap<String, String> opt = new HashMap<>();
            opt.put("url", url(server, "/paper.png"));
            module.showPaper(opt);
            // The image layout and mask show at once; the save button shows only after the image
            // has loaded on another thread, hence waitFor.
            assertTrue(shown(R.id.shareImageLayout) && shown(R.id.mask));
            waitFor(() -> shown(R.id.saveBtn));
            assertTrue(shown(R.id.saveBtn));
        } finally {
            server.stop(0);
        }
        File dcim = dcim();
        // A long press on the image saves it to DCIM, shows the toast and closes the layout and
        // mask.
        screen.get().findViewById(R.id.shareImg).performLongClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dcim.list().length);
        assertFalse(shown(R.id.shareImageLayout) || shown(R.id.mask));
    }

    @Test
    public void logoutLogsOutOfTheSdk() {
        open("{url:'https://shop.example/x', token:'t1'}");
        // logout with a null argument must clear the SDK token.
        module.logout(null);
        assertNull(YouzanSDK.getToken());
    }

    @Test
    public void backStepsThroughTheHistoryThenLeaves() {
        YouzanActivity activity = open("{url:'https://shop.example/x'}");
        // Three history entries with goods/3 current; the title bar's back and the system back
        // each step one entry back.
        for (String url : new String[] {"https://shop.example/x", "https://shop.example/goods/2", "https://shop.example/goods/3"}) {
            shadowOf((WebView) browser().getView()).pushEntryToHistory(url);
        }
        click(R.id.back);
        assertEquals("https://shop.example/goods/2", browser().getUrl());
        activity.onBackPressed();
        assertEquals("https://shop.example/x", browser().getUrl());
        assertFalse(activity.isFinishing());
        // At the first entry there is no history left, so back finishes the screen.
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsOptionRunsOnTheStateEvent() {
        // The js option runs as a javascript: URL when the page reports its state.
        open("{url:'https://shop.example/x', js:'document.title=1'}");
        page("state");
        assertEquals("javascript:document.title=1", lastLoaded());
    }

    @Test
    public void chooserResultReachesThePageAndALoginResultCallsSyncNot() {
        YouzanActivity activity = open("{url:'https://shop.example/x', token:'t1'}");
        // The chooser event must start an ACTION_GET_CONTENT picker for a result, and the picked
        // URI reaches the page's onFileChosen.
        page("chooser");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals("javascript:onFileChosen('content://f/1')", lastLoaded());

        // The fragment in R.id.fragment takes results with request code 0x1000: a canceled one
        // leaves token t1, an OK one logs the SDK out.
        android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.onActivityResult(0x1000, Activity.RESULT_CANCELED, null);
        assertEquals("t1", YouzanSDK.getToken().getAccessToken());
        fragment.onActivityResult(0x1000, Activity.RESULT_OK, null);
        assertNull(YouzanSDK.getToken());
    }

    @Test
    public void eventsGoToTheCallbackOfTheirTypeAndUnsetCallbacksDropThem() {
        // Types 0 and 2 go to friends, 3 to circle, 4 to paper, 5 to login and 7 to resume; types
        // 1 and 6 are not posted.
        for (int type : new int[] {0, 2, 3, 4, 5, 7}) {
            EventBus.getDefault().post(new Event("u" + type, type));
        }
        assertEquals(Arrays.asList("u0", "u2"), friends.got);
        assertEquals(Arrays.asList("u3"), circle.got);
        assertEquals(Arrays.asList("u4"), paper.got);
        assertEquals(Arrays.asList("u5"), login.got);
        assertEquals(Arrays.asList("u7"), resume.got);

        // A second module with only onResume set must not pass a type 2 event to its resume
        // callback.
        WXYouzanModule resumeOnly = new WXYouzanModule();
        Recorder other = new Recorder();
        resumeOnly.setOnResume(other);
        EventBus.getDefault().post(new Event("u2", 2));
        resumeOnly.destroy();
        assertTrue(other.got.isEmpty());
    }
}
