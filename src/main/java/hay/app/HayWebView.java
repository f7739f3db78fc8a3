/*
 * Opens a web page in a WebView whose address is the "url" extra with the "id" extra appended.
 * JavaScript is enabled, load progress goes to the window's progress bar and load errors appear as
 * toasts.
 */
package hay.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class HayWebView extends Activity {
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature has to be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);
		webview = (WebView) findViewById(R.webview.webview);

		Bundle bundle = getIntent().getExtras();
		String id = bundle.getString("id");
		String url = bundle.getString("url");
		// The two strings are joined as they are, so "…?id=" plus "7" loads "…?id=7".
		webview.loadUrl(url + id);	

		try {
			webview.getSettings().setJavaScriptEnabled(true);

			final Activity activity = this;
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					// WebView reports 0–100, and the window progress bar runs 0–10000, so 50
					// becomes 5000.
					activity.setProgress(progress * 100);
				}
			});

			webview.setWebViewClient(new WebViewClient() {

				public void onReceivedError(WebView view, int errorCode,
						String description, String fallingUrl) {
					Toast.makeText(activity, "로딩오류" + description,
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Log.d("mylog", e.getMessage());
		}

	}

}
