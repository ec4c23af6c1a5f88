package com.belbezo.alles.yandex_captcha;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.R;

/**
 * Shows the captcha page (setting captcha_url) in a WebView. The page hands its token to
 * window.Captcha.onToken(token); the screen then finishes with RESULT_OK and the token in the
 * "payload" extra. Back cancels.
 */
public class CaptchaActivity extends AppCompatActivity {

    /**
     * The result extra key that holds the token.
     */
    public static final String PAYLOAD = "payload";

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Проверка");

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The page must call it by this name, as window.Captcha.
        mWebView.addJavascriptInterface(new CaptchaInterface(), "Captcha");
        setContentView(mWebView);

        mWebView.loadUrl(getString(R.string.captcha_url));
    }

    /**
     * The object the page sees as window.Captcha. Its calls come on the WebView's JavaBridge
     * thread, so the result is set on the main thread.
     */
    public class CaptchaInterface {
        @JavascriptInterface
        public void onToken(String token) {
            runOnUiThread(() -> {
                // A second token, or one that arrives after back was pressed, is dropped so the
                // result is set only once.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(PAYLOAD, token);
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }
}
