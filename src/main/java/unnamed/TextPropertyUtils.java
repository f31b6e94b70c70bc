/*
 * Formatting helpers for the editor's character runs and paragraphs. extractStyle reads a range as
 * the style its runs share. applyStyleToRange writes a style back by copying the runs, splitting
 * those at the range ends, and applying through applyStyleDifference only what differs from a
 * baseline, with colours as hex digits or names. Alignment names come from a resource array cached
 * on first use. collectBlockContent builds layout blocks from a source's blocks, and checkState
 * refreshes the page layout and the editing flag.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;

import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XTable;

public final class TextPropertyUtils {
	
	private static boolean supported = true;
	/**
	 * Loaded from the alignments string array on the first alignmentIndex or alignmentName call,
	 * then reused by both.
	 */
	private static String[] alignmentCache = null;
	private static boolean enabled = true;

	/**
	 * Multiplies in int, then divides as a double and truncates toward zero: 10 gives 750/100.0 =
	 * 7.5, which is returned as 7.
	 */
	public static int scaleToThreeQuarters(int value) {
		return (int) (value * 75 / 100.0);
	}

	/**
	 * Returns the first position whose name equals value, or -1 when none does, including for a
	 * null value.
	 */
	public static int alignmentIndex(String value) {
		if (alignmentCache == null) {
			alignmentCache = Quickword.getInstance().getResources().getStringArray(ResourceHelper.getArrayId("alignments"));
		}
		for (int i = 0; i < alignmentCache.length; i++) {
			if (alignmentCache[i].equals(value)) return i;
		}
		return -1;
	}

	/**
	 * range holds the text at index 0 and the runs at index 1. The result is the intersection of
	 * the style of every run in range, plus the paragraph alignment name when layout options
	 * exist.
	 */
	public static CharStyle extractStyle(Object[] range, int start, int end, XParagraphProperties paraProps) {
		XCharacterRun[] runs = (XCharacterRun[]) range[1];
		int firstIdx = MVBaseEditor.findRunIndex(runs, start);
		int lastIdx = MVBaseEditor.findRunIndex(runs, end);
		// A range ending exactly at a run boundary does not include that run
		if (lastIdx > 0 && lastIdx > firstIdx && end == runs[lastIdx].startAt) {
			lastIdx--;
		}

		CharStyle combined = null;
		for (int i = firstIdx; i <= lastIdx; i++) {
			CharStyle current = new CharStyle(runs[i].getProperties());
			if (combined != null) {
				current = CharStyle.intersect(combined, current);
			}
			combined = current;
		}

		if (paraProps.layoutOptions != null) {
			int alignment = ((ParagraphStyle2) paraProps.layoutOptions).alignment.getValue();
			combined.setAlignment(alignmentName(alignment));
		}
		return combined;
	}

	/**
	 * Keeps six hex digits of the low 24 bits: 255 gives "ff", padded to "0000ff", and 0xFF123456
	 * gives "ff123456", trimmed to "123456".
	 */
	public static String toHexColor(int color) {
		String hex = Integer.toHexString(color);
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		if (hex.length() > 6) {
			hex = hex.substring(hex.length() - 6);
		}
		return hex;
	}

	/**
	 * Fills blockMap from source's blocks in order. Types other than paragraph, table and block
	 * collection get no entry, and an exception while building one block is swallowed, so that
	 * block stays unmapped and the rest still run.
	 */
	public static void collectBlockContent(Map blockMap, Quickword quickword, TableSource source, ConversionContext ctx) {
		int count = source.getBlockCount();
		for (int i = 0; i < count; i++) {
			XPOIBlock block = source.getBlock(i);
			try {
				if (block instanceof XParagraph) {
					if (!BlockFactory.shouldSkip((XParagraph) block)) {
						blockMap.put(block, BlockFactory.createParagraphBlock((XParagraph) block, quickword, source, null, null, ctx));
					}
				} else if (block instanceof XTable) {
					TableBlock tableBlock = BlockFactory.createTableBlock((XTable) block, quickword, source, ctx);
					int rows = BlockFactory.countRows((XTable) block, source);
					// If the preceding block was skipped, failed or is not a ParagraphNode, no
					// spacing is added; the table is mapped either way.
					if (rows > 0) {
						// The previous block is looked up by the source block just before this one.
						LayoutNode previous = i > 0 ? (LayoutNode) blockMap.get(source.getBlock(i - 1)) : null;
						if (previous instanceof ParagraphNode) {
							BlockFactory.addSpacing(((ParagraphNode) previous).getParagraph(), rows);
						}
					}
					blockMap.put(block, tableBlock);
				} else if (block instanceof XBlockCollection) {
					blockMap.put(block, BlockFactory.createBlockCollection(quickword, (XBlockCollection) block, source, ctx));
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Writes to props only what differs between style and baseline, and a null Boolean in style
	 * leaves that attribute untouched. Font size is stored in half points, so 11 becomes 22.
	 */
	public static void applyStyleDifference(XCharacterProperties props, CharStyle style, CharStyle baseline) {
		if (!style.getFontName().equals(baseline.getFontName())) {
			props.setFontName(style.getFontName());
		}
		if (style.getFontSize() != baseline.getFontSize()) {
			props.setHalfPoints(style.getFontSize() * 2.0F);
		}
		if (style.getColor() != baseline.getColor()) {
			props.setColor(toHexColor(style.getColor()));
		}
		if (style.getHighlight() != baseline.getHighlight()) {
			props.setHighlight(style.getHighlight() == CharStyle.NO_HIGHLIGHT_COLOR ? null : colorName(style.getHighlight()));
		}
		if (style.getBold() != null && style.getBold() != baseline.getBold()) {
			props.setBold(style.getBold());
		}
		if (style.getItalic() != null && style.getItalic() != baseline.getItalic()) {
			props.setItalic(style.getItalic());
		}
		if (style.getUnderlined() != null && style.getUnderlined() != baseline.getUnderlined()) {
			props.setUnderline(style.getUnderlined().booleanValue() ? "single" : "");
		}
		if (style.getStrike() != null && style.getStrike() != baseline.getStrike()) {
			props.setStrike(style.getStrike());
		}
		if (style.getSuperscript() != null && style.getSuperscript() != baseline.getSuperscript()) {
			props.setVertAlign(style.getSuperscript().booleanValue() ? "superscript" : null);
		}
		// Runs after the superscript step and overwrites its vertAlign: switching subscript off
		// falls back to superscript when that is TRUE, and clears it otherwise.
		if (style.getSubscript() != null && style.getSubscript() != baseline.getSubscript()) {
			props.setVertAlign(style.getSubscript().booleanValue() ? "subscript"
					: (Boolean.TRUE.equals(style.getSuperscript()) ? "superscript" : null));
		}
		if (style.getCaps() != null && style.getCaps() != baseline.getCaps()) {
			props.setCaps(style.getCaps());
		}
		if (style.getHidden() != null && style.getHidden() != baseline.getHidden()) {
			props.setHidden(style.getHidden());
		}
	}

	public static boolean isFeatureEnabled() {
		return FeatureFlags.isEnabled();
	}

	public static Object[] applyStyleToRange(Object[] range, int start, int end, CharStyle style, CharStyle baseline) {
		char[] text = (char[]) range[0];
		XCharacterRun[] runs = (XCharacterRun[]) range[1];
		int first = MVBaseEditor.findRunIndex(runs, start);
		int last = MVBaseEditor.findRunIndex(runs, end);
		boolean startOnBoundary = first > 0 && start == runs[first].startAt;
		boolean endOnBoundary = last > 0 && end == runs[last].startAt;

		ArrayList result = new ArrayList();
		// Runs before the styled range are copied unchanged
		if (start > 0) {
			// A run holding start appears twice: its plain copy here keeps its own start, and the
			// styled copy below begins at start. When start is on a boundary, run first is left
			// out here.
			for (int i = 0; i <= (startOnBoundary ? first - 1 : first); i++) {
				result.add(BlockFactory.copyRun(runs[i]));
			}
		}

		// For first 0 and last 1, with neither on a boundary, the output is run 0, styled run 0
		// from start, styled run 1, run 1 from end, then runs 2 onward.
		for (int i = first; i <= (endOnBoundary ? last - 1 : last); i++) {
			XCharacterRun run = BlockFactory.copyRun(runs[i]);
			if (i == first) {
				run.setStartAt(start);
			}
			applyStyleDifference(run.getProperties(), style, baseline);
			result.add(run);
		}

		// Runs after the styled range are copied unchanged
		if (end < text.length) {
			for (int i = last; i < runs.length; i++) {
				XCharacterRun run = BlockFactory.copyRun(runs[i]);
				if (i == last) {
					run.setStartAt(end);
				}
				result.add(run);
			}
		}

		XCharacterRun[] out = new XCharacterRun[result.size()];
		result.toArray(out);
		return new Object[]{text, out};
	}

	/**
	 * 0 stays 0, 1 to 191 become 128, and 192 or more become 255; e.g. 100 gives 128 and 200 gives
	 * 255.
	 */
	private static int quantizeChannel(int channel) {
		if (channel < 0 || channel > 0) {
			return channel > 0 && channel < 192 ? 128 : 255;
		}
		return 0;
	}

	/**
	 * Tries the exact colour first and returns any name other than "auto", null included;
	 * otherwise it quantizes each channel, forces full alpha and looks the colour up again.
	 */
	public static String colorName(int color) {
		String name = AlertDialogBuilderFactory.getColorName(color);
		if (name == null || !name.equals("auto")) {
			return name;
		}

		// No exact name: retry with each channel reduced to 0, 128 or 255
		int blue = quantizeChannel(color & 255);
		int green = quantizeChannel((65280 & color) >> 8);
		int red = quantizeChannel((16711680 & color) >> 16);
		// E.g. 0x123456: the channels 0x12, 0x34 and 0x56 all fall within 1 to 191, so the retry
		// looks up 0xFF808080.
		int resolved = 0xFF000000 | blue | (green << 8) | (red << 16);
		name = AlertDialogBuilderFactory.getColorName(resolved);
		// If there is still no name, the first full-strength channel in the order red, green, blue
		// decides, and "auto" is returned when none is 255.
		if (name.equals("auto")) {
			if (red == 255) {
				name = "red";
			} else if (green == 255) {
				name = "green";
			} else if (blue == 255) {
				name = "blue";
			}
		}
		return name;
	}

	public static String alignmentName(int index) {
		if (alignmentCache == null) {
			alignmentCache = Quickword.getInstance().getResources().getStringArray(ResourceHelper.getArrayId("alignments"));
		}
		return alignmentCache[index];
	}

	public static boolean isEnabledByDefault() {
		return true;
	}

	/**
	 * 0 to 3 map to left, right, center and both; any other value gives an empty string.
	 */
	public static String alignmentToString(int alignment) {
		String value = "";
		switch (alignment) {
			case 0:
				value = "left";
				break;
			case 1:
				value = "right";
				break;
			case 2:
				value = "center";
				break;
			case 3:
				value = "both";
				break;
		}
		return value;
	}

	public static boolean isEnabledFlag() {
		return enabled;
	}

	public static boolean supportsTables() {
		return true;
	}

	public static boolean supportsBidi() {
		return true;
	}

	/**
	 * Whether the open document may be edited yet: once its first page is laid out and its load
	 * has not failed (EditorHost.editingAllowed).
	 */
	public static void checkState() {
		// Returns early without an instance or page control. ensureLayout runs first so that the
		// page count read next is current, and the zoom model, when present, is enabled exactly
		// when editing is allowed.
		Quickword quickword = Quickword.getInstance();
		if (quickword == null || quickword.getPageControl() == null) {
			return;
		}
		EditorHost host = quickword.getEditorHost();
		quickword.getPageControl().ensureLayout();
		host.editingAllowed = !host.loadFailed && host.model != null && quickword.getPageControl().getLayout().getPageCount() > 0;
		if (quickword.getPageControl().getZoomModel() != null) {
			quickword.getPageControl().getZoomModel().enabled = host.editingAllowed;
		}
	}

	/** Brings the page layout up to date, so the menu reads the pages as they are. */
	public static void updateState() {
		// Uses the same guards as checkState but only refreshes the layout, leaving editingAllowed
		// and the zoom model unchanged.
		Quickword quickword = Quickword.getInstance();
		if (quickword != null && quickword.getPageControl() != null) {
			quickword.getPageControl().ensureLayout();
		}
	}
}
