/*
 * Fetches a user's posts as XML over HTTP and collects the text of every body element, returning
 * null on any network or parse failure.
 */
package hay.component;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HayMe2day {

	public HayMe2day() {

	}

	/**
	 * Any exception is logged and yields null, which getPosts treats as failure.
	 */
	private InputStream getInputStream(String para_url) {
		InputStream is = null;
		try {
			URL url = new URL(para_url);
			URLConnection con = url.openConnection();

			is = con.getInputStream();

		} catch (Exception e) {
			Log.d("mytag", e.toString());
		}
		return is;
	}

	public ArrayList<String> getPosts(String screen_name) {

		ArrayList<String> result = new ArrayList<String>();
		InputStream is = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			is = getInputStream("http://me2day.net/api/get_posts/"
					+ screen_name + ".xml");

			if (is != null) {
				xpp.setInput(is, "UTF-8");

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						// On a body start tag the parser steps one event and takes its text; an
						// empty body element yields END_TAG there, whose text is null, so null is
						// added.
						if (xpp.getName().equals("body")) {
							xpp.next();
							String body = xpp.getText();
							result.add(body);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xpp.next();
				}

			} else {
				return null;
			}

		} catch (Exception e) {
			Log.d("mytag", e.toString());
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
