/*
 * Checks that HayWebView loads the "url" extra with the "id" extra appended directly after it,
 * adding no separator.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import hay.app.HayWebView;
import hay.app.R;

import org.junit.Test;

public class WebViewTest extends HayTest {
	@Test
	public void loadsThePageOfTheId() {
		HayWebView a = start(HayWebView.class, new Intent().putExtra("id", "gildong2").putExtra("url", "http://me2day.net/"));
		assertEquals("http://me2day.net/gildong2", shadowOf((WebView) a.findViewById(R.webview.webview)).getLastLoadedUrl());
	}
}
