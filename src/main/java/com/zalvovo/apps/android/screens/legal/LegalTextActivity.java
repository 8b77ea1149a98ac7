/*
 * Shows a legal text fetched from the CMS in a WebView. onCreate reads the object name from the
 * launching intent and starts downloadDocument. That method's listener toggles the progress
 * indicator and hands updateContent either the parsed text for the user's language or a
 * no-connection message. After a failure the download button appears, and OnDownload hides it
 * again and repeats the request. When the activity is destroyed, runs low on memory or is detached
 * from its window, the WebView is reset to a blank page.
 */
package com.zalvovo.apps.android.screens.legal;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.xml.LtvXmlParser;

public class LegalTextActivity extends LtvBaseActivityWithToolbar {
    WebView webView;
    View progressBar;
    View downloadButton;

    /**
     * Name of the CMS object to fetch, taken from the "systemObject" intent extra; the first load
     * and every retry use it.
     */
    String systemObjectName;

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal);
        initToolbarAndActionbar();
        setStatusBarColor(Color.rgb(107, 179, 255));

        getIntent().getStringExtra("textContent");
        systemObjectName = getIntent().getStringExtra("systemObject");

        webView = findViewById(R.id.wv_legal);
        progressBar = findViewById(R.id.progressBar);
        downloadButton = findViewById(R.id.download);

        // Runs only after the three views are looked up, because the listener callbacks touch
        // progressBar, downloadButton and webView.
        downloadDocument();
    }

    private void downloadDocument() {
        ZalvoVoApplication.getInstance().getCmsConnection().getSystemObject(systemObjectName, new ComposeCmsConnectionListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String objectName, String xmlString) {
                progressBar.setVisibility(View.INVISIBLE);
                // Picks the text for the user's language code out of the returned XML; the result
                // is loaded as HTML.
                String content = LtvXmlParser.getLegalText(xmlString, Utils.getUserLanguageCode());
                updateContent(content);
            }

            @Override
            public void onError(String objectName, int statusCode, String message) {
                progressBar.setVisibility(View.INVISIBLE);
                // Only the error path reveals the button, which is how the user retries.
                downloadButton.setVisibility(View.VISIBLE);

                String errorText = getString(R.string.app_error_noConnection);
                updateContent(errorText);
            }
        });
    }

    public void OnDownload(View v) {
        // Hides the button before the repeated request so it cannot be pressed again while that
        // request runs.
        downloadButton.setVisibility(View.INVISIBLE);
        downloadDocument();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWindow();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearWindow();
    }

    private void updateContent(String htmlContent) {
        // Skips the load if webView has not been looked up yet.
        if (webView != null) {
            // Loaded with a base URL, so the HTML string is taken as-is. The encoding argument
            // tells the WebView how to read non-ASCII legal text.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
    }

    private void clearWindow() {
        // Loading about:blank replaces the shown text; calling this more than once just reloads
        // the blank page.
        if (webView != null)
            webView.loadUrl("about:blank");
    }
}
