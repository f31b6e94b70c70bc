/*
 * Orders file systems by ascending sort order, breaking ties by comparing display names as plain
 * strings, resolved with the adapter's context.
 */
package unnamed;

import com.lormelio.mx.engine.FileSystemInfo;

import java.util.Comparator;

final class FileSystemComparator implements Comparator {
	private FileSearchAdapter adapter;

	FileSystemComparator(FileSearchAdapter SearchListAdapter) {
		adapter = SearchListAdapter;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		FileSystemInfo fs1 = (FileSystemInfo) o1;
		FileSystemInfo fs2 = (FileSystemInfo) o2;
		return fs1.getSortOrder() == fs2.getSortOrder()
				? fs1.getDisplayName(adapter.context).compareTo(fs2.getDisplayName(adapter.context))
				: (new Integer(fs1.getSortOrder()))
						.compareTo(Integer.valueOf(fs2.getSortOrder()));
	}
}
