/*
 * Dialog that serves as a search bar over a PageControl. The constructor marks the control's
 * search as active, builds the window from AppFeatures flags and wires listener objects that
 * receive this dialog. search reads the field, switches to find mode, asks the page control to
 * find the text and records it in lastQuery. Touches are split by height: those below the field go
 * to the page control, and the rest stay with the dialog. The public static accessors let code
 * holding a SearchBar reach its private fields and disableButton.
 */
package com.qo.android.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import unnamed.SearchDismissListener;
import unnamed.NextClickListener;
import unnamed.PrevClickListener;
import unnamed.SearchTextWatcher;
import unnamed.OkClickListener;
import unnamed.SearchKeyListener;
import unnamed.AppFeatures;
import unnamed.AlertDialogBuilder;

public class SearchBar extends Dialog {

	private String lastQuery;
	private EditText searchField;
	private ImageButton nextButton;
	private ImageButton okButton;
	private ImageButton prevButton;
	private PageControl pageControl;
	private final int outsideOffset;

	private boolean searchMenuMode = false;
	private boolean fieldFocused = false;

	public SearchBar(Quickword quickword, PageControl pageControl,
			CharSequence title) {
		super(quickword, ResourceHelper.getStyleId("Theme_SearchBar"));
		// ------- Search Bar base properties
		setOwnerActivity(quickword);
		this.pageControl = pageControl;
		this.pageControl.setSearchActive(true);
		// Android requires window features to be requested before setContentView, so these calls
		// must stay ahead of it.
		if (AppFeatures.showsTitle()) {
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			if (!AppFeatures.isProgressHidden()) {
				requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			}
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(ResourceHelper.getLayoutId("dlg_search"));

		// The icon and title are set only when FEATURE_LEFT_ICON was requested above.
		if (AppFeatures.showsTitle()) {
			setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					ResourceHelper.getDrawableId("qo"));
			setTitle(title);
		}
		setOnDismissListener(new SearchDismissListener(this, pageControl));

		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));

		Display display = w.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Fixed once, at construction. For example, heightPixels 800, padding 10 and 10, and
		// control height 700 give 80. dispatchTouchEvent subtracts this from each touch's y.
		outsideOffset = metrics.heightPixels - pageControl.getPaddingTop()
				- pageControl.getPaddingBottom() - pageControl.getHeight();

		searchField = (EditText) findViewById(ResourceHelper.getViewId("dlg_search_edit_field"));
		okButton = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_ok_button"));
		prevButton = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_prev"));
		nextButton = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_next"));

		prevButton.setLongClickable(false);
		nextButton.setLongClickable(false);

		// Prev and next stay hidden until showPrevNext swaps them in for the OK button.
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);

		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		okButton.setOnClickListener(new OkClickListener(this));

		disableButton(okButton);

		searchField.addTextChangedListener(new SearchTextWatcher(this));
		setOnKeyListener(new SearchKeyListener(this));
	}

	public static String getLastQuery(SearchBar searchBar) {
		return searchBar.lastQuery;
	}

	/**
	 * Returns the value it stored.
	 */
	public static String setLastQuery(SearchBar searchBar, String lastQuery) {
		searchBar.lastQuery = lastQuery;
		return lastQuery;
	}

	public static void disableButtonOf(SearchBar searchBar,
			ImageButton button) {
		searchBar.disableButton(button);
	}

	public static ImageButton getNextButton(SearchBar searchBar) {
		return searchBar.nextButton;
	}

	private void disableButton(ImageButton button) {
		button.setEnabled(false);
	}

	public static ImageButton getPrevButton(SearchBar searchBar) {
		return searchBar.prevButton;
	}

	public static ImageButton getOkButton(SearchBar searchBar) {
		return searchBar.okButton;
	}

	public void showPrevNext() {
		prevButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.GONE);
	}

	public void enableButton(ImageButton button) {
		button.setEnabled(true);
	}

	/**
	 * Returns true whenever pageControl and text are non-null, even for empty text, where nothing
	 * is searched and lastQuery is unchanged. It returns false only when pageControl is null. The
	 * soft keyboard is hidden in both cases.
	 */
	public boolean search(boolean moveReset, boolean backward) {
		fieldFocused = false;
		AlertDialogBuilder.hideSoftInput(searchField, getWindow());
		String text = searchField.getText().toString();

		if (pageControl != null && text != null) {
			if (text.length() > 0) {
				enterFindMode();
				pageControl.find(text, moveReset, backward);
				lastQuery = text;
			}

			return true;
		}

		return false;
	}

	public void enterFindMode() {
		// Disable the OK button while searching
		disableButton(okButton);
		searchField.requestFocus();
		// Show the progress indicator
		getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, -1);
	}

	public void enterReplaceMode() {
		// Hide the progress indicator
		getWindow()
				.setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, -2);
		// Re-enable the OK button
		enableButton(okButton);
		// Touches on the page turn focusability off for these buttons, and this turns it back on.
		prevButton.setFocusable(true);
		nextButton.setFocusable(true);
	}

	public boolean isDialogShowing() {
		return isShowing();
	}

	/**
	 * Without the system menu, the menu key is consumed for every key action and never reaches
	 * super. The keyboard is shown only if the field was last marked focused.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!AppFeatures.usesSystemMenu()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// The menu key is consumed here
				if (fieldFocused) {
					fieldFocused = true;
					AlertDialogBuilder.showSoftInput(searchField);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Hide the keyboard while dragging
			fieldFocused = false;
			AlertDialogBuilder.hideSoftInput(searchField, getWindow());
		}
		// For example, with outsideOffset 80 and a field 40 high, y 130 gives 50 > 45 and goes to
		// the page, while y 120 gives 40 and stays in the bar.
		if (event.getY() - outsideOffset > searchField.getHeight() + 5) {
			// Touches below the search field go to the page

			searchField.clearFocus();
			// Focus, selection and pressed state are cleared so the field and buttons keep no
			// highlight while the page takes the gesture, and the event counts as handled.
			searchField.setFocusable(false);
			searchField.setFocusableInTouchMode(false);
			pageControl.dispatchSearchTouch(event);
			prevButton.clearFocus();
			prevButton.setSelected(false);
			nextButton.setSelected(false);
			nextButton.clearFocus();
			prevButton.setPressed(false);
			nextButton.setPressed(false);
			prevButton.setFocusable(false);
			nextButton.setFocusable(false);
			prevButton.postInvalidate();
			nextButton.postInvalidate();

			return true;
		} else {

			// A touch on the bar makes the field focusable again and focuses it.
			searchField.setFocusable(true);
			searchField.setFocusableInTouchMode(true);
			searchField.requestFocus();
			fieldFocused = true;

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				prevButton.clearFocus();
				nextButton.clearFocus();
				prevButton.setSelected(false);
				nextButton.setSelected(false);

				prevButton.setFocusable(false);
				nextButton.setFocusable(false);
				prevButton.postInvalidate();
				nextButton.postInvalidate();

				// A drag inside the bar is not passed to the dialog's views, so the buttons are
				// not pressed by it.
				return false;
			} else {
				return super.dispatchTouchEvent(event);
			}
		}

	}

	// Trackball movement scrolls the page unless the search field has focus
	public boolean dispatchTrackballEvent(MotionEvent event) {
		if (!searchField.isFocused()) {
			// A y of 0 counts as upward. The event is then reported as unhandled after the page
			// scrolls.
			if (event.getY() > 0) {
				pageControl.moveDown();
			} else {
				pageControl.moveUp();
			}
			return false;
		} else {
			return super.dispatchTrackballEvent(event);
		}
	}

	public int getFieldHeight() {
		return searchField.getHeight();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;

		// Outside search-menu mode the owner activity builds the menu. Otherwise the search_menu
		// resource is inflated, and it is looked up through getLayoutId.
		if (searchMenuMode == false) {
			result = getOwnerActivity().onCreateOptionsMenu(menu);
		} else {
			getOwnerActivity().getMenuInflater().inflate(ResourceHelper.getLayoutId("search_menu"),
					menu);
			result = true;
		}
		return result;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;
		// Find only dismisses the bar and returns false. Change-view dismisses it and then passes
		// the item to the activity, and any other item goes straight to the activity.
		if (item.getItemId() == ResourceHelper.getMenuItemId("menu_quickword_find")) {
			dismiss();
		} else if (item.getItemId() == ResourceHelper.getMenuItemId("menu_quickword_change_view")) {
			dismiss();
			result = getOwnerActivity().onOptionsItemSelected(item);
		} else {
			result = getOwnerActivity().onOptionsItemSelected(item);
		}
		return result;
	}

	public void onOptionsMenuClosed(Menu menu) {
		// Without the system menu, this returns before super is called.
		if (!AppFeatures.usesSystemMenu())
			return;
		if (searchMenuMode == true) {
			searchMenuMode = false;
		}
		super.onOptionsMenuClosed(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		if (searchMenuMode == false) {
			getOwnerActivity().onPrepareOptionsMenu(menu);
		} else {
			menu.clear();
			onCreateOptionsMenu(menu);
		}
		// Always true, so the menu is shown. In search-menu mode it is rebuilt from scratch each
		// time.
		return true;
	}

	public void show() {
		// The window is prepared before super.show. After showing, the field gets focus, any open
		// page popup is closed and redrawn, and the soft keyboard is raised last.
		AlertDialogBuilder.prepareWindow(getWindow());
		super.show();
		searchField.requestFocus();
		if (pageControl.getPopupView().isShown()) {
			pageControl.dismissPopup();
			pageControl.postInvalidate();
		}
		fieldFocused = true;
		AlertDialogBuilder.showSoftInput(searchField);
	}
}
