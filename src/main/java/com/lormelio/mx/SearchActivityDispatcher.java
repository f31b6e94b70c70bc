/*
 * Routes a launch either to opening a chosen search suggestion or to the search screen. On an
 * ACTION_VIEW intent with data, it rebuilds an MxFile from the URI's last path segment and from
 * the extra "intent_extra_data_key", then hands it to OpenActivity.open. Any other action forwards
 * a copy of the launching intent to SearchActivity for a result. onActivityResult finishes this
 * activity as soon as that result arrives, so the dispatcher leaves no screen of its own.
 */
package com.lormelio.mx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import com.lormelio.mx.engine.MxFile;

public class SearchActivityDispatcher extends Activity {
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Intent.ACTION_VIEW.equals(this.getIntent().getAction()) ) {
			final Uri fileUri = this.getIntent().getData();
			if (null != fileUri) {
				String itemName = "";
				String filePath = "";
				// This generic type is kept when the query has fewer than three tokens.
				String mimeType = "application/octet-stream";
				
				final String path = fileUri.getLastPathSegment();
				final String query = this.getIntent().getExtras().getString("intent_extra_data_key");
				// The query holds the URL-encoded item name, parent path and MIME type, in that order
				final StringTokenizer queryTokens = new StringTokenizer(query, File.separator);
				// Counts tokens. A fourth or later token is decoded but ignored. For example,
				// "Q1%20Report.pdf/%2Fsdcard%2Fdocs/application%2Fpdf" gives the name "Q1
				// Report.pdf", the parent "/sdcard/docs" and the type "application/pdf".
				int index = 0;
				while (queryTokens.hasMoreTokens() ) {
					try {
						final String token = URLDecoder.decode(queryTokens.nextToken(), "utf-8");
						switch (index) {
							case 0:
								itemName = token;
								break;
							case 1:
								filePath = token;
								break;
							case 2:
								mimeType = token;
								break;
						}
					} catch (final UnsupportedEncodingException ex) {}
					index++;
				}
				
				// java.io.File.length() returns 0 when the path does not exist, so a missing local
				// file yields size 0 instead of an error.
				final File targetFile = new File(Uri.parse(path).getPath());
				
				final MxFile.Builder req = new MxFile.Builder();
	    		req.setName(itemName);
	    		req.setMimeType(mimeType);
	    		req.setUri(Uri.parse(path));
	    		req.setParent(Uri.parse(filePath));
	    		req.setSize(targetFile.length());
				
				final MxFile open = req.build();
				OpenActivity.open(this, open, null, 3);
			}
		} else {
			final Intent search = new Intent(this.getIntent());
			search.setClass(this, SearchActivity.class);
			this.startActivityForResult(search, 0);
		}
	}
}
