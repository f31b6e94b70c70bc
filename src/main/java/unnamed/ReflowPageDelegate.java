/*
 * Paints the document's blocks as one continuous vertical strip, starting from a first visible
 * block and a pixel offset kept in scrollState. draw walks blocks from that first one, skips
 * hidden blocks and stacks their measured heights below a 30 px margin until it passes the view,
 * then paints the cursor, selection and resizer overlays. hitTestY, getCursorOffset and
 * getPageOverflow repeat that same accumulation to map between a view y and block positions.
 * ensureVisible rewrites scrollState so the cursor line comes into view. Tables can also be moved
 * sideways through their indent, kept within bounds by adjustIndent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;

/**
 * Draw delegate for the reflow view, scrolling continuously through the document's blocks.
 */
public final class ReflowPageDelegate extends DrawDelegate {

	/**
	 * controller to handle scroll events
	 */
	private ReflowTouchController touchController;

	/**
	 * paint object for drawing the background
	 */
	private Paint paint;


	/**
	 * first visible block and its vertical offset
	 */
	private final ScrollPosition scrollState = new ScrollPosition((byte) 0);

	/**
	 * Share of the VM's maximum heap that draw tolerates in view mode 2; once committed heap plus
	 * native allocation exceeds it, message 16 is posted. With a 256 MB maximum the threshold is
	 * 243.2 MB.
	 */
	private final double memoryLimitRatio = 0.95;


	/**
	 * rect is used to store the clip area
	 */
	private Rect clipRect = new Rect();


	public ReflowPageDelegate(final Quickword app, final PageControl pageControl) {
		super(app, pageControl);
		this.paint = pageView.getPaint();
		// The controller receives this delegate and the very scrollState instance that draw and
		// the hit tests read, so its scroll updates change firstBlock and offset directly.
		this.touchController = new ReflowTouchController(pageControl, this, this.scrollState);
	}


	/**
	 * @return -1 if the given text position lies before the visible area, 1 if it lies after it, else 0
	 */
	private int getPageOverflow(final TextPosition2 textPos) {

		int o = 0;


		//The position is lies before the visible area
		if (textPos.getStartIndex(0) < this.scrollState.firstBlock) {
			return -1;
		}

		// Same 30 px top margin that draw places above the first visible block, so the cursor's y
		// here matches where the line is painted.
		int padding = 30;
		final TextLayout textLayout = getLayout(textPos);
		final float[] cursorOffsets = getParagraphOffset(textPos);
		int line = textLayout.getLineForOffset(textPos.getCursorPos());

		final RectF lineBounds = new RectF();
		textLayout.getLineBounds(line, lineBounds);

		final float top = lineBounds.top + cursorOffsets[1];
		final float bottom = lineBounds.bottom + cursorOffsets[1];

		float cursorTop = top + this.scrollState.offset + padding;
		float cursorBottom = bottom + this.scrollState.offset + padding;

		// When the cursor is in a later block, the heights of the blocks from the first visible
		// one up to the cursor's block are added to its bottom. The method returns 1 as soon as
		// the sum passes the view height. Example: bottom 40 with blocks of 500 and 400 in a view
		// of 800 gives 540, then 940, so 1. This branch never returns -1.
		if (textPos.getStartIndex(0) != this.scrollState.firstBlock) {

			for (int i = this.scrollState.firstBlock; i < textPos.getStartIndex(0); i++) {

				cursorBottom += (int) pageView.getBlockHeight(i);

				if (cursorBottom > pageView.getHeight()) {

					o = 1;
					break;
				}
			}

			return o;
		}

		// Cursor in the first visible block: a negative top means the line is scrolled above the
		// view, and a bottom past the view height means it lies below.
		if (cursorTop < 0) {
			o = -1;
		} else if (cursorBottom > pageView.getHeight()) {
			o = 1;
		}

		return o;
	}

	/**
	 * The block index is ignored: every block is laid out at the app's content width.
	 */
	@Override
	public final int getParagraphWidth(final int pos) {
		return app.getContentWidth() - 0;
	}

	@Override
	public final int getPageWidth(final TextPosition2 textPosition) {
		return pageView.getWidth();
	}

