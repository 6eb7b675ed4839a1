/*
 * A WebView subclass whose only constructor hands WebView a null context.
 */
package com.welnolio.easyconnect.utility;

import android.webkit.WebView;

public class GifWebView extends WebView {

	protected GifWebView() {
		super(null);
	}

}
