/*
 * Builds a new XMLSlideShow from a .ppt read by HSLFSlideShow. It makes one slide per source
 * slide, each on the blank layout of the first master, and copies the page size and hidden flags.
 * Each top-level shape goes through copy, which picks the kind of target by the source class. Text
 * goes through copyText, which rebuilds the paragraphs and runs. Shapes of any other kind are not
 * carried over.
 */
package org.apache.poi.xslf.usermodel;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTableCell;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.ShapeType;

/**
 * Carries a .ppt read by POI over into a new .pptx: page size, hidden flags, shapes with their
 * frames, geometry and fill, text with bold, italic and size, pictures and tables.
 */
final class PptConverter {

	private PptConverter() {
	}

	static XMLSlideShow convert(HSLFSlideShow ppt) throws IOException {
		XMLSlideShow show = new XMLSlideShow();
		show.setPageSize(ppt.getPageSize());
		XSLFSlideLayout blank = show.getSlideMasters().get(0).getLayout(SlideLayout.BLANK);
		for (HSLFSlide slide : ppt.getSlides()) {
			XSLFSlide target = show.createSlide(blank);
			target.setHidden(slide.isHidden());
			for (HSLFShape shape : slide.getShapes()) {
				copy(show, target, shape);
			}
		}
		// The source is closed here, after all its data has been copied, so callers do not close
		// it.
		ppt.close();
		return show;
	}

	private static void copy(XMLSlideShow show, XSLFSlide target, HSLFShape shape) {
		Rectangle2D anchor = shape.getAnchor();
		if (shape instanceof HSLFPictureShape) {
			HSLFPictureShape picture = (HSLFPictureShape) shape;
			// A picture whose data cannot be read is skipped entirely.
			if (picture.getPictureData() != null) {
				XSLFPictureData data = show.addPicture(picture.getPictureData().getData(), picture.getPictureData().getType());
				target.createPicture(data).setAnchor(anchor);
			}
		} else if (shape instanceof HSLFTable) {
			HSLFTable table = (HSLFTable) shape;
			// Only each cell's text is copied, not its formatting; a null source cell leaves the
			// new table's cell empty.
			XSLFTable copy = target.createTable(table.getNumberOfRows(), table.getNumberOfColumns());
			for (int r = 0; r < table.getNumberOfRows(); r++) {
				for (int c = 0; c < table.getNumberOfColumns(); c++) {
					HSLFTableCell cell = table.getCell(r, c);
					if (cell != null) {
						copy.getCell(r, c).setText(cell.getText());
					}
				}
			}
			copy.setAnchor(anchor);
		} else if (shape instanceof HSLFTextShape || shape instanceof HSLFAutoShape) {
			// A source text box becomes a text box and everything else becomes an auto shape. The
			// geometry is copied unless it is null or TEXT_BOX, in which case the new shape keeps
			// its own.
			XSLFAutoShape copy = shape instanceof HSLFTextShape && ((HSLFTextShape) shape).getShapeType() == ShapeType.TEXT_BOX
					? target.createTextBox() : target.createAutoShape();
			if (shape instanceof HSLFAutoShape && ((HSLFAutoShape) shape).getShapeType() != null
					&& ((HSLFAutoShape) shape).getShapeType() != ShapeType.TEXT_BOX) {
				copy.setShapeType(((HSLFAutoShape) shape).getShapeType());
			}
			copy.setAnchor(anchor);
			if (shape instanceof HSLFAutoShape && ((HSLFAutoShape) shape).getFillColor() != null) {
				copy.setFillColor(((HSLFAutoShape) shape).getFillColor());
			}
			if (shape instanceof HSLFTextShape) {
				copyText((HSLFTextShape) shape, copy);
			}
		}
	}

	private static void copyText(HSLFTextShape from, XSLFTextShape to) {
		// The new shape's existing text is cleared first so that only the copied paragraphs
		// remain.
		to.clearText();
		for (HSLFTextParagraph paragraph : from.getTextParagraphs()) {
			XSLFTextParagraph p = to.addNewTextParagraph();
			for (HSLFTextRun run : paragraph.getTextRuns()) {
				XSLFTextRun r = p.addNewTextRun();
				// Carriage returns are dropped from the raw text. A size is set only when the
				// source run has one, so other runs inherit theirs.
				r.setText(run.getRawText().replace("\r", ""));
				r.setBold(run.isBold());
				r.setItalic(run.isItalic());
				if (run.getFontSize() != null) {
					r.setFontSize(run.getFontSize());
				}
			}
		}
	}
}