	/**
	 * Finds the block under a view y. Starting from 30 px plus the scroll offset, the heights of
	 * non-hidden blocks from the first visible one are added until the running bottom passes
	 * topOffset. That block and topOffset measured from its top are returned. Example: offset -10,
	 * heights 100 and 200, topOffset 150 gives 20, 120, 320, so the second block with offset 30.
	 */
	public final BlockHit hitTestY(final float topOffset) {

		float totalOffset = 30 + this.scrollState.offset;

		boolean found = false;

		final BlockHit point = new BlockHit();

		final TableSource textDocument = pageView.getModel().getTableSource();

		// With no nodes the loop is skipped and the fresh BlockHit is returned as constructed.
		if (getNodeCount() != 0) {

			for (int index = this.scrollState.firstBlock; index < textDocument.getBlockCount(); index++) {

				if (!LayoutUtils.isHidden(textDocument.blockAt(index))) {

					final float height = pageView.getBlockHeight(index);
					totalOffset += height;

					// A block whose height reads -1 also ends the search at that block.
					if (totalOffset > topOffset || height == -1.0F) {

						point.index = index;
						point.offset = topOffset - (totalOffset - height);

						found = true;
						break;
					}
				}
			}

			// A y below every block maps to the last block, one pixel above its measured height.
			if (!found && totalOffset < topOffset) {

				final float heightLeft = getNode(textDocument.getBlockCount() - 1).measure(getParagraphWidth(0), false, scale);
				point.index = textDocument.getBlockCount() - 1;
				point.offset = heightLeft - 1;
			}
		}

		return point;
	}

	/**
	 * Position found at point (1, 1) inside the first visible block's node.
	 */
	@Override
	public final TextPosition2 getStartPosition() {
		return ParagraphLookup.findPosition(this.scrollState.firstBlock,
				getNode(this.scrollState.firstBlock), 1f, 1f, pageView.getScale());
	}

	/**
	 * Returns null when hitTestY gives an index outside the node range. For tables, x is reduced
	 * by the table indent so it is measured from the table's shifted left edge.
	 */
	@Override
	public final TextPosition2 getPositionAt(final float x, final float y) {

		final BlockHit point = hitTestY(y);
		TextPosition2 textPos = null;

		if (point.index >= 0 && point.index <= getNodeCount() - 1) {

			final LayoutNode node = getNode(point.index);
			textPos = ParagraphLookup.findPosition(point.index, node,
					(node instanceof TableBlock) ? x - ((TableBlock) node).getIndent() : x,
					point.offset, pageView.getScale());
		}
		return textPos;
	}

	/**
	 * The top-level block is measured at the view's text width and current scale before the base
	 * class resolves the layout; for a nested position this measures the whole containing table.
	 */
	@Override
	public final TextLayout getLayout(final TextPosition2 textPos) {

		final LayoutNode node = getNode(textPos.getStartIndex(0));
		node.measure(pageView.getTextWidth(), false, pageView.getScale());

		return super.getLayout(textPos);
	}

	/**
	 * Section bounds are collected afresh on each call by walking the editor's sections, then the
	 * entry for the top-level block index is returned.
	 */
	@Override
	public final XSectionProperties getSectionProperties(final TextPosition2 textPos) {

		final BoundsSettings bs = new BoundsSettings();
		Quickword.getInstance().getEditor().getSectionWalker().collect(bs);

		return bs.getSectionProperties(textPos.getStartIndex(0));
	}

	/**
	 * Any call throws a RuntimeException.
	 */
	@Override
	public final void setZoomScale(final float scale) {
		throw new RuntimeException("setZoomScale invoked for ReflowDrawDelegate!!");
	}

	/**
	 * pageIndex is compared as a width. Each visible table with a negative indent whose right edge
	 * (width plus indent) falls short of it has its indent raised so the right edge meets
	 * pageIndex, capped at 0. Example: width 500, indent -200, pageIndex 400 gives 300 < 400, so
	 * the indent becomes min(-100, 0) = -100.
	 */
	public final void clampHangingIndent(final int pageIndex) {

		final TableSource doc = pageView.getModel().getTableSource();

		for (int i = 0; i < doc.getBlockCount(); i++) {

			final XPOIBlock block = doc.getBlock(i);
			if (!LayoutUtils.isHidden(block)) {

				final LayoutNode node = createLayout(block, null, null);

				if (node instanceof TableBlock) {

					final TableBlock tableBlock = (TableBlock) node;

					if (tableBlock.getIndent() < 0 && tableBlock.getTableWidth() + tableBlock.getIndent() < pageIndex) {
						tableBlock.setIndent(Math.min(pageIndex - tableBlock.getTableWidth(), 0));
					}
				}
			}
		}
	}

