/*
 * Feeds a list of search results grouped by file system. The constructor and refresh(true) keep a
 * sorted array that leaves out the search-results folder. Each file system in it occupies a header
 * row, up to MAX_RESULTS_PER_FS result rows and a status row. getCount and getItem walk that
 * layout to turn a flat position into a FileSystemInfo, an MxFile or a Pair of file system and
 * results, and getView picks the row kind by the item's class. Rows share file system icons
 * through a small LRU cache.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.SearchResultFileSystem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Set;

import com.lormelio.mx.engine.NetworkUtils;

public class SearchListAdapter
extends BaseAdapter
implements ListAdapter
{
	/**
	 * Caps the result rows per file system; the status row still reports the full count.
	 */
	public static final int MAX_RESULTS_PER_FS = 3;
	public static final int ICON_CACHE_SIZE = 20;

	private MxEngine engine;
	/**
	 * Package-visible so that the sort comparator can read names through it.
	 */
	Context context;
	private SearchResultsModel searchResults;

	private FileSystemInfo[] fileSystems;
	private DateFormat dateFormat;
	private DateFormat timeFormat;

	/**
	 * Keyed by file system root URI; it holds at most ICON_CACHE_SIZE bitmaps.
	 */
	private LinkedHashMap iconCache = new SearchListAdapter$1(this);

	public SearchListAdapter(Context context, MxEngine engine, SearchResultsModel searchResults)
	{
		super();

		this.context = context;
		this.engine = engine;
		this.searchResults = searchResults;

		// Get the list of connected containers.
		fileSystems = engine.getFileSystems(EnumSet.noneOf(Capability.class));

		// Weed out the search results container.
		ArrayList<FileSystemInfo> out = new ArrayList<FileSystemInfo>();
		for (FileSystemInfo info : fileSystems)
		{
			if (!SearchResultFileSystem.isSearchResultsFolder(info.m_rootUri))
			{
				out.add(info);
			}
		}
		fileSystems = out.toArray(new FileSystemInfo[out.size()]);

		// Sort it.
		Arrays.sort(fileSystems, new SearchListAdapter$2(this));

		// Locale formats from the context, used for the modified column of each file row.
		dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	/**
	 * Shows a cached bitmap at once. On a miss the view is cleared with null, and the engine's
	 * request is attached to it, given the cache and the root URI as key. If starting the request
	 * throws, the error is logged and requestCompleted is called on the view.
	 */
	private void loadFileSystemIcon(RequestImageView imageView, FileSystemInfo fs)
	{
		Bitmap bitmap = (Bitmap) iconCache.get(fs.m_rootUri);

		// Cancel the current request so it won't clobber us.
		imageView.cancelRequest();

		imageView.setImageBitmap(bitmap);
		if (null == bitmap)
		{
			try
			{
				imageView.setRequest(engine.requestIcon(fs, imageView, iconCache, fs.m_rootUri));
			}
			catch (Exception e)
			{
				Logger.getLogger().error("Cannot get fs icon", e);
				imageView.requestCompleted();
			}
		}
	}

	@Override
	public int getCount()
	{
		// Each file system adds a header and a status row plus at most MAX_RESULTS_PER_FS results;
		// two systems with 5 results and none give (2+3)+(2+0) = 7.
		int count = 0;
		for (FileSystemInfo info : fileSystems)
		{
			count = count + 2; // fs header + status line thing
			ArrayList<MxFile> results = searchResults.getResults(info);
			int showNResults = Math.min((results == null) ? 0 : results.size(), MAX_RESULTS_PER_FS);
			count += showNResults;
		}
		return count;
	}

	/**
	 * Reuses convertView when one is given; getItemViewType keeps file rows apart from the other
	 * row kinds.
	 */
	public View getFileView(MxFile file, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (null == view)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.search_summary_item_view, null);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.file_icon);
		RequestImageView fsIconView = (RequestImageView) view.findViewById(R.id.file_badge);
		TextView nameView = (TextView) view.findViewById(R.id.file_name);
		TextView modifiedView = (TextView) view.findViewById(R.id.file_modified);
		TextView sizeView = (TextView) view.findViewById(R.id.file_size);

		imageView.setImageDrawable(engine.getIcon(file));
		nameView.setText(file.getName());
		modifiedView.setText(file.getModifiedString(dateFormat, timeFormat));
		sizeView.setText(file.getSizeString(context.getResources()));

		// When no file system matches the file's URI, the badge icon is left as it was.
		FileSystemInfo fsInfo = engine.getFileSystemForUri(file.getUri());

		if (null != fsInfo)
		{
			loadFileSystemIcon(fsIconView, fsInfo);
		}

		return view;
	}

	public View getGroupHeaderView(FileSystemInfo info, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (null == view)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.search_summary_group_header_view, null);
		}

		TextView textView = (TextView) view.findViewById(R.id.file_system_name);
		textView.setText(info.getName(parent.getContext()));

		RequestImageView imageView = (RequestImageView) view.findViewById(R.id.file_system_icon);
		loadFileSystemIcon(imageView, info);

		Set<Capability> caps = engine.getContainerCapabilities(info.m_rootUri);
		// The spinner shows only while a search-capable file system is still searching; INVISIBLE
		// keeps its space, so the header does not shift.
		boolean showProgressBar = caps.contains(Capability.SEARCH)
				&& !searchResults.isFinished(info);

		View progressBar = view.findViewById(R.id.search_progress_bar);
		progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.INVISIBLE);

		return view;
	}

	@Override
	public Object getItem(int position)
	{
		// Walks the file systems, using up one header, the shown results and one status row for
		// each. With 5 results for the first: 0 is its header, 1 to 3 its results, 4 its status
		// Pair, and 5 the next header (5-3-1 = 1, then 0).
		assert position >= 0;

		Object item = null;

		for (FileSystemInfo info : fileSystems)
		{
			if (position == 0)
			{
				item = info;
				break;
			}
			ArrayList<MxFile> results = searchResults.getResults(info);
			int showNResults = Math.min((results == null) ? 0 : results.size(),
					MAX_RESULTS_PER_FS);


			// Positions 1 to showNResults map to results.get(position - 1).
			if (position <= showNResults)
			{
				item = results.get(position - 1);
				break;
			}

			position = position - showNResults - 1;

			if (position == 0)
			{
				// Builds a new Pair on each call, carrying the full, uncapped result list.
				item = new Pair<FileSystemInfo, ArrayList<MxFile>>(info, results);
				break;
			}

			position--;
		}

		assert item != null;

		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The values 0, 1 and 2 must stay below getViewTypeCount's 3 so that rows are recycled by
		// type.
		int type = -1;

		Object object = getItem(position);

		if (object instanceof FileSystemInfo)
			type = 0;
		else if (object instanceof MxFile)
			type = 1;
		else if (object instanceof Pair<?, ?>)
			type = 2;

		assert type != -1;

		return type;
	}

	/**
	 * A linear scan that calls getItem for each row and compares by reference; it returns -1 when
	 * nothing matches.
	 */
	public int getPos(Object object)
	{
		int count = getCount();
		for (int i = 0; i < count; i++)
		{
			if (object == getItem(i))
				return i;
		}

		return -1;
	}

	public View getStatusView(Pair<FileSystemInfo, ArrayList<MxFile>> pair, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (null == view)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.search_summary_status_view, null);
		}

		FileSystemInfo fsInfo = pair.getLeft();
		ArrayList<MxFile> results = pair.getRight();

		TextView statusView = (TextView) view.findViewById(R.id.search_status);

		// The full result count, not the capped number of rows.
		int nResults = (results == null) ? 0 : results.size();

		String statusText = "";

		Set<Capability> caps = engine.getContainerCapabilities(fsInfo.m_rootUri);

		// A missing SEARCH capability overrides every other state. A finished remote search
		// without a network connection reports a connection error before any count. Otherwise the
		// text depends on whether searching has finished and whether any results arrived; e.g.
		// finished with 7 gives the done text formatted with 7.
		if (!caps.contains(Capability.SEARCH))
		{
			statusText = context.getString(R.string.text_search_status_not_supported);
		}
		else if (searchResults.isFinished(fsInfo))
		{
			if (fsInfo.isRemoteFs() && !NetworkUtils.isNetworkConnectionAvailable(context))
			{
				statusText = context.getString(R.string.error_could_not_connect);
			}
			else if (nResults == 0)
			{
				statusText = context.getString(R.string.text_search_status_no_matches);
			}
			else
			{
				statusText = context.getString(R.string.text_search_status_done, nResults);
			}
		}
		else
		{
			if (nResults == 0)
			{
				statusText = context.getString(R.string.text_search_status_searching);
			}
			else
			{
				statusText = context.getString(R.string.text_search_status_in_progress, nResults);
			}
		}

		statusView.setText(statusText);

		// "View more" appears only once searching has finished with at least one result.
		boolean view_more = (!searchResults.isFinished(fsInfo) || nResults == 0) ? false : true;
		View viewMoreMessage = view.findViewById(R.id.search_view_more_text);
		viewMoreMessage.setVisibility(view_more ? View.VISIBLE : View.GONE);
		View viewMoreGlyph = view.findViewById(R.id.search_view_more_icon);
		viewMoreGlyph.setVisibility(view_more ? View.VISIBLE : View.GONE);

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Dispatches on the item's class, matching the type numbers from getItemViewType.
		View view = null;
		Object object = getItem(position);

		if (object instanceof FileSystemInfo)
			view = getGroupHeaderView((FileSystemInfo) object, convertView, parent);
		else if (object instanceof MxFile)
			view = getFileView((MxFile) object, convertView, parent);
		else if (object instanceof Pair<?, ?>)
			view = getStatusView((Pair<FileSystemInfo, ArrayList<MxFile>>) object, convertView, parent);

		assert view != null;

		return view;
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	/**
	 * Passing false only notifies the list, which is enough when only the search results changed.
	 */
	public void refresh(boolean fsInfoChanged)
	{
		if (fsInfoChanged)
		{
			// Reloads the list with the search-results filter and the sort done in the
			// constructor.
			fileSystems = engine.getFileSystems(EnumSet.noneOf(Capability.class));
			ArrayList<FileSystemInfo> out = new ArrayList<FileSystemInfo>();
			for (FileSystemInfo info : fileSystems)
			{
				if (!SearchResultFileSystem.isSearchResultsFolder(info.m_rootUri))
				{
					out.add(info);
				}
			}
			fileSystems = out.toArray(new FileSystemInfo[out.size()]);
			Arrays.sort(fileSystems, new SearchListAdapter$2(this));
		}
		this.notifyDataSetChanged();
	}
}
