/*
 * Full-screen Android activity that hosts a single WebView. onCreate picks the start URL from an
 * intent extra, inflates a layout found by resource name, sets up Adjust and the WebView, loads
 * the page and sets screen orientation from the URL's query. File-chooser results come back
 * through onActivityResult, which answers whichever of the two static upload callbacks is set and
 * then clears it. Pause and resume are forwarded to both Adjust and the WebView, onDestroy removes
 * the "h5am" bridge before destroying the view, and the back key walks WebView history first.
 */
package com.core.model;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import app.webview.AppWebViewClient;
import app.webview.FileChooserClient;
import app.webview.JsBridge;

public class WebActivity extends Activity {

    public WebView webView;
    public int layoutId;
    public int webViewId;
    /**
     * Pending file-pick callbacks, read and cleared by onActivityResult: the single one receives
     * one Uri, the array one a Uri array. Only one is answered per result, and the single one
     * takes priority.
     */
    public static ValueCallback uploadCallbackSingle;
    public static ValueCallback uploadCallbackArray;
    public String adjustAppToken = "";
    /**
     * Overwritten in onCreate with the chosen URL before the page is loaded.
     */
    public String startUrl = "https";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for the chooser's request code are handled; any other request code only
        // reaches super.
        if (requestCode == FileChooserClient.REQUEST_CODE) {
            Uri[] result = null;
            // On success the single callback wins if set; otherwise the array callback is fed from
            // the data string or, failing that, from every ClipData item.
            if (resultCode == RESULT_OK && intent != null) {
                if (uploadCallbackSingle != null) {
                    Uri fileUri = intent.getData();
                    uploadCallbackSingle.onReceiveValue(fileUri);
                    uploadCallbackSingle = null;
                    return;
                } else if (uploadCallbackArray == null) {
                    return;
                } else {
                    try {
                        String dataString = intent.getDataString();
                        // One picked file arrives as the data string, several only as ClipData;
                        // with neither present, result stays null.
                        if (dataString != null) {
                            result = new Uri[]{Uri.parse(intent.getDataString())};
                        } else {
                            if (intent.getClipData() != null) {
                                result = new Uri[intent.getClipData().getItemCount()];
                                for (int i = 0; i < result.length; i++) {
                                    result[i] = intent.getClipData().getItemAt(i).getUri();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception leaves result as it was, so the array callback may still
                        // receive null or a partly filled array.
                        e.printStackTrace();
                    }
                }
            } else {
                // On cancel or a missing intent the pending callback still gets null, so the page
                // learns the pick ended.
                if (uploadCallbackSingle != null) {
                    uploadCallbackSingle.onReceiveValue(null);
                    uploadCallbackSingle = null;
                    return;
                } else if (uploadCallbackArray == null) {
                    return;
                }
            }
            // Reached only with a non-null array callback; clearing it afterwards means each
            // pending request is answered once.
            uploadCallbackArray.onReceiveValue(result);
            uploadCallbackArray = null;
        }


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also used as the intent extra key that carries the start URL
        adjustAppToken = "YOUR_ADJUST_APP_TOKEN";

        String url = "https";

        String extraUrl = getIntent().getStringExtra(adjustAppToken);
        if(! TextUtils.isEmpty(extraUrl)){
            String scheme = Uri.parse(extraUrl).getScheme();
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                url = extraUrl;
            }
        }

        startUrl = url;

        // getIdentifier returns 0 for a missing name, so the "activity_web" layout must exist and
        // contain a view with id "web_view" for setContentView and findViewById below to work.
        layoutId = getApplicationContext().getResources().
                getIdentifier("activity_web", "layout", getApplicationContext().getPackageName());
        webViewId = getApplicationContext().getResources().
                getIdentifier("web_view", "id", getApplicationContext().getPackageName());

        //Hide notification bar layout
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The sticky immersive flag also hides the navigation bar; swiped-in system bars hide
        // again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        //View layout
        setContentView(layoutId);
        webView = findViewById(webViewId);

        //Adjust setting
        AdjustConfig config = new AdjustConfig(this, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.ERROR);
        // Adjust is started here so that the Adjust.onResume and onPause calls in the lifecycle
        // methods have a configured instance.
        Adjust.onCreate(config);

        //Set web view settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page JavaScript reaches JsBridge under the global name "h5am"; onDestroy removes it by
        // the same string, so both must match.
        webView.addJavascriptInterface(new JsBridge(getApplication()), "h5am");

        //Focus
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        //Content
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        //Cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // A fixed 100 percent text zoom keeps page layout independent of the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);


        CookieManager.getInstance().setAcceptCookie(true);


        // The chrome client receives this activity; its REQUEST_CODE is the one onActivityResult
        // checks.
        webView.setWebChromeClient(new FileChooserClient(this));
        webView.setWebViewClient(new AppWebViewClient());
//现在加载网页
        webView.loadUrl(startUrl);

        // Orientation comes from the start URL's "orientation" query parameter; matching is
        // case-sensitive, so "Portrait" or an absent value both give landscape.
        Uri uri = Uri.parse(startUrl);
        String orientation = uri.getQueryParameter("orientation");

        if (!"landscape".equals(orientation) && !"portrait".equals(orientation)) {
            orientation = "landscape";
        }

        if ("landscape".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        //Remove interface
        webView.removeJavascriptInterface("h5am");
        webView.destroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise the default handling
        // (usually finishing the activity) runs.
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Adjust and the WebView are paused together with the activity; onResume mirrors this
        // order.
        Adjust.onPause();
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Adjust.onResume();
        webView.onResume();
    }
}