	/**
	 * Moves a table sideways by delta, clamped between two limits. The left limit is contentWidth
	 * minus width for a table wider than the content, else 0. The right limit is 0, or 50 (with
	 * width grown by 50) while the column resizer sits on this table at depth 2. Example: content
	 * 400, width 600, indent -100, delta -300 gives -400, clamped to -200. An index of -1 and
	 * non-table nodes are ignored.
	 */
	public final void adjustIndent(final int paragraphIndex, final float delta) {

		if (paragraphIndex != -1) {

			final LayoutNode node = getNode(paragraphIndex);

			if (node instanceof TableBlock) {

				final TableBlock tableBlock = (TableBlock) node;

				final float indentDelta = tableBlock.getIndent() + delta;
				float width = tableBlock.getTableWidth();

				final float extendedRightIndent;

				if (pageView.getColumnResizer().active
						&& pageView.getColumnResizer().position.getStartIndex(0) == paragraphIndex
						&& pageView.getColumnResizer().position.getDepth() == 2) {
					extendedRightIndent = -50;
					width += 50;
				} else {
					extendedRightIndent = 0;
				}

				final float leftIndentLimit = width > app.getContentWidth()
						? app.getContentWidth() - width : 0;

				final float rightIndentLimit = -1 * extendedRightIndent;

				float sum = 0;
				if (indentDelta < leftIndentLimit) {
					sum = leftIndentLimit;
				} else {
					sum = indentDelta;
				}

				if (sum > rightIndentLimit) {
					sum = rightIndentLimit;
				}

				tableBlock.setIndent(sum);
			}
		}
	}

	@Override
	public final void draw(final Canvas canvas, final int width, final int height, final int d, final int d2) {
		super.draw(canvas, width, height, d, d2);

		// Returns right after the base draw while initialized is false.
		if (initialized == false) {
			return;
		}

		// A queued table relayout is run once, on the next draw, then cleared; onBlockChanged can
		// drop it earlier when its table is removed.
		if (this.pendingPosition != null) {
			ParagraphLookup.relayoutTable(this.pendingPosition, pageView.getModel().getTableSource(), this);
			this.pendingPosition = null;
		}

		// The background fills the whole view, and the same rect then clips all later painting.
		pageView.getTheme().applyBackground(this.paint);
		this.clipRect.set(0, 0, pageView.getWidth(), pageView.getHeight());
		canvas.drawRect(this.clipRect, this.paint);

		canvas.clipRect(this.clipRect);

		// Zoom is applied as the ratio of current to base scale; for example, 1.5 / 1.0 scales the
		// canvas by 1.5.
		if (app.isZoomed()) {
			final float scaleDelta = pageView.getScale() / pageView.getBaseScale();
			canvas.scale(scaleDelta, scaleDelta);
		}

		final TableSource textDocument = pageView.getModel().getTableSource();

		// Blocks stack downward from a 30 px top margin plus the scroll offset. hitTestY,
		// getPageOverflow and getCursorOffset use the same start, so a change here must be matched
		// there.
		float currentY = 30 + this.scrollState.offset;

		for (int index = this.scrollState.firstBlock; index < textDocument.getBlockCount(); index++) {

			// Stops at the first block that starts below the view; the last drawn block may extend
			// past the bottom and is clipped.
			if (currentY > height) {
				break;
			}

			LayoutNode node = null;

			final XPOIBlock block = textDocument.getBlock(index);
			if (!LayoutUtils.isHidden(block)) {

				node = createLayout(block, null, null);

				final int freespace = width - TextPropertyUtils.scaleToThreeQuarters(width);
				pageView.getScale();
				node.order = 0;
				if (node.order >= width - freespace) {
					node.order = width - freespace;
				}

				// the page's left padding is added here
				int renderLeft = node.order + pageView.getPaddingLeft();

				// Only paragraph nodes hand a text layout to the selection drawer; other nodes
				// pass null.
				TextLayout layout = null;
				if (node instanceof ParagraphNode) {
					layout = ((ParagraphNode) node).getLayoutAt(getParagraphWidth(index), pageView.getScale());
				}

				// The measured height moves currentY to the next block; hidden blocks take no
				// space.
				final float nodeHeight = node.measure(getParagraphWidth(index), false, pageView.getScale());
				node.drawRounded(canvas, renderLeft, currentY, pageView.getPaint(), pageView.getTheme());

				if (Quickword.getInstance().getModeController().active) {
					Quickword.getInstance().getModeController().draw(node, index, canvas, renderLeft,
							currentY, pageView.getPaint(), null, null);
				}
				pageView.getSelectionDrawer().drawBlock(node, layout, index, canvas, renderLeft, currentY,
						pageView.getPaint(), null, null);
				// The explicit selection range is painted along with the block that holds its
				// start.
				if (pageView.selectionBounds != null && index == pageView.selectionBounds[0].getStartIndex(0)) {
					LayoutUtils.drawSelection(node, pageView.selectionBounds[0], pageView.selectionBounds[1],
							pageView, index, canvas, renderLeft, currentY, pageView.getPaint(), null, null);
				}
				Quickword.getInstance().getSpellCheckController().drawSuggestionUnderlines(node, renderLeft, currentY,
						canvas, pageView.getPaint(), pageView.getScale(), null, null);

				// The resizer's block is cast to TableBlock, and its handles are offset by the
				// table indent.
				if (pageView.getColumnResizer().active
						&& pageView.getColumnResizer().position.getStartIndex(0) == index) {
					final TableBlock tableBlock = (TableBlock) node;
					pageView.getColumnResizer().drawHandles(tableBlock.getIndent() + renderLeft, currentY, null, null);
				}

				currentY += nodeHeight;
			}
		}

		pageView.getCursorDrawer().draw(canvas);
		pageView.getSelectionDrawer().draw(canvas, pageView.getTheme());

		// check memory
		if (Quickword.getInstance().getDocumentState().viewMode == 2) {
			final Runtime rt = Runtime.getRuntime();
			// Committed heap plus native allocation is compared with 95% of the maximum heap;
			// message 16 is posted on every draw while usage stays over the limit.
			double allocatedMemory = rt.totalMemory() + VmRuntimeUtils.getNativeAllocated();
			double approxAllocatedMemoryLimit = rt.maxMemory() * memoryLimitRatio;

			if (allocatedMemory > approxAllocatedMemoryLimit) {
				final Handler handler = Quickword.getInstance().getHandler();
				final Message msg = new Message();
				msg.what = 16;
				handler.sendMessage(msg);
			}
		}

		// Drawn last, so it sits above the cursor and selection.
		if (pageView.getColumnResizer().active) {
			pageView.getColumnResizer().draw(canvas);
		}

	}

