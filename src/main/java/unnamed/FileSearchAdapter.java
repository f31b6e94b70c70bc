/*
 * Builds a search summary list with, for each non-special file system, a header row, up to three
 * result files and a status row. File systems come from the engine, minus special folders, and are
 * sorted by FileSystemComparator. Results are read from the FileSearcher on every call, so
 * getCount, getItem and getView must agree on the same row layout per file system. Header icons
 * and file badges share one bitmap cache keyed by file-system id.
 */
package unnamed;

import com.lormelio.mx.engine.MxEngine;
import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.RequestImageView;
import com.lormelio.mx.SearchListAdapter$1;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;

public class FileSearchAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Set once in the static block from the class's desired assertion status; when false, the
	 * checks below throw AssertionError.
	 */
	private static boolean assertionsDisabled;
	Context context;
	private MxEngine fileSystemManager;
	private FileSearcher searchManager;
	private FileSystemInfo[] fileSystems;
	private LinkedHashMap iconCache = new SearchListAdapter$1(this);
	private DateFormat dateFormat;
	private DateFormat timeFormat;

	public FileSearchAdapter(Context context, MxEngine fileSystemManager, FileSearcher searchManager) {
		this.context = context;
		this.fileSystemManager = fileSystemManager;
		this.searchManager = searchManager;
		// The list from an empty capability set is filtered and sorted; context is assigned before
		// the sort because the comparator reads it for display names.
		this.fileSystems = this.fileSystemManager.getFileSystems(EnumSet.noneOf(FileSystem.Capability.class));
		ArrayList arrayList = new ArrayList();
		FileSystemInfo[] arr$ = this.fileSystems;
		int len$ = arr$.length;

		for (int i$ = 0; i$ < len$; ++i$) {
			FileSystemInfo fs = arr$[i$];
			if (!SpecialFolders.isSpecialFolder(fs.id)) {
				arrayList.add(fs);
			}
		}

		this.fileSystems = (FileSystemInfo[]) arrayList.toArray(new FileSystemInfo[arrayList.size()]);
		Arrays.sort(this.fileSystems, new FileSystemComparator(this));
		this.dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
		this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	/**
	 * Shows the cached icon after cancelling the view's pending request; on a miss it starts a
	 * load stored on the view, and if starting it throws, it logs and shows the fallback icon.
	 */
	private void loadFileSystemIcon(RequestImageView iconView, FileSystemInfo fs) {
		Bitmap bm = (Bitmap) this.iconCache.get(fs.id);
		iconView.cancelRequest();
		iconView.setImageBitmap(bm);
		if (bm == null) {
			try {
				IconLoadRequest e = this.fileSystemManager.loadIcon(fs, iconView, this.iconCache, fs.id);
				iconView.setRequest(e);
			} catch (Exception ex) {
				Logger.getLogger().error("Cannot get fs icon", ex);
				iconView.showFallbackIcon();
			}
		}

	}

	/**
	 * Compares by identity and calls getItem for each position; returns -1 when nothing matches.
	 */
	public final int indexOf(Object obj) {
		int length = this.getCount();

		for (int i = 0; i < length; ++i) {
			if (obj == this.getItem(i)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Without reloading, the file-system list is kept. A reload replaces it, filtered and
	 * sorted as in the constructor.
	 */
	public final void refresh(boolean reloadFileSystems) {
		if (reloadFileSystems) {
			FileSystemInfo[] all = this.fileSystemManager.getFileSystems(EnumSet.noneOf(FileSystem.Capability.class));
			ArrayList arrayList = new ArrayList();
			for (FileSystemInfo fs : all) {
				if (!SpecialFolders.isSpecialFolder(fs.id)) {
					arrayList.add(fs);
				}
			}
			this.fileSystems = (FileSystemInfo[]) arrayList.toArray(new FileSystemInfo[arrayList.size()]);
			Arrays.sort(this.fileSystems, new FileSystemComparator(this));
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each file system adds two rows, header and status, plus its result count capped at 3;
		// for example, 5 results and none give 2*2 + 3 + 0 = 7 rows.
		int result = this.fileSystems.length * 2;
		FileSystemInfo[] arr$ = this.fileSystems;
		int len$ = arr$.length;

		for (int i$ = 0; i$ < len$; ++i$) {
			FileSystemInfo fs = arr$[i$];
			ArrayList results = this.searchManager.getResults(fs);
			int resultCount;
			if (results == null) {
				resultCount = 0;
			} else {
				resultCount = results.size();
			}

			resultCount = Math.min(resultCount, 3);
			result += resultCount;
		}

		return result;
	}

	@Override
	public Object getItem(int position) {
		// With assertions on, this rejects a negative position; with them off, the
		// walk below runs normally.
		if (!assertionsDisabled && position < 0) {
			throw new AssertionError();
		} else {
			// Each group spans capped count + 2 rows, and that span is subtracted until position
			// falls inside a group: 0 is its header, 1..count a result, count + 1 its status. With
			// the 5-and-none case, position 6 leaves 6 - 5 = 1 at the second group, whose count 0
			// makes 1 its status row.
			FileSystemInfo[] arr$ = this.fileSystems;
			int len$ = arr$.length;

			for (int i$ = 0; i$ < len$; ++i$) {
				FileSystemInfo fs = arr$[i$];
				if (position == 0) {
					return fs;
				}

				ArrayList results = this.searchManager.getResults(fs);
				int resultCount;
				if (results == null) {
					resultCount = 0;
				} else {
					resultCount = results.size();
				}

				resultCount = Math.min(resultCount, 3);
				// A null list gives count 0 and position is at least 1 here, so get is never
				// reached with null.
				if (position <= resultCount) {
					return results.get(position - 1);
				}

				++resultCount;
				if (position - resultCount == 0) {
					// The status Pair carries the full result list, so its row can report more
					// results than the three shown.
					return new Pair(fs, results);
				}

				position = position - resultCount - 1;
			}

			// Past the last row: AssertionError with assertions on, otherwise null.
			if (!assertionsDisabled) {
				throw new AssertionError();
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public int getViewTypeCount() {
		// Header 0, result file 1 and status 2, matching getItemViewType.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = this.getItem(position);
		byte t;
		if (item instanceof FileSystemInfo) {
			t = 0;
		} else if (item instanceof MxFile) {
			t = 1;
		} else {
			if (!(item instanceof Pair)) {
				if (assertionsDisabled) {
					return -1;
				}

				throw new AssertionError();
			}

			t = 2;
		}

		return t;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = this.getItem(position);
		if (item instanceof FileSystemInfo) {
			FileSystemInfo info = (FileSystemInfo) item;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.search_summary_group_header_view, (ViewGroup) null);
			}

			TextView nameView = (TextView) convertView.findViewById(R.id.file_system_name);
			nameView.setText(info.getDisplayName(parent.getContext()));
			RequestImageView icon = (RequestImageView) convertView.findViewById(R.id.file_system_icon);
			this.loadFileSystemIcon(icon, info);
			boolean showProgress = false;
			// The spinner shows only while a search-capable file system is unfinished; 0 and 4 are
			// View.VISIBLE and View.INVISIBLE, so the hidden bar keeps its space.
			if (this.fileSystemManager.getCapabilities(info.id).contains(FileSystem.Capability.SEARCH)
					&& !this.searchManager.isSearchComplete(info)) {
				showProgress = true;
			}

			convertView.findViewById(R.id.search_progress_bar).setVisibility(showProgress ? 0 : 4);
		} else if (item instanceof MxFile) {
			MxFile file = (MxFile) item;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.search_summary_item_view, (ViewGroup) null);
			}

			ImageView iconView = (ImageView) convertView.findViewById(R.id.file_icon);
			RequestImageView iconBadge = (RequestImageView) convertView.findViewById(R.id.file_badge);
			TextView nameView = (TextView) convertView.findViewById(R.id.file_name);
			TextView modifiedView = (TextView) convertView.findViewById(R.id.file_modified);
			TextView sizeView = (TextView) convertView.findViewById(R.id.file_size);
			Drawable icon1 = this.fileSystemManager.getIcon(file);
			iconView.setImageDrawable(icon1);
			nameView.setText(file.getName());
			modifiedView.setText(file.formatModified(this.dateFormat, this.timeFormat));
			sizeView.setText(file.formatSize(this.context.getResources()));
			FileSystemInfo fs = this.fileSystemManager.getFileSystemInfo(file.getUri());
			if (fs != null) {
				this.loadFileSystemIcon(iconBadge, fs);
			}
		} else if (item instanceof Pair) {
			Pair status = (Pair) item;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.search_summary_status_view, (ViewGroup) null);
			}

			FileSystemInfo info = (FileSystemInfo) status.first;
			ArrayList results = (ArrayList) status.second;
			TextView content = (TextView) convertView.findViewById(R.id.search_status);
			int title;
			// title is the full result count, not the capped number of rows shown.
			if (results == null) {
				title = 0;
			} else {
				title = results.size();
			}

			// Unsupported search is checked first. A complete search on a disconnected file system
			// while offline reports a connection error before counts are looked at; otherwise it
			// reports no matches or a done count. A running search reports searching or an
			// in-progress count.
			if (!this.fileSystemManager.getCapabilities(info.id).contains(FileSystem.Capability.SEARCH)) {
				content.setText(this.context.getString(R.string.text_search_status_not_supported));
			} else if (this.searchManager.isSearchComplete(info)) {
				if (info.isDisconnected() && !UpdateChecker.isOnline(this.context)) {
					content.setText(this.context.getString(R.string.error_could_not_connect));
				} else if (title == 0) {
					content.setText(this.context.getString(R.string.text_search_status_no_matches));
				} else {
					content.setText(this.context.getString(R.string.text_search_status_done, new Object[] { Integer.valueOf(title) }));
				}
			} else if (title == 0) {
				content.setText(this.context.getString(R.string.text_search_status_searching));
			} else {
				content.setText(
						this.context.getString(R.string.text_search_status_in_progress, new Object[] { Integer.valueOf(title) }));
			}

			// "View more" shows only when the search is done and found something.
			if (this.searchManager.isSearchComplete(info) && title > 0) {
				convertView.findViewById(R.id.search_view_more_text).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.search_view_more_icon).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.search_view_more_text).setVisibility(View.GONE);
				convertView.findViewById(R.id.search_view_more_icon).setVisibility(View.GONE);
			}
		} else {
			// getItem returns null only past the end; with assertions off, such a row gets a null
			// view.
			if (!assertionsDisabled) {
				throw new AssertionError();
			}

			convertView = null;
		}

		return convertView;
	}

	static {
		assertionsDisabled = !FileSearchAdapter.class.desiredAssertionStatus();
	}
}
