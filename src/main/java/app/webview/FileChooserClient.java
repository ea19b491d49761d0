/*
 * Answers a page's file input by opening the system chooser built from the page's own parameters.
 * The callback is parked in WebActivity, which answers it when the REQUEST_CODE result comes back.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.core.model.WebActivity;

public class FileChooserClient extends WebChromeClient {

    public static final int REQUEST_CODE = 51426;

    private final Activity activity;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        //WebActivity.onActivityResult answers the callback
        WebActivity.uploadCallbackArray = filePathCallback;
        activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), REQUEST_CODE);
        // True tells the web view that this client will answer the callback.
        return true;
    }
}