	/**
	 * Runs in two phases. For a cursor inside a table, the table's indent is first shifted so the
	 * cursor x lies in the view. Then, if getPageOverflow reports the line outside the view,
	 * firstBlock and offset are rewritten to bring it in.
	 */
	@Override
	public final void ensureVisible(final TextPosition2 textPosition) {

		final TextLayout textLayout = getLayout(textPosition);
		final float[] cursorOffsets = getParagraphOffset(textPosition);

		int line = textLayout.getLineForOffset(textPosition.getCursorPos());

		final RectF lineBounds = new RectF();
		textLayout.getLineBounds(line, lineBounds);

		final float top = lineBounds.top + cursorOffsets[1];
		final float bottom = lineBounds.bottom + cursorOffsets[1];

		final float horizontalZero = 0;

		// check whether the cursor in a table lies in the visible width
		// if not visible adjust table indent
		if (textPosition.isNested()) {

			final TableBlock tableBlock = (TableBlock) getNode(textPosition.getStartIndex(0));
			final float tableIndent = tableBlock.getIndent();

			// Cursor x on the canvas: paragraph left, plus the cursor's position within its
			// layout, plus the table indent.
			final float horizontalOffset = cursorOffsets[0]
					+ (int) textLayout.getHorizontalPosition(textPosition.getCursorPos()) + tableIndent;

			final boolean isVisible = horizontalZero < horizontalOffset
					&& horizontalOffset < pageView.getWidth();

			if (!isVisible) {

				// The default delta moves the cursor to x 0. If the table is wider than the
				// viewport and that shift would leave its right edge short of the content width,
				// the delta instead aligns the right edge with it. Example: content 400, width
				// 600, indent 0, cursor x 700 gives -700, whose right edge -100 is < 400, so delta
				// becomes -200. adjustIndent then clamps it.
				float horizontalDelta = -horizontalOffset;

				final float width = tableBlock.getTableWidth();
				final float visibleWidth = app.getViewportWidth();

				if (width > visibleWidth && tableIndent + horizontalDelta + width < app.getContentWidth()) {
					horizontalDelta = app.getContentWidth()
							- width - tableIndent;
				}

				adjustIndent(textPosition.getStartIndex(0), horizontalDelta);
			}
		}

		boolean hasTopBar = Quickword.getInstance().isTopBarShown();
		final int topBarHeight = hasTopBar ? Quickword.getInstance().getTopBar().getBarHeight() : 0;
		// A line above the top bar resets only the offset, and does so before the overflow check,
		// so getPageOverflow measures against the new offset.
		if (top < topBarHeight) {
			this.scrollState.offset = topBarHeight;
		}

		final int pageOver = getPageOverflow(textPosition);
		if (pageOver == 0) {

			// all good
		} else {

			final int toolbarHeight = pageView.getBottomToolbar() != null && pageView.getBottomToolbar().isShowing()
					? pageView.getBottomToolbar().getHeight() : 0;
			// Visible height excludes the bottom toolbar while it is showing.
			final int visibleHeight = pageView.getHeight() - toolbarHeight - 0;

			if (pageOver != -1) {

				// the cursor lies after the current visible area.
				final int oldIndex = textPosition.getStartIndex(0);

				// Starting at minus the cursor block's height makes that block add nothing. The
				// walk back then sums earlier blocks until they plus the line bottom pass
				// visibleHeight - 30, and the block reached becomes first. Example: visible 800,
				// bottom 100, heights 300 (cursor), 400, 500: sums are 0, 400, 900, and 1000 > 770
				// stops two blocks back. The offset is 800 - 30 - 1000 = -230, so with draw's 30
				// px margin the line bottom lands at 800.
				float totalHeight = -1 * pageView.getBlockHeight(textPosition.getStartIndex(0));
				int paragraphIndex = textPosition.getStartIndex(0);

				int currentIndex = paragraphIndex;

				while (currentIndex >= 0) {

					final float height = pageView.getBlockHeight(currentIndex);
					totalHeight += height;

					if (totalHeight + bottom > visibleHeight
							- 30) {
						break;
					}

					currentIndex -= 1;
				}

				// no block before fills the visible height, start from the first block
				if (currentIndex < 0) {
					currentIndex = 0;
				}

				final float offset = visibleHeight
						- 30 - (totalHeight + (bottom + 0));
				this.scrollState.firstBlock = currentIndex;
				this.scrollState.offset = offset;
			} else {
				// the cursor lies before the currently visible area
				final float totalHeight;
				// Cursor above the view: its block becomes first, and the offset is -top - 30 plus
				// the bar height, so after draw's 30 px margin the line top sits just below the
				// top bar. A line taller than the view is placed by visibleHeight - bottom
				// instead.
				if (lineBounds.height() > visibleHeight) {
					totalHeight = visibleHeight
							- bottom;
				} else {
					totalHeight = -1 * top;
				}

				final float offset = totalHeight - 30 + topBarHeight;
				this.scrollState.firstBlock = textPosition.getStartIndex(0);
				this.scrollState.offset = offset;
			}
		}
	}

