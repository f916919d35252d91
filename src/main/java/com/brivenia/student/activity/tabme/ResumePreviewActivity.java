/*
 * Shows the resume preview: openActivity passes the url as an extra, and onCreate loads it in a
 * WebView under the title "简历预览", with a back button that finishes the screen.
 */
package com.brivenia.student.activity.tabme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivenia.student.BaseActivity;
import com.brivenia.student.R;
import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Shows the resume preview page at the url it is opened with.
 */
public class ResumePreviewActivity extends BaseActivity {

    /**
     * Callers open this screen here so the url always goes in under the "url" key that onCreate
     * reads.
     */
    public static void openActivity(Context context, String url) {
        Intent intent = new Intent(context, ResumePreviewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_preview);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap that isDoubleClick flags is ignored.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText("简历预览");
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads from the "url" extra that openActivity set.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
