package app.webview;

import android.app.Application;

/**
 * The object the page reaches as "h5am".
 */
public class JsBridge {

    private final Application application;

    public JsBridge(Application application) {
        this.application = application;
    }
}