	/**
	 * Shows start when the first visible block is at or before the start block; otherwise shows
	 * end when the first visible block is at or after the end block. A first block strictly
	 * between the two leaves the view as it is.
	 */
	@Override
	public final void keepSelectionVisible(final TextPosition2 start, final TextPosition2 end) {

		final int visibleTopBlock = this.scrollState.firstBlock;

		if (visibleTopBlock <= start.getStartIndex(0)) {
			pageView.showPosition(start);
		} else if (visibleTopBlock >= end.getStartIndex(0)) {
			pageView.showPosition(end);
		}
	}

	/**
	 * Drops the old block's layout. For nested positions it then relays out the containing table
	 * (when a table was removed) or the cell. Finally it lays out the new block: non-empty
	 * paragraphs are relaid out, and tables get a freshly cached layout. The class checks are
	 * exact, so subclasses of XParagraph or XTable match neither branch.
	 */
	@Override
	public final void onBlockChanged(final XPOIBlock oldBlock, final TextPosition2 textPos,
									 final XPOIBlock newBlock) {

		final TableSource tableSource = this.app.getDocumentState().blocks;

		if (oldBlock != null) {
			invalidateBlock(oldBlock);
		}

		if (textPos.isNested()) {
			if (newBlock == null && oldBlock instanceof XTable) {
				ParagraphLookup.relayoutTable(textPos, tableSource, this);
			} else {
				ParagraphLookup.relayoutCell(textPos, tableSource, this);
			}
		}


		if (newBlock != null) {
			if (newBlock.getClass() == XParagraph.class) {
				if (!LayoutUtils.isEmptyParagraph((XParagraph) newBlock)) {
					ParagraphLookup.relayoutParagraph(textPos, tableSource, this);
				}
			} else if (newBlock.getClass() == XTable.class) {
				cacheLayout(newBlock, LayoutUtils.createTableLayout((XTable) newBlock, this.app, tableSource,
						this));
			}
		} else if (oldBlock instanceof XTable) {

			// A removed table also cancels a pending draw-time relayout aimed at that same table.
			if (this.pendingPosition != null && ParagraphLookup.isInSameTable(this.pendingPosition, textPos)) {
				this.pendingPosition = null;
			}
		}
	}

