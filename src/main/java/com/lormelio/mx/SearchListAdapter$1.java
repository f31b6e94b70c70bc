/*
 * An access-ordered map that evicts its least recently used entry once it holds more than
 * ICON_CACHE_SIZE entries; it serves as the icon cache.
 */
package com.lormelio.mx;

import java.util.LinkedHashMap;
import java.util.Map;

class SearchListAdapter$1 extends LinkedHashMap {
	final SearchListAdapter adapter;

	@Override
	protected boolean removeEldestEntry(Map.Entry entry)
	{
		return size() > SearchListAdapter.ICON_CACHE_SIZE;
	}

	SearchListAdapter$1(SearchListAdapter adapter)
	{
		super(SearchListAdapter.ICON_CACHE_SIZE, 0.75F, true);
		this.adapter = adapter;
	}
}
