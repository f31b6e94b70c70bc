/*
 * Finds text in a RenderView document one page at a time, moving forward or backward through the
 * matches. results holds the current page's matches and currentIndex the one shown; stepping past
 * either end moves to the neighbouring page, wrapping at the ends, and the search goes on there.
 * pagesSearched and matchTotal track the progress of one search. Once every page has been left, a
 * toast reports either no matches or completion and the state is cleared. While active is set, the
 * next find call resets the state instead of searching.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.qo.android.am.pdflib.app.RenderView;

import java.util.Vector;

public final class TextSearch {
	/**
	 * Index into results of the match on screen, or -1 when the current page has not been searched
	 * yet.
	 */
	public int currentIndex;
	public ProgressDialog progressDialog;
	public String searchText;
	public boolean active;
	public boolean pendingReset;
	public boolean searching;
	int pageIndex;
	/**
	 * 1 means forward and 2 backward; it is set by navigateMatch.
	 */
	int direction = 0;
	Vector results;
	/**
	 * One flag per page, page n at index n-1, set when the search leaves that page.
	 */
	private boolean[] pagesSearched;
	private Handler handler;
	private int startPage;
	/**
	 * Matches found across all pages in the current search; 0 at the end means no page had a
	 * match.
	 */
	private int matchTotal;
	RenderView renderView;
	
	public TextSearch(RenderView renderView) {
		this.renderView = renderView;
		clearResults();
	}
	
	/**
	 * Called when the current page has no further match in the given direction: it marks the page
	 * searched and then either ends the search or moves to the neighbouring page.
	 */
	private void navigateMatch(String s, int direction) {
		this.direction = direction;
		int startPage = this.renderView.getCurrentPage();
		this.pagesSearched[(startPage - 1)] = true;
		
		// the search is over once every page has been searched
		boolean atEnd = true;
		for (int i = this.pagesSearched.length - 1; i >= 0; i--) {
			if (!pagesSearched[i]) {
				atEnd = false;
				break;
			}
		}
		if (atEnd) {
			int stringId;
			if (matchTotal == 0) {
				stringId = ResourceHelper.getStringId("cer_find_no_matches");
			}
			else {
				stringId = ResourceHelper.getStringId("cer_find_complete");
			}
			Toast toast = Toast.makeText(this.renderView.getContext(), stringId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			clearResults();
			this.searchText = null;
			setProgressVisible(null, false);
			this.renderView.goToPage(startPage, null, false, false, true);
		}
		else {
			// move to the next or previous page, wrapping around
			int pageCount = this.renderView.getPageCount();
			int targetPage;
			if (this.direction == 1) {
				// With 5 pages, going forward from page 5 leads to page 1 and going backward from
				// page 1 leads to page 5.
				targetPage = startPage < pageCount ? startPage + 1 : 1;
			}
			else {
				targetPage = startPage > 1 ? startPage - 1 : pageCount;
			}
			// Clearing sets currentIndex to -1, so the next find searches the new page afresh.
			clearResults();
			this.renderView.goToPage(targetPage, null, true, true, false);
			setProgressVisible(s, true);
		}
	}
	
	/**
	 * Returns false and resets everything when active is set. Otherwise it clears stale results if
	 * pendingReset is set, marks the search as running, and starts fresh page tracking when the
	 * text differs from the last text, ignoring case. Repeating the same text keeps pagesSearched
	 * and matchTotal, so the search continues where it stopped.
	 */
	private boolean prepareSearch(String s) {
		boolean result = false;
		if (this.active) {
			reset();
		} else {
			if (this.pendingReset) {
				clearResults();
				this.pendingReset = false;
			}
			this.searching = true;
			if ((this.searchText == null) || (!this.searchText.equalsIgnoreCase(s))) {
				this.currentIndex = -1;
				this.startPage = this.renderView.getCurrentPage();
				this.pagesSearched = new boolean[this.renderView.getPageCount()];
				this.matchTotal = 0;
			}
			result = true;
		}
		return result;
	}
	
	private void clearResults() {
		this.currentIndex = -1;
		this.results = null;
	}
	
	public final int getResultCount() {
		return this.results != null ? this.results.size() : 0;
	}
	
	/**
	 * Searches only the page the zoom state points at, using its matchCase setting; stores the
	 * matches in results and returns their count, which is 0 for null or empty text or a page with
	 * no text.
	 */
	public final int findMatches(String search) {
		int matchCount = 0;
		
		if ((search != null) && (search.length() > 0)) {
			
			ZoomState zoomState = this.renderView.getZoomState();
			
			this.searchText = search;
			this.pageIndex = zoomState.pageNumber;
			PageText text = zoomState.documentModel.textIndex.getPageText(zoomState.pageNumber, true);
			this.results = (text != null ? text.search(search, zoomState.matchCase) : null);
			if (this.results != null) {
				matchCount = this.results.size();
			}
		}
		return matchCount;
	}
	
	public final RepaintCommand getResult(int index) {
		// results must be non-null here; an index outside 0 to size-1 returns null.
		return (index >= 0) && (index < this.results.size()) ? (RepaintCommand) this.results.elementAt(index) : null;
	}
	
	public final void reset() {
		setProgressVisible(null, false);
		this.searchText = null;
		this.searching = false;
		this.active = false;
		this.pendingReset = false;
		clearResults();
	}
	
	public final void findNext(String searchText) {
		
		// Shows the first match of a freshly searched page, then each following match; after the
		// last one it moves forward to the next page.
		if (prepareSearch(searchText)) {
		
			if (currentIndex == -1) {
				
				int matches = findMatches(searchText);
				if (matches > 0) {
					
					currentIndex = 0;
					// Matches are added to the total only when a page is first searched, not on
					// each step through them.
					matchTotal += matches;
					RepaintCommand result = getResult(currentIndex);
					
					this.renderView.showSearchResult(result, true);
					setProgressVisible(null, false);
				} else {
					navigateMatch(searchText, 1);
				}
			} else if (currentIndex < results.size() - 1) {
				++currentIndex;
				RepaintCommand result = getResult(currentIndex);
				
				renderView.showSearchResult(result, true);
			} else {
				navigateMatch(searchText, 1);
			}
		}
	}
	
	/**
	 * Showing creates the SearchHandler and, unless one exists, a cancelable indeterminate
	 * progress dialog with the cer_finding text, %1 replaced by message. Hiding sends message 0 to
	 * the handler and drops it; with no handler, hiding does nothing.
	 */
	public final void setProgressVisible(String message, boolean visible) {
		if (visible) {
			if (this.handler == null) {
				this.handler = new SearchHandler(this);
			}
			if (this.progressDialog == null) {
				Context context = this.renderView.getContext();
				this.progressDialog = ProgressDialog.show(
						context,
						null,
						AlertDialogBuilderFactory.formatMessage(context, "cer_finding",
						"%1", message),
						true, true, new DialogCancelListener3(this));
			}
		} else if (this.handler != null) {
			this.handler.sendEmptyMessage(0);
			this.handler = null;
		}
	}
	
	public final void findPrevious(String searchText) {
		
		// Works like findNext in reverse: the last match of a fresh page first, then earlier ones,
		// then the previous page.
		if (prepareSearch(searchText)) {
			
			if (currentIndex == -1) {
				
				int matches = findMatches(searchText);
				if (matches > 0) {
					
					currentIndex = matches - 1;
					matchTotal += matches;
					RepaintCommand result = getResult(currentIndex);
					
					this.renderView.showSearchResult(result, true);
					setProgressVisible(null, false);
				} else {
					navigateMatch(searchText, 2);
				}
			} else if (currentIndex > 0) {
				--currentIndex;
				RepaintCommand result = getResult(currentIndex);
				
				renderView.showSearchResult(result, true);
			} else {
				navigateMatch(searchText, 2);
			}
		}
	}
}