	@Override
	public final boolean hasPages() {
		return layoutCache != null && getNodeCount() > 0;
	}

	@Override
	public final boolean onScroll(final float distanceX) {
		return this.touchController.scroll(distanceX);
	}

	/**
	 * Reports the first visible block of the touch controller's scroll position as the page index.
	 */
	@Override
	public final int getCurrentPageIndex() {
		return this.touchController.getScrollPosition().firstBlock;
	}

	/**
	 * Horizontal scrolling runs only when the feature check returns false. The first non-hidden
	 * table at or after the first visible block is shifted by -deltaX through adjustIndent, and
	 * the labelled break stops at that table.
	 */
	@Override
	public final void scrollBy(float deltaX) {

		if (!TextPropertyUtils.isFeatureEnabled()) {

			if (layoutCache != null) {
				final TableSource simpleDoc = pageView.getModel().getTableSource();

				index_loop:
				for (int index = this.scrollState.firstBlock; index < simpleDoc.getBlockCount(); index++) {

					if (!LayoutUtils.isHidden(simpleDoc.getBlock(index))) {

						final LayoutNode node = getNode(index);

						if (node instanceof TableBlock) {
							adjustIndent(index, -deltaX);
							break index_loop;
						}
					}
				}
			}
		}
	}

	/**
	 * Puts the block at the top with offset 0; draw still adds its 30 px margin.
	 */
	public final void setPosition(final TextPosition2 textPosition) {
		this.scrollState.firstBlock = textPosition.getStartIndex(0);
		this.scrollState.offset = 0;
	}


	/**
	 * Starts from the scaled cursor offset and uses font metrics for the current cursor
	 * formatting. Element 1 becomes ascent minus descent, and element 2 becomes an underline
	 * offset. If either the layout or the metrics are missing, the offsets are returned unchanged.
	 */
	@Override
	public final float[] getPageOffset(final TextPosition2 textPosition) {

		final float[] pageOffsets = getCursorOffset(textPosition, false, true);

		final CharStyle charStyle = Quickword.getInstance().getEditor().getCursorFormatting().getCharStyle();
		final FontMetricsInfo fontInfo = FontNameUtils.getMetrics(
				IntentUtils.buildFontKey(charStyle.getFontName(), charStyle.getBold().booleanValue(),
						charStyle.getItalic().booleanValue()));

		final TextLayout textLayout = getLayout(textPosition);

		if (textLayout != null && fontInfo != null) {

			final int rowIndex = textLayout.getLineForOffset(textPosition.getCursorPos());
			final float base = textLayout.getLineWidth(rowIndex) - textLayout.getLineTop(rowIndex);

			float ascent = base + pageOffsets[1];
			// Font units become pixels as value / unitsPerEm * size * scale * layout width; for
			// example, a descent of 200 out of 1000 units at size 12, scale 2 and width 1 gives
			// 4.8.
			float descent = (float) fontInfo.descent / fontInfo.unitsPerEm * charStyle.getFontSize() * scale
					* textLayout.getLayoutWidth();
			final float underLineOffset = (float) fontInfo.underlinePosition / fontInfo.unitsPerEm
					* charStyle.getFontSize() * scale * textLayout.getLayoutWidth();

			float underLineLeft = descent - underLineOffset;

			// Superscript halves the underline offset and the descent and lifts the ascent;
			// subscript halves only element 2.
			if (charStyle.getSuperscript() != null && charStyle.getSuperscript() == true) {
				underLineLeft /= 2;
				ascent -= underLineOffset;
				descent /= 2;
			}

			if (charStyle.getSubscript() != null && charStyle.getSubscript() == true) {
				pageOffsets[2] = underLineLeft / 2;
			} else {
				pageOffsets[2] = underLineLeft;
			}

			pageOffsets[1] = ascent - descent;
		}

		return pageOffsets;
	}

