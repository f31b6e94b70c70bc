/*
 * Ties the dictionary manager's per-paragraph word lists to the editor view: it picks and loads a
 * dictionary, registers document and cursor listeners, draws dashed underlines under misspellings
 * and a box around the current one, and shows suggestions for a touched or navigated word. Lists
 * are found by the string form of a block key and hold parallel arrays of start offsets and word
 * texts (the suggestions array, read here as the misspelled text), with getLength(i). currentWord
 * is the shared state: set by touch and by next/previous navigation, cleared by hideSuggestions.
 * init must run first, since it creates suggestionToolbar, which hideSuggestions uses.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;
import com.qo.android.quickword.spellcheck.SuggestionToolbar;

import java.util.LinkedHashMap;

import org.apache.poi.xwpf.usermodel.XParagraph;

public final class SpellChecker
{
	/**
	 * Red with alpha 64 of 255, the fill behind the current word.
	 */
	private static final int MISSPELL_HIGHLIGHT_COLOR = Color.argb(64, 255, 0, 0);

	// manages the dictionaries and the per-paragraph word lists
	DictionaryManager dictionaryManager;

	// currently selected word to spell check
	TextPosition2 currentWord;

	// true if spell checking is currently enabled
	private boolean enabled = false;

	// the parent activity
	private Quickword activity;

	// the toolbar that shows suggestions
	SuggestionToolbar suggestionToolbar;

	// mapping from dictionary id to label
	private final LinkedHashMap dictionaries = new LinkedHashMap();

	// listener to get suggestions back from the dictionary
	private SuggestionListener suggestionListener;

	// id of the last selected dictionary
	private String lastDictionary = null;

	/**
	 * Create a new spell checker.
	 */
	public SpellChecker(Quickword activity)
	{
		// Only the manager is created here; its loader, dictionary and all listeners are set up in
		// init.
		this.activity = activity;
		dictionaryManager = new DictionaryManager();
	}

	/**
	 * Get the text of the misspelled word starting at the given position.
	 */
	String getWordText(TextPosition2 position)
	{
		// The position's cursor offset must equal a list start exactly: with starts {4, 10},
		// offset 10 returns the second word and offset 11, inside it, returns null.
		int blockOffset = activity.getDocument().getBlockAt(position).getKey();
		WordList list = dictionaryManager.getWordList(String.valueOf(blockOffset));

		if (list != null) {
			for (int i = 0; i < list.starts.length; i++) {
				if (list.starts[i] == position.getCursorPos()) {
					return list.suggestions[i];
				}
			}
			return null;
		} else {
			return null;
		}
	}

	private static void drawDashedLine(float x1, float y1, float x2, float y2, float layoutWidth, Canvas c, Paint p)
	{
		final PathEffect oldEffect = p.getPathEffect();
		// Dash and gap are both layoutWidth long; the previous effect is restored so the caller's
		// Paint is left unchanged.
		p.setPathEffect(new DashPathEffect(new float[] { layoutWidth, layoutWidth }, 0));
		LayoutUtils.drawLine(x1, y1, x2, y2, c, p, Color.RED);
		p.setPathEffect(oldEffect);
	}

	private static void drawSelectionBox(TextPosition2 position, int len, float x, float y, Canvas c, Paint p,
			TextLayout layout, int startLine, int endLine)
	{
		final RectF r2 = new RectF();
		float lineTop = layout.getLineTop(startLine);
		int firstLine = layout.getLineForOffset(position.getCursorPos());
		// One past the word's last character, so the last line's right edge ends where the word
		// ends.
		int lastOffset = position.getCursorPos() + len;
		int lastLine = layout.getLineForOffset(lastOffset);

		for (int i = firstLine; i <= lastLine; i++) {
			// Lines outside the visible range [startLine, endLine) are skipped; endLine itself is
			// excluded.
			if (i < startLine || i >= endLine) {
				continue;
			}

			// The first line starts at the word and later lines at their line start; only the last
			// line has its right edge cut at the word end, others keep the right edge from
			// getLineBounds.
			int localStartOffset = (i == firstLine) ? position.getCursorPos() : layout.getLineStart(i);
			r2.setEmpty();
			layout.getLineBounds(i, r2);
			r2.left = layout.getHorizontalPosition(localStartOffset);
			if (i == lastLine) {
				r2.right = layout.getHorizontalPosition(lastOffset);
			}

			float left = x + r2.left;
			float top = y + r2.top;
			float bottom = layout.getLineWidth(i);

			// The rounded fill is drawn first, then three dashed edges (top, left, right); no
			// bottom edge is drawn.
			LayoutUtils.drawRoundedRect(left + .5f, .5f + top + 1, r2.right - r2.left - 1, bottom - r2.top - 1 + 1, c, p,
					MISSPELL_HIGHLIGHT_COLOR);
			// Vertical coordinates are shifted up by the top of the first visible line, matching
			// the underline positions.
			top = top + 1 - lineTop;
			bottom = y + bottom + 1 - lineTop;
			float right = x + r2.right;
			float layoutWidth = layout.getLayoutWidth();

			drawDashedLine(left, top, right, top, layoutWidth, c, p);
			drawDashedLine(left, top, left, bottom, layoutWidth, c, p);
			drawDashedLine(right, top, right, bottom, layoutWidth, c, p);
		}
	}

	/**
	 * Request suggestions for the given word.
	 */
	private void showSuggestions(String word)
	{
		// Passes no suggestions and asks the toolbar to request them; results arrive later through
		// SuggestionBridge.
		updateSuggestions(word, null, true);
		dictionaryManager.markChecked(word);
	}

	void updateSuggestions(String word, String[] suggestions, boolean shouldRequest)
	{       
		final PageControl pc = activity.getPageControl();

		// Results for any word other than the current one are dropped, so a late answer for a word
		// the user has left is not shown.
		if (word.equals(getCurrentWordText())) {
			pc.beginUpdate();
			pc.endUpdate();
			suggestionToolbar.showSuggestionList(currentWord, word, suggestions, shouldRequest);
		}
	}

	/**
	 * Check if the built-in android dictionary is available.
	 */
	private boolean canUseBuiltin()
	{
		// The built-in dictionary needs an SDK level above 13 and must report itself available.
		return (Build.VERSION.SDK_INT > 13 && BuiltinDictionary.isAvailable(activity));
	}

	/**
	 * Get the position in the dictionary list of the currently loaded
	 * dictionary.
	 */
	public final int getSelectedDictionaryIndex()
	{
		// The index follows the map's insertion order, so English is 1 when the built-in entry
		// exists and 0 otherwise; an unknown stored name also yields 0.
		SharedPreferences prefs = PreferenceUtils.getQoPrefs(activity);
		String selected = prefs.getString("SelectedDictionary", "english");
		String[] dictNames = (String[]) dictionaries.keySet().toArray(new String[dictionaries.size()]);
		for (int i = 0; i < dictNames.length; i++) {
			if (dictNames[i].equals(selected)) {
				return i;
			}
		}
		return 0;
	}

	public final TextPosition2 getCurrentWord()
	{
		return currentWord;
	}

	public final DictionaryManager getDictionaryManager()
	{
		return dictionaryManager;
	}

	public final String getCurrentWordText()
	{
		if (currentWord == null) {
			return null;
		}
		return getWordText(currentWord);
	}

	public final void init()
	{
		if (canUseBuiltin()) {
			// Put first when available, shifting every other dictionary's index by one.
			dictionaries.put("builtin", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_builtin")));
		}
		dictionaries.put("english", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_english")));
		dictionaries.put("french", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_french")));
		dictionaries.put("italian", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_italian")));
		dictionaries.put("german", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_german")));
		dictionaries.put("spanish", activity.getResources().getString(ResourceHelper.getStringId("spell_check_dict_spanish")));
		SharedPreferences prefs = PreferenceUtils.getQoPrefs(activity);
		String selected = prefs.getString("SelectedDictionary", "english");
		// A stored built-in choice on a device without it falls back to English for this session;
		// the stored preference is left as it was.
		if ("builtin".equals(selected) && canUseBuiltin()) {
			dictionaryManager.setLoader(new BuiltinDictionary(dictionaryManager, activity));
		} else {
			if ("builtin".equals(selected)) {
				// built in not supported, switch it out
				selected = "english";
			}
			// Only file dictionaries are loaded explicitly; the built-in branch just sets the
			// loader.
			dictionaryManager.setLoader(new DictionaryLoader(dictionaryManager, activity));
			// load the dictionary
			dictionaryManager.loadDictionary(selected);
		}

		// add the listener so we can react to document changes
		activity.getDocument().addTableVisitor(new SpellCheckVisitor(this));

		// The toolbar is looked up from the activity's views and cleared before any suggestions
		// can arrive.
		suggestionToolbar = (SuggestionToolbar) activity.findViewById(ResourceHelper.getViewId("spellchecker_suggestions"));
		suggestionToolbar.clearSuggestions();
		suggestionToolbar.setActivity(activity);

		PageControl pc = activity.getPageControl();
		// The bridge posts results to the toolbar, which then calls updateSuggestions with no new
		// request.
		suggestionListener = new SuggestionBridge(this);
		dictionaryManager.addListener(suggestionListener);

		// Hides suggestions when the cursor moves off the current word.
		pc.getCursorController().addChangeListener(new SpellCheckCursorListener(this));
	}

	/**
	 * Change to use the dictionary with the selected index.
	 */
	public final void selectDictionary(int position)
	{
		// position must be within the label list's range; the array has the same order as
		// getDictionaryLabels.
		String[] dictNames = (String[]) dictionaries.keySet().toArray(new String[dictionaries.size()]);
		String selection = dictNames[position];

		// lastDictionary starts null, so the first call always reloads, even for the dictionary
		// init already loaded.
		if (selection != null && selection.equals(lastDictionary)) {
			return;
		}

		// first persist the dictionary selection
		SharedPreferences prefs = PreferenceUtils.getQoPrefs(activity);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("SelectedDictionary", selection);
		// The selection is saved synchronously before the loader changes, so a restart uses it.
		ed.commit();

		if ("builtin".equals(selection)) {
			dictionaryManager.setLoader(new BuiltinDictionary(dictionaryManager, activity));
		} else {
			dictionaryManager.setLoader(new DictionaryLoader(dictionaryManager, activity));
			// load the dictionary
			dictionaryManager.loadDictionary(selection);
		}

		// now reset all spell checking
		ResetSuggestionsCallback cb = new ResetSuggestionsCallback(this);
		// Every paragraph of the body is passed to ResetSuggestionsCallback after the new loader
		// is set.
		ParagraphLookup.walkParagraphs(activity.getDocument().body, cb);

		// clear any open suggestions
		hideSuggestions();
		lastDictionary = selection;
		// Redraw so underlines match the new dictionary.
		activity.getPageControl().redraw();
	}

	public final void handleTouch(MotionEvent e)
	{
		if (!enabled) {
			return;
		}
		// get the position and the text
		TextPosition2 pos = ParagraphLookup.hitTest(e.getX(), e.getY(), activity.getPageControl());
		// A touch that hits no text clears the current word.
		if (pos == null) {
			hideSuggestions();
			return;
		}
		int docPos = pos.getCursorPos();

		int blockOffset = activity.getDocument().getBlockAt(pos).getKey();
		WordList list = dictionaryManager.getWordList(String.valueOf(blockOffset));

		if (list != null) {
			for (int i = 0; i < list.starts.length; i++) {
				// Ranges are half-open: a word starting at 10 with length 5 covers offsets 10 to
				// 14, so a touch at 15 misses it.
				if (docPos >= list.starts[i] && docPos < list.starts[i] + list.getLength(i)) {
					// found it
					TextPosition2 toCheck = new TextPosition2(pos, list.starts[i]);
					// Touching the same word again keeps the shown suggestions without a new
					// request.
					if (currentWord != null && currentWord.equals(toCheck)) {
						// no need to request again
						return;
					}
					// Stored at the word's start offset, the form getWordText needs for its exact
					// lookup.
					currentWord = toCheck;
					showSuggestions(list.suggestions[i]);
					return;
				}
			}
			// found no spell check word
			hideSuggestions();
		} else {
			hideSuggestions();
		}
	}

	public final void drawSuggestionUnderlines(LayoutNode child, float x, float y, Canvas c, Paint p, float layoutWidth,
			TextPosition topPos, TextPosition bottomPos)
	{
		// avoid processing any text if we aren't enabled
		if(!enabled) {
			return;
		}

		// find the wordlist for this block
		int offset = child.startOffset;
		// The layout node's start offset serves as the block key, so it must match the key the
		// word lists were stored under.
		String key = String.valueOf(offset); 
		WordList list = dictionaryManager.getWordList(key);
		if (list == null || list.isEmpty()) {
			return;
		}

		// go through each line in this layout
		ParagraphNode pNode = (ParagraphNode) child;
		// child must be a ParagraphNode; the cast fails for any other node.
		TextLayout layout = pNode.getLayoutAt(child.getLineCount(), layoutWidth);

		int startLine = 0;
		if (topPos != null) {
			// topPos and bottomPos narrow drawing to visible lines; with both null every line of
			// the layout is drawn.
			startLine = layout.getLineForOffset(topPos.index);
		}
		int endLine = layout.getLineCount();
		if (bottomPos != null) {
			endLine = layout.getLineForOffset(bottomPos.index);
		}

		for (int i = 0; i < list.starts.length; i++) {
			int localStart = list.starts[i];
			int localEnd = (list.starts[i] + list.getLength(i));

			RectF r2 = new RectF();
			// The top of the first visible line is subtracted from each underline's vertical
			// position.
			float lineTop = layout.getLineTop(startLine);
			int firstLine = layout.getLineForOffset(localStart);
			int lastLine = layout.getLineForOffset(localEnd);

			for (int j = firstLine; j <= lastLine; j++) {
				if (j < startLine || j >= endLine) {
					continue;
				}

				// As in drawSelectionBox, only the first line starts at the word and only the last
				// ends at it.
				int localLineStart = (j == firstLine) ? localStart : layout.getLineStart(j);
				r2.setEmpty();
				layout.getLineBounds(j, r2);
				r2.left = layout.getHorizontalPosition(localLineStart);
				if (j == lastLine) {
					r2.right = layout.getHorizontalPosition(localEnd);
				}

				float left = x + r2.left;
				float right = x + r2.right;
				float bottom = layout.getLineWidth(j) + y + 1;

				drawDashedLine(left, bottom - lineTop, right, bottom - lineTop, layout.getLayoutWidth(), c, p);
			}
		}

		// The selection box is drawn only in the block holding the current word, and only if that
		// word still resolves to text.
		if (currentWord != null) {
			int currentOffset = activity.getDocument().getBlockAt(currentWord).getKey();
			if (offset == currentOffset) {
				String wordToDraw = getWordText(currentWord);
				if (wordToDraw != null) {
					drawSelectionBox(currentWord, wordToDraw.length(), x, y, c, p, layout, startLine, endLine);
				}
			}
		}
	}

	/**
	 * Fixes a misspelling with the given suggestion string.
	 */
	public final void replaceWord(TextPosition2 pos, int x, String suggestion)
	{
		// start the undo region
		Quickword.getUndoManager().record(pos);

		// The undo record is taken before this lookup, so the whole replacement is captured from
		// the original paragraph.
		XParagraph doc = ParagraphLookup.getParagraph(pos);

		// add the text
		XParagraph afterAdd = MVBaseEditor.insertText(suggestion, pos.getCursorPos() + x, doc);

		// remove old
		XParagraph newDoc = MVBaseEditor.deleteText(x, pos.getCursorPos() + x, afterAdd);

		// The cursor lands after the suggestion: replacing at offset 10 with a five-letter word
		// puts it at 15.
		TextPosition2 newPos = new TextPosition2(pos, pos.getCursorPos() + suggestion.length());
		// Insertion happens before deletion, each step returning a new paragraph; the final one
		// replaces the original.
		MVBaseEditor.replaceParagraph(pos, newDoc, newPos);

		PageControl pc = activity.getPageControl();
		pc.updateCursor(newPos);
	}

	/**
	 * Sets the enabled state of the control.
	 */
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Disabling clears any open suggestion; both paths redraw to add or remove underlines.
		if (!enabled) {
			hideSuggestions();
		}
		activity.getPageControl().redraw();
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Get the labels for all the known dictionaries.
	 */
	public final String[] getDictionaryLabels()
	{
		// Labels come in the same order as the keys, so list positions can go straight to
		// selectDictionary.
		return (String[]) dictionaries.values().toArray(new String[dictionaries.size()]);
	}

	/**
	 * Get how far the visible suggestion toolbar overlaps the available
	 * height.
	 * 
	 * @return the overlap, or 0 if there is none
	 */
	public final int getToolbarY()
	{
		if (suggestionToolbar == null || suggestionToolbar.getVisibility() != View.VISIBLE) {
			return 0;
		}

		// With a view top of 100, text height 50, available height 120 and padding 5, the overlap
		// is 100 + 50 - 120 + 10 = 40; a negative result becomes 0.
		int overlap = activity.getViewTop() + suggestionToolbar.getTextHeight() - activity.getAvailableHeight()
				+ SuggestionToolbar.PADDING * 2;
		return Math.max(overlap, 0);
	}

	public final TextPosition2 getCursorWord()
	{
		TextPosition2 pos;
		if (activity.getPageControl().getSelection().isActive()) {
			// With an active selection, the end of its ordered range is used instead of the
			// cursor.
			pos = activity.getPageControl().getSelection().getOrderedRange()[1];
		} else {
			pos = activity.getPageControl().getCursorController().getCursor();
		}

		XParagraph doc = ParagraphLookup.getParagraph(pos);

		// find the wordlist for this block
		WordList list = dictionaryManager.getWordList(String.valueOf(doc.getKey()));
		if (list == null || list.isEmpty()) {
			return pos;
		} else {
			for (int i = 0; i < list.starts.length; i++) {
				// A word matches only if it starts strictly before the cursor and the cursor is at
				// or before its end; for a word at 10 with length 5, cursors 12 and 15 give 10,
				// while cursor 10 returns the cursor unchanged.
				if (list.starts[i] >= pos.getCursorPos()) {
					// it starts at or after the current position, skip
					continue;
				}
				if (pos.getCursorPos() <= list.starts[i] + list.getLength(i)) {
					return new TextPosition2(pos, list.starts[i]);
				}
			}
			return pos;
		}
	}

	/**
	 * Hide all suggestion state.
	 */
	public final void hideSuggestions()
	{
		suggestionToolbar.clearSuggestions();
		currentWord = null;
	}

	public final int getToolbarHeight()
	{
		if (suggestionToolbar == null || suggestionToolbar.getVisibility() != View.VISIBLE) {
			return 0;
		}

		return suggestionToolbar.getBarHeight();
	}

	public final void nextMisspelling()
	{
		TextPosition2 cursor = getCursorWord();
		// One-element array used as an out parameter that the callback fills.
		TextPosition2[] result = new TextPosition2[1];

		// The walk starts from offset 0 of the cursor's block, while the cursor word itself goes
		// to the callback too.
		TextPosition2 start = new TextPosition2(cursor, 0);
		ParagraphLookup.walkParagraphs(activity.getDocument().body, new NextMatchCallback(this, start, cursor, result));

		TextPosition2 found = result[0];

		if (found != null) {
			currentWord = found;
			// found is a word start, so getWordText resolves it and the toolbar gets that word.
			showSuggestions(getWordText(found));
			activity.getPageControl().getCursorController().setCursor(found);
			activity.getPageControl().scrollToCursor();
		} else {
			Toast.makeText(activity, activity.getString(ResourceHelper.getStringId("spell_check_no_misspellings")), 3000).show();
		}
	}

	public final void previousMisspelling()
	{
		TextPosition2 cursor = getCursorWord();
		TextPosition2[] result = new TextPosition2[1];

		TextPosition2 start = new TextPosition2(cursor, 0);
		// Same flow as nextMisspelling, but the paragraphs are walked backward.
		ParagraphLookup.walkParagraphsBackward(activity.getDocument().body, new PrevMatchCallback(this, start, cursor, result));

		TextPosition2 found = result[0];
		if (found != null) {
			currentWord = found;
			showSuggestions(getWordText(found));
			activity.getPageControl().getCursorController().setCursor(found);
			activity.getPageControl().scrollToCursor();
		} else {
			Toast.makeText(activity, ResourceHelper.getStringId("spell_check_no_misspellings"), 3000).show();
		}
	}
}
