package com.zaldelix.kpi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;
import com.zaldelix.kpi.utils.Enum.URLS;

import core.AdvanceFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the page at KEY_URL; with KEY_URL_DATA (form-encoded) it posts that data to the URL.
 */
public class WebViewActivity extends BaseActivity {

	protected WebView m_webView;

	@Override
	protected AdvanceFragment newFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_webView = new WebView(this);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient(new WebViewClient());
		// a file the WebView cannot show (the plans' PDFs) goes to the phone's viewer
		m_webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
					long contentLength) {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimeType));
			}
		});
		((ViewGroup) findViewById(R.id.container)).addView(m_webView);

		URLS postPage = getPostPage();
		if (postPage != null) {
			m_webView.postUrl(postPage.getValue(), formEncodeExtras().getBytes());
			return;
		}
		String url = getIntent().getStringExtra(BUNDLE_KEY.KEY_URL.getValue());
		String data = getIntent().getStringExtra(BUNDLE_KEY.KEY_URL_DATA.getValue());
		if (data != null) {
			m_webView.postUrl(url, data.getBytes());
		} else {
			m_webView.loadUrl(url);
		}
	}

	/**
	 * The page this screen posts every extra it received to, instead of showing KEY_URL; none here.
	 */
	protected URLS getPostPage() {
		return null;
	}

	private String formEncodeExtras() {
		StringBuilder data = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				for (String key : extras.keySet()) {
					if (data.length() > 0) {
						data.append('&');
					}
					data.append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(extras.get(key)), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return data.toString();
	}
}
