package core.app.common.shared.web;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of a page screen: with it set, links load inside the screen's WebView.
 */
public class ChatWebViewClient extends WebViewClient {
    public final Activity activity;

    public ChatWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