	// gets the left and top offset of paragraph layout relative to the page canvas
	@Override
	public final float[] getCursorOffset(final TextPosition2 textPos, final boolean isOffsetEnd,
										 final boolean includeScale) {

		// initialized to the page's left padding
		int left = pageView.getPaddingLeft();
		// A nested position is shifted right by its table's indent.
		boolean isNested = textPos.isNested();
		if (!isNested) {
		} else {

			final TableBlock block = ((TableBlock) getNode(textPos.getStartIndex(0)));
			left = block.getIndent() + left;
		}

		int index = textPos.getStartIndex(0);
		float top = 0;
		// For a block above the first visible one, the heights of non-hidden blocks are subtracted
		// walking upward, including the target, so top ends up negative. Example: offset 0, first
		// block 5, target 3, with blocks 4 and 3 of 100 and 200, gives -300.
		if (index < this.scrollState.firstBlock) {
			top += this.scrollState.offset;
			for (int i = this.scrollState.firstBlock - 1; i >= 0; i--) {
				XPOIBlock b = pageView.getModel().getTableSource().getBlock(i);
				if (!LayoutUtils.isHidden(b)) {
					top -= pageView.getBlockHeight(i);
					if (i == index)
						break;
				}
			}
		} else {
			// Otherwise the heights of non-hidden blocks before the target are summed; the walk
			// stops at the node count if the target is never reached.
			top += this.scrollState.offset;
			int paragraphIndex = this.scrollState.firstBlock;

			do {
				if (paragraphIndex >= getNodeCount()) {
					break;
				}
				final XPOIBlock block = pageView.getModel().getTableSource()
						.getBlock(paragraphIndex);
				if (!LayoutUtils.isHidden(block)) {
					float dy = pageView.getBlockHeight(paragraphIndex);
					if (paragraphIndex == index) {
						break;
					}
					top += dy;
				}
				paragraphIndex++;
			} while (true);

		}

		// The same 30 px margin that draw adds above the first visible block.
		top = top + 30;

		// The in-block offset from ParagraphLookup is added to this block origin.
		final float[] cursorOffset = ParagraphLookup.computeOffset(textPos, app.getDocumentState().blocks, this,
				isOffsetEnd, includeScale);
		cursorOffset[0] = left + cursorOffset[0];
		cursorOffset[1] = top + cursorOffset[1];
		return cursorOffset;
	}

	/**
	 * Integer division of the scroll range by the node count, raised to at least 1: 1000 / 300
	 * gives 3, and 200 / 300 gives 0, so 1.
	 */
	@Override
	public final int getItemsPerPage() {

		// reflow scrolls smoothly, so a ratio of scroll range to item count is presented
		double itemsPerPage = 1;
		final int totalItems = getNodeCount();
		final int screenHeightPerPageSize = pageView.getScrollRange();
		itemsPerPage = totalItems > 0 ? screenHeightPerPageSize / totalItems : 1;

		// never return 0
		if (itemsPerPage == 0) {
			itemsPerPage = 1;
		}

		return (int) itemsPerPage;
	}

	@Override
	public final int getLineCount() {
		return getNodeCount();
	}

	@Override
	public final void clearCache() {
		this.layoutCache.clear();
		return;
	}

	/**
	 * Empties the cache and lets collectBlockContent fill a fresh map with layouts for the whole
	 * document. Each entry is then stored with flag false; HashMap iteration order is unspecified,
	 * so entries are stored in no set order.
	 */
	public final void rebuildCache() {
		clearCache();
		final TableSource textDocument = Quickword.getInstance().getDocumentState().blocks;
		final Map<LayoutKey, LayoutNode> map = new HashMap<LayoutKey, LayoutNode>();
		TextPropertyUtils.collectBlockContent(map, Quickword.getInstance(), textDocument, this);

		for (Map.Entry<LayoutKey, LayoutNode> entry : map.entrySet()) {

			final LayoutNode curNode = entry.getValue();
			storeLayout(entry.getKey(), curNode, false);

		}
	}
}
