/*
 * Provides a find bar with previous, next and close buttons and a text field whose drop-down
 * offers recent search strings. The recent list is loaded from preferences when the bar is built
 * and kept newest first. Each addRecent call that changes it rebuilds the field's adapter, so the
 * drop-down matches, and writes the list back. Key, text and click events go to listener objects
 * given the bar. The long-click and shift flags are only stored here, for other code to set and
 * read.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.iharder.Base64;

import unnamed.FindBarClickListener;
import unnamed.FindBarKeyListener;
import unnamed.FindBarTextWatcher;

public class Findbar extends LinearLayout
{

	/**
	 * Recent search strings, newest at index 0; addRecent caps the list at 20 entries.
	 */
	private ArrayList<String>		recentList;

	private static final int		NUM_RECENT_FINDS	= 20;
	private boolean	longClicked;
	private boolean	shiftPressed;

	public ImageButton	prevControl;
	public ImageButton	nextControl;
	public AutoCompleteTextView	findControl;
	public ImageButton	closeControl;

	@SuppressWarnings("unchecked")
	public Findbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(ResourceHelper.getLayoutId("cer_findbar"), this, true);
		prevControl = (ImageButton) findViewById(ResourceHelper.getViewId("cer_prev_control"));
		nextControl = (ImageButton) findViewById(ResourceHelper.getViewId("cer_next_control"));
		findControl = (AutoCompleteTextView) findViewById(ResourceHelper.getViewId("cer_find_control"));
		closeControl = (ImageButton) findViewById(ResourceHelper.getViewId("cer_close_control"));
		findControl.addTextChangedListener(new FindBarTextWatcher(this));
		findControl.setOnKeyListener(new FindBarKeyListener(this));
		closeControl.setOnClickListener(new FindBarClickListener(this));
		// Starts hidden until show(true) is called.
		setVisibility(View.GONE);
		recentList = loadRecent();
		updateList();
	}

	private void updateList()
	{
		ArrayAdapter<String> stringAdapter;
		stringAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, recentList);
		findControl.setAdapter(stringAdapter);
	}

	public void addRecent(String findStr)
	{
		int i,
		    size;

		// Matching ignores case, so "PDF" replaces an earlier "pdf"; a match already at the front
		// returns early and leaves the list and preferences untouched.
		size = recentList.size();

		for (i = 0; i < size; i++)
		{
			if (recentList.get(i).equalsIgnoreCase(findStr))
			{
				if (i == 0)
					return;
				recentList.remove(i);
				break;
			}
		}
		// Trims to 19 entries so the insert below yields at most 20. With 20 entries and no match,
		// index 19 is dropped and the new string goes to index 0.
		while (recentList.size() > NUM_RECENT_FINDS - 1)
		{
			recentList.remove(NUM_RECENT_FINDS - 1);

		}
		recentList.add(0, findStr);
		updateList();
		saveRecent();
	}

	public boolean isLongClicked()
	{
		return longClicked;
	}

	public boolean isShiftPressed()
	{
		return shiftPressed;
	}

	public ArrayList<String> loadRecent()
	{
		ArrayList<String> list;
		list = new ArrayList<String>(5);
		String uInfo = Prefs.getRecentFindInfo(getContext());
		String[] tokens;
		if (uInfo != null)
		{
			// The pattern is a character class, so it splits on a literal '|' instead of reading
			// it as regex alternation.
			tokens = Pattern.compile("[|]").split(uInfo);
			for (int i = 0; i < tokens.length; i++)
			{
				if (tokens[i].length() > 0)
				{
					byte[] b;
					try
					{
						// Tokens are stored newest first and appended in that order, so the
						// list read back matches the list saved.
						b = Base64.decode(tokens[i], 16);
						uInfo = new String(b);
					}
					catch (IOException e)
					{

					}
					list.add(uInfo);
				}
			}
		}
		return list;
	}

	public void saveRecent()
	{
		String saveStr = "";
		int i, size;

		size = recentList.size();
		for (i = 0; i < size; i++)
		{
			String tmp = recentList.get(i);
			try
			{
				// Encoding each entry keeps a '|' typed in a search term from splitting it on
				// load; an entry that fails to encode is left out of the saved string.
				tmp = Base64.encodeBytes(tmp.getBytes(), 16);
				if (saveStr.length() > 0)
					saveStr += '|';
				saveStr += tmp;
			}
			catch (IOException e)
			{

			}
		}
		// An empty list saves an empty string, which loadRecent reads back as no entries.
		Prefs.setRecentFindInfo(getContext(), saveStr);
	}

	public void show(boolean show)
	{
		if (show)
		{
			// Focus is requested even when already visible, so a repeated show(true) returns the
			// cursor to the search field.
			if (!isShown())
			{
				setVisibility(View.VISIBLE);
			}
			findControl.requestFocus();
		}
		else
		{
			if (isShown())
				setVisibility(View.GONE);
		}
	}

	public void updateLongClicked(boolean listClicked)
	{
		this.longClicked = listClicked;
	}

	public void updateShiftPressed(boolean pressed)
	{
		this.shiftPressed = pressed;
	}

	public static AutoCompleteTextView getSearchField(Findbar bar)
	{
		return bar.findControl;
	}

	public static ImageButton getPreviousButton(Findbar bar)
	{
		return bar.prevControl;
	}

	public static ImageButton getNextButton(Findbar bar)
	{
		return bar.nextControl;
	}

	/** The close button: hides the bar and ends the find, whose hits the pages no longer mark. */
	public void onButtonClick()
	{
		show(false);
		View view = getRootView().findViewById(ResourceHelper.getViewId("cer_render_view"));
		if (view instanceof RenderView)
		{
			((RenderView) view).getFindManager().stop();
			view.invalidate();
		}
	}
}
