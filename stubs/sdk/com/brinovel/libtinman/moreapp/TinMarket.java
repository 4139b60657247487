package com.brinovel.libtinman.moreapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's "more apps" library: shows the given page in the browser.
 */
public class TinMarket {

	private static final TinMarket instance = new TinMarket();

	public static TinMarket getInstance() {
		return instance;
	}

	public void show(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
