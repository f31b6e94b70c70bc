/*
 * Orders file systems by their sort index, ascending, and breaks ties by display name, fetched
 * through the adapter's context.
 */
package com.lormelio.mx;

import com.lormelio.mx.engine.FileSystemInfo;

import java.util.Comparator;

class SearchListAdapter$2
implements Comparator
{
	private SearchListAdapter adapter;

	SearchListAdapter$2(SearchListAdapter adapter)
	{
		this.adapter = adapter;
	}

	public int compare(FileSystemInfo lhs, FileSystemInfo rhs)
	{
		// Indices 1 and 2 put the first ahead; equal indices fall back to case-sensitive String
		// comparison of the names.
		return lhs.getIndexToSort() != rhs.getIndexToSort() ? (new Integer(lhs.getIndexToSort())).compareTo(Integer.valueOf(rhs.getIndexToSort())) : lhs.getName(adapter.context).compareTo(rhs.getName(adapter.context));
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compare((FileSystemInfo)lhs, (FileSystemInfo)rhs);
	}
}
