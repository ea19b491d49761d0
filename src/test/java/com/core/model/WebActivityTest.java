/*
 * Robolectric tests of WebActivity, driven through start, which puts the URL in the intent extra
 * YOUR_ADJUST_APP_TOKEN and runs the activity through setup. They check which URL the WebView
 * loads, the requested orientation, and the full-screen window. They also check the script and DOM
 * storage settings, the h5am bridge, back-key handling, Adjust resume and pause, and the file
 * chooser round trip under request code 51426. The upload callbacks are static fields of
 * WebActivity shared by all tests, so they are reset after each one.
 */
package com.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.webview.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Two content URIs handed back as chooser results.
     */
    private static final Uri A = Uri.parse("content://files/a"), B = Uri.parse("content://files/b");

    /**
     * Written by the callback that chooseFile passes. JUnit makes a new instance for each test, so
     * these start unset every time.
     */
    private Uri[] received;
    private boolean answered;

    @After
    public void clearCallbacks() {
        WebActivity.uploadCallbackSingle = null;
        WebActivity.uploadCallbackArray = null;
    }

    private static ActivityController<WebActivity> start(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (url != null) {
            // A null URL leaves the extra out, so the fallback path can be tested.
            intent.putExtra("YOUR_ADJUST_APP_TOKEN", url);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private static String loaded(String url) {
        return shadowOf(start(url).get().webView).getLastLoadedUrl();
    }

    private static int orientation(String url) {
        return start(url).get().getRequestedOrientation();
    }

    @Test
    public void loadsStartUrlFromExtraElseDefault() {
        assertEquals("https://example.org/play", loaded("https://example.org/play"));
        // An ftp URL and a missing extra lead to the same loaded URL.
        assertEquals("https", loaded("ftp://example.org/play"));
        assertEquals("https", loaded(null));
    }

    @Test
    public void portraitOnlyWhenUrlAsksForIt() {
        // Only orientation=portrait in the query gives portrait. Any other value, or none, gives
        // sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation("https://example.org/?orientation=portrait"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation("https://example.org/?orientation=up"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation("https://example.org/"));
    }

    @Test
    public void fullScreenWebViewWithScriptStorageAndBridge() {
        WebActivity activity = start("https://example.org/").get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("h5am") instanceof JsBridge);
    }

    @Test
    public void backGoesBackInWebViewElseFinishes() {
        WebActivity activity = start("https://example.org/").get();
        shadowOf(activity.webView).setCanGoBack(true);
        // With history, back is consumed and calls goBack once without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        // Without history, a full down and up pass through the dispatcher state so the activity's
        // own back handling runs. goBack stays at one and the activity finishes.
        KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, keys, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, keys, activity);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsLifecycleToAdjust() {
        ActivityController<WebActivity> controller = start("https://example.org/");
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.getConfig().getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getConfig().getEnvironment());
        // Setup resumes Adjust, and pause reports the pause.
        assertTrue(Adjust.isResumed());
        controller.pause();
        assertFalse(Adjust.isResumed());
    }

    private WebActivity chooseFile() {
        WebActivity activity = start("https://example.org/").get();
        WebChromeClient.FileChooserParams params = mock(WebChromeClient.FileChooserParams.class);
        // The mocked params give the chooser a GET_CONTENT intent for any type.
        when(params.createIntent()).thenReturn(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        ValueCallback<Uri[]> callback = value -> {
            answered = true;
            received = value;
        };
        // onShowFileChooser must claim the request by returning true.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, params));
        return activity;
    }

    private void answer(WebActivity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The chooser must have been started for result with request code 51426, wrapped in
        // ACTION_CHOOSER.
        assertEquals(51426, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadow.receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void fileChooserAnswersWaitingCallback() {
        answer(chooseFile(), Activity.RESULT_OK, new Intent().setData(A));
        assertArrayEquals(new Uri[]{A}, received);

        // Clip data with two items gives both URIs, in order.
        ClipData clip = ClipData.newRawUri("", A);
        clip.addItem(new ClipData.Item(B));
        Intent several = new Intent();
        several.setClipData(clip);
        answer(chooseFile(), Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{A, B}, received);

        // A cancel still answers the callback, with null, and clears the static field.
        answer(chooseFile(), Activity.RESULT_CANCELED, null);
        assertTrue(answered);
        assertNull(received);
        assertNull(WebActivity.uploadCallbackArray);
    }

    @Test
    public void activityResultBranches() {
        WebActivity activity = start("https://example.org/").get();
        Uri[] single = new Uri[1];
        // The single-URI callback receives the data URI itself and is cleared afterwards.
        WebActivity.uploadCallbackSingle = value -> single[0] = (Uri) value;
        activity.onActivityResult(51426, Activity.RESULT_OK, new Intent().setData(A));
        assertSame(A, single[0]);
        assertNull(WebActivity.uploadCallbackSingle);

        WebActivity.uploadCallbackSingle = value -> single[0] = (Uri) value;
        activity.onActivityResult(51426, Activity.RESULT_CANCELED, null);
        // A cancel gives the single callback null.
        assertNull(single[0]);

        ValueCallback<Uri[]> waiting = value -> answered = true;
        WebActivity.uploadCallbackArray = waiting;
        // A different request code is ignored: the waiting callback is neither called nor cleared.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(A));
        assertFalse(answered);
        assertSame(waiting, WebActivity.uploadCallbackArray);
        // The matching code answers the callback even with no data, and clears the field.
        activity.onActivityResult(51426, Activity.RESULT_OK, null);
        assertTrue(answered);
        assertNull(WebActivity.uploadCallbackArray);
    }

    @Test
    public void destroyRemovesBridge() {
        ActivityController<WebActivity> controller = start("https://example.org/");
        WebActivity activity = controller.get();
        controller.pause().stop().destroy();
        // Destroying the activity removes the h5am bridge.
        assertNull(shadowOf(activity.webView).getJavascriptInterface("h5am"));
    }
}
