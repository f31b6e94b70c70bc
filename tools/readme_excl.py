"""Rewrites the README's list of sources outside the build from pom.xml's exclude groups."""
import re
REASON = {
 'kept out': 'second copies of classes that another file already declares; the other copy builds',
 'start': 'start-up screens around the file manager that wait on classes of the file manager part',
 'fm': 'a file manager content provider on a base that is not in the tree',
 'fm-remote': 'remote-account screens and requests that still use missing classes',
 'fm-tablet': 'tablet file manager pieces that still use missing classes',
 'common': 'shared office value classes that nothing in the build calls and that stand on a text store or line model not in the tree',
 'word': 'pieces of the word editor that nothing calls and that need more than small mends: the document adapters and .doc paragraph list of a document architecture not in the tree, and a format flag that no class has',
 'sheet': "pieces of the spreadsheet editor that need classes not in the tree and that nothing in the build calls: the background save task, javac's switch table for a missing enum and an image-options holder",
 'point': 'presentation model pieces that nothing calls and that need more than small mends: a paragraph-properties node model, a master text style and an animation step whose bases are not in the tree',
 'pdf': 'PDF viewer pieces that nothing in the build opens',
 'shared': 'shared helpers that still use missing classes',
}
# why a file stays out, where one reason is known for it alone
NOTE = {
 'org/apache/poi/xslf/usermodel/ParagraphProperties.java': "the slide text's paragraph properties (bullets, borders, spacing) over a node model the tree does not have (XmlProperties, XmlNode, QualifiedName, ElementNames, Bullet, BulletColor, BulletColorElement, BulletColorProperty, BorderFormat, ListProperties, unnamed.TextBody; 73 errors); nothing calls it, the painter included",
 'org/apache/poi/xslf/OtherStyle.java': "the slide master's other-text style over TextStyle and TextStyleDefaults, which are not in the tree; nothing creates or reads it (the masters' text styles are read through Apache POI, not the project's XML tree)",
 'unnamed/ShapeFormatPanel.java': "a second copy of the smartphone toolbox's shape tab ShapeFormatTab (its fill and no-fill buttons ShapeFormatTab$1 and $2 build), made only by the kept-out TableToolboxController; it talks to a colour-picker API (setColorListener, setColorMode, onColorChanged(r, g, b)) that the built BaseDragToolbox does not have",
 'unnamed/FillColorClickListener.java': "ShapeFormatPanel's fill button, a second copy of ShapeFormatTab$1 (which builds)",
 'com/qo/android/quicksheet/dialogs/fxbuilder/QSFXOperationsBar$1.java': "with $2..$9: second copies of FormulaKeypad's key listeners, for a QSFXOperationsBar that is not in the tree",
 'com/qo/android/quicksheet/dialogs/fxbuilder/QSFormulaBuilderWindow$2.java': "with $3..$10: second copies of FunctionBuilderPanel's listeners, for a QSFormulaBuilderWindow that is not in the tree",
 'unnamed/ImageOptions.java': 'nothing uses it; its field types exist nowhere in the tree',
 'unnamed/ChartSeriesController.java': 'nothing creates it; its series-type test reads members of XPOISeries whose meaning the code hides (a_29().n())',
 'unnamed/SeriesReferenceUpdater.java': 'only ChartSeriesController makes it',
 'unnamed/SaveTask.java': "nothing creates it, and the code does not say where it would save: it calls a SheetModel.saveContent() and flips a 'saving' flag that are nowhere in the tree and that nothing reads (SheetModel holds no file; Quicksheet writes the workbook in createFile on FileSaveTask's worker thread, through SheetModel.save, the background save of Save and Save As that runs today)",
 'unnamed/PageGestureListener.java': 'the same gesture listener as quickword/TapHandler, under another name',
 'com/qo/android/quickword/dialogs/QWResizeImageDlg$1.java': "the resize dialog's listeners, which ResizeImageDialog's named listeners already are",
 'com/qo/android/quickword/ui/GEDQWFontFormatTab$1.java': "a second copy of QWBaseFontFormatTab$6 (the font tab's highlight button) for a tablet tab GedFontFormatTab that is not in the tree",
 'com/qo/android/quickword/ui/QWAbstractFontFormatTab$2.java': 'with $3..$6: second copies of QWBaseFontFormatTab$2..$6 (font face, font name, colour, no highlight, highlight), for an AbstractFontFormatTab that is not in the tree; theirs work on their tab through an owner field, and $4/$6 only clear a listener',
 'com/qo/android/quickword/ui/QWParagraphTab$2.java': "with $3..$8: second copies of ParagraphToolbar's JustifyClickListener2, IndentClickListener (here with spacing buttons), BulletClickListener2, TableFirstCommandListener, TableLineStyleToggleListener, TableSecondCommandListener and TableThirdCommandListener, for a ParagraphTab that is not in the tree",
 'unnamed/ParagraphAlignmentPanel.java': "a second copy of Quickpoint's paragraph tab smtoolbox/ParagraphFormatTab (the same layout tab_sm_paragraph_format, alignment codes and vertical alignment), with bullet/numbering toggles beside it; Quickword's bullets and numbering are ParagraphToolbar's",
 'unnamed/BulletClickListener.java': "ParagraphAlignmentPanel's; the bullets toggle that builds is BulletClickListener2 (ParagraphToolbar): this one restores a list type, that one a level",
 'unnamed/NumberingClickListener.java': "ParagraphAlignmentPanel's; the numbering toggle that builds is TableLineStyleToggleListener (ParagraphToolbar)",
 'unnamed/BulletMoreClickListener.java': "ParagraphAlignmentPanel's; the bullets list button that builds is TableFirstCommandListener (ParagraphToolbar, the NumberingPickerView)",
 'unnamed/NumberingMoreClickListener.java': "ParagraphAlignmentPanel's; the numbering list button that builds is TableSecondCommandListener",
 'unnamed/JustifyClickListener.java': "ParagraphAlignmentPanel's justify button; the one that builds is JustifyClickListener2 (ParagraphToolbar), which sets the style's alignment, where this one only marks the grid",
 'unnamed/FormatChangeListener.java': "ParagraphAlignmentPanel's list menu listener; the one that builds is BulletStateListener (ParagraphToolbar)",
 'com/qo/android/quickword/MVDocAdapter.java': 'an adapter of a document architecture that is not in the tree (DocumentAdapter, Span, Table, StoreBlockHelper, DocumentInfo, ContentSpan); nothing creates or calls it',
 'com/qo/android/quickwordx/**': 'MVDocxAdapter: as MVDocAdapter',
 'com/qo/android/quickword/editors/QOEditTextWidget.java': "another version of text/QOEditTextWidget, which builds (unjoined: no layout or code of the first commit shows either): the same hidden in-place EditText editor of a run of text under a FontFormatListener; this one draws its own blinking cursor (CursorDrawer, CursorBlinkTimer), pads its paragraphs (PaddingSpan) and lays them out from the word editor's layout items (EditLayout, ParagraphItem, DocumentText), none in the tree, where the built one keeps a pending format for the next typed text and copies formatted text to its own clipboard",
 'unnamed/AbstractParagraphList.java': "a document model list of the first commit's .doc model (DocumentContent, DocumentBlockList, ParagraphSource, LayoutSettings, StyleSettings...), none in the tree; nothing creates it",
 'unnamed/ParagraphCallback.java': "AbstractParagraphList's loader host: as AbstractParagraphList",
 'unnamed/ParagraphPropertiesWrapper.java': "nothing creates it; it wraps xslf.usermodel.paragraphproperties.ParagraphProperties, which is nowhere in the tree: the slide paragraph's properties stand as xslf.usermodel.ParagraphProperties, kept out in the point group (a node model the tree lacks), and a second ParagraphProperties written for the wrapper would make one thing stand twice",
 'unnamed/FormatState.java': "nothing calls it and it is no handler: it sets a format flag (setFormat(value, flag)) on the page view's zoom controller while that is active (isActive) or on a target PageControl.resolveTarget gives; no class in the tree has such a flag or target, and nothing tells what the flag is",
 'unnamed/TableToolboxController.java': "a second copy of Quickpoint's QPToolboxSmartphone (font, paragraph and shape tabs on BaseDragToolbox), over FontFormatPanel, ParagraphAlignmentPanel and ShapeFormatPanel",
 'unnamed/BaseToolboxHolder.java': "TableToolboxController's base, a second copy of quickcommon's BaseToolbox (QPToolboxSmartphone's base)",
 'com/qo/android/am/pdflib/pdf/JPXStream$*.java': 'JPXStream.java declares the same nested classes',
 'unnamed/TextSearch.java': 'a copy of app/FindManager',
 'unnamed/ObjectParser.java': 'a copy of pdf/Parser',
 'unnamed/FileScanner.java': "a copy of LocalFileSystem's file searcher",
 'unnamed/FileSearchAdapter.java': 'a copy of SearchListAdapter',
 'unnamed/FileSystemComparator.java': "a copy of SearchListAdapter's comparator",
 'unnamed/RecentDocsManager.java': 'a copy of engine/recentdocs/RecentFiles',
 'unnamed/RecentDocumentsFileSystem.java': 'a copy of engine/recentdocs/RecentDocumentsFileSystem',
 'unnamed/UriFileCache.java': 'a copy of FolderCache',
 'unnamed/FileListAdapter2.java': 'a copy of SearchResultsListAdapter',
 'unnamed/AccountStore.java': 'a copy of engine/remote/AccountManager',
 'unnamed/ErrorDialogs.java': 'a copy of com/lormelio/mx/ErrorHandler',
 'com/lormelio/mx/am/FilePreviewProvider.java': 'a content provider with no members of its own on a base, com.qo.android.previews.FilePreviewProvider, that is not in the tree under any name; nothing declares, queries or calls it, so nothing tells what it would serve',
 'com/qo/android/dialogs/SearchBar.java': "an older version of Quickword's find bar, which quickword/search/QWSearchBar on quickcommon/search/BaseSearchBar builds (the same dlg_search layout and ids); SearchBar searched through PageControl itself, the built bar through SearchController2 and has the replace row",
 'unnamed/LoadResolverTask.java': "RecentDocsManager's resolver loader; RecentDocsManager is a copy of engine/recentdocs/RecentFiles, which takes its resolver itself",
 'unnamed/DialogCancelListener3.java': "TextSearch's progress cancel; app/FindManager's own cancel listener does the same",
 'unnamed/CheckedChangeListener.java': "FileListAdapter2's checkbox listener; SearchResultsListAdapter$CheckBoxListener is the copy that builds",
 'com/qo/android/am/pdflib/render/RgxFontDict.java': 'nothing calls it; its glyph tables (rasterglyph C1, C2, D1, H1, H2, S1, T1, T2 and EdgeSet: the compressed raster glyphs of the eight base fonts) are data that is not in the tree; the viewer draws text with the platform fonts',
 'unnamed/InplaceEditorSyncRunnable.java': "needs the annotation editor (AnnotSelector's text-box editor), not in the tree",
 'unnamed/PageGestureHandler.java': 'document-editor touch code that needs BaseGestureHandler, PageData, PageFilter; nothing in the build creates it',
 'unnamed/FontBoldClickListener.java': "with FontItalic-, FontUnderline-, FontStrikeClickListener: FontFormatPanel's bold, italic, underline and strike buttons of the font tab (tab_sm_font_format); the ones that build are smtoolbox/FontFormatTab$1..$4, which send the same one-field change (FontFormatPanel, another version of FontFormatTab, is made only by TableToolboxController, a copy of QPToolboxSmartphone)",
 'unnamed/EditorColorClickListener.java': "FontFormatPanel's colour button; the one that builds is smtoolbox/FontFormatTab$7, which opens the toolbox's colour picker on the button's colour",
 'unnamed/FontSizeMenuClickListener.java': 'with FontSizeSelectListener2 and NumericStringComparator: the size list of another version of the word font tab (a BaseFormatPanel with sizes and colour and shading swatches); the size list that builds is quickword/ui/QWBaseFontFormatTab$2 with BaseFontFaceChoiceListener (this one also lists a size typed in, sorted by value)',
 'unnamed/FontItalicClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontUnderlineClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontStrikeClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontSizeSelectListener2.java': 'as FontSizeMenuClickListener',
 'unnamed/NumericStringComparator.java': 'as FontSizeMenuClickListener',
 'unnamed/SwatchColorClickListener.java': "that tab's colour swatch; the one that builds is QWBaseFontFormatTab$4",
 'unnamed/ShadingClickListener.java': "that tab's shading (highlight) swatch; the one that builds is QWBaseFontFormatTab$6",
 'unnamed/ResetFormatClickListener.java': "that tab's no-shading button; the one that builds is QWBaseFontFormatTab$5, which clears the highlight the same way",
 'unnamed/SpanRef.java': "nothing calls it; it reads the gap buffer (span starts, ends, flags, gap start and length) of a QOSpannableStringBuilder, a text builder of its own that is not in the tree (the platform's SpannableStringBuilder keeps those private): writing it means writing a whole spannable text store",
 'unnamed/ProportionalLineSpacing.java': "nothing sets a paragraph's line callback (ParagraphStyle2.lineCallback); it needs a LineCallback constructor of three values (mult, add, eas) that nothing maps to the eight spacing fields it reads (line spacing, space before and after, each with a percent flag, and two skip flags), and IntentUtils.convertSize, whose unit nothing tells; the running page's line spacing is DocumentCommandHandler's (the paragraph's multiple)",
 'unnamed/VisibleViewsLogger.java': "InsertShapeDialog's (part point); compiles as it is once that dialog does",
 'unnamed/NoFillClickListener.java': "ShapeFormatPanel's no-fill button (ShapeFormatPanel, another version of the shape tab ShapeFormatTab, is made only by the kept-out TableToolboxController); the one that builds is smtoolbox/ShapeFormatTab$2, which puts the same default colour on the fill button and takes the fill away",
 'com/qo/android/quicksheet/QSSheetGridControl.java': "a second copy of unnamed/SheetController (the grid's touches, headers and scrolling), whose own lines stand there",
 'com/qo/android/quicksheet/dragtoolbox/control/QSDragToolboxControl.java': 'a second copy of unnamed/FormatDragToolbox: the same four tabs (font, alignment, borders, cell) in the drag toolbox',
 'com/qo/android/quicksheet/tablettoolbox/control/**': 'QSTabletToolboxControl, the same four format tabs in the tablet toolbox: a second copy of unnamed/FormatDragToolbox',
 'unnamed/SheetSizeController.java': 'a second copy of dragtoolbox/control/QSCellTabControl (sizes, hiding, merging, auto-fit of the selection), for a SheetMenuView not in the tree',
 'unnamed/MergeCellsClickListener.java': "with AutoFitClickListener and NumberFormatClickListener: SheetSizeController's buttons, second copies of QSCellTabView's merge, auto-fit and number format buttons, which go through QSCellTabControl.toggleMerge, autoFit and openNumberFormat (the copies unmerge the merged areas the selection meets, the built one those that hold it)",
 'com/qo/android/quicksheet/dialogs/formatting/**': "second copies of handlers in the build: the number format listeners (category, decimals, negative numbers, currency entry, thousands, date, time) of NumberFormatDialog's IndexSpinnerListener, PairSpinnerListener, RowSpinnerListener, CurrencySpinnerListener, CheckboxChangeListener, StringSpinnerListener, SecondaryStringSpinnerListener; the font (face, size, style, colours), border (all, none, outline, colour) and alignment (horizontal, vertical, wrap) listeners of the format panel's font tab (QSFontFormatTabControl), border tab (QSBorderTabView) and alignment tab (QOAlignTabView), for dialogs (FontFormatDialog, QSBordersConfigStubDlg) not in the tree",
 'com/qo/android/quicksheet/toolbox/**': "QSGEDNumberFormatControl, the tablet toolbox's number format lists: a second copy of NumberFormatDialog",
 'unnamed/FontFormatPanel.java': "with FontNameClickListener, FontNameSelectListener, FontSizeClickListener, FontSizeSelectListener: a shape font panel (Quickpoint's ShapeFormatApplier), a second copy of quickpoint/smtoolbox/FontFormatTab's listeners FontFormatTab$1..$7 (name and size lists, bold, italic, underline, strike, colour)",
 'com/qo/android/quickcommon/actionbar/QSScrollPopupActionBar$1.java': "with $2, $3, $UndoRedoChecker and QSScrollPopupActionBar: the sheet's menu bar, second copies of unnamed/QuickSheetToolbox with its LongClickListener, ClickListener and ClickListener2 (undo and redo keep the bar open, row and column items follow the selection mode); the copy's UndoRedoChecker, which closes the bar two seconds after undo or redo, runs only when the bar is made with checkUndoRedo, which nothing asks for (QuickSheetToolbox keeps its unused fields)",
 'com/qo/android/quicksheet/dialogs/border/BorderControl.java': "the border dialog's panel (for a QSBordersConfigStubDlg not in the tree), a second copy of the format panel's border tab QSBorderTabView, which builds: the same chooser (BordersChooser, which both use), width picker, none/outer/inner buttons and colour button; this one reads the colours of whole rows and columns from a row/column format model (RowColumnInfo, RowRecord, BorderFormat, CellBorders) that the tree does not have, where the tab reads the cells' formats (BorderState)",
 'unnamed/BorderSwitchMap.java': "javac's switch table for a com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS enum (LEFT, TOP, RIGHT, BOTTOM, NONE, HORIZONTAL, VERTICAL) that is not in the tree, nor is the switch it served; nothing reads it. The border lines' sides are BorderSide (no NONE) and the chooser's listener is BordersListener",
 'com/qo/android/quickpoint/QuickpointView.java': "another version of the slide display, for another version of Quickpoint: it pages one slide at a time through a PageRenderer, with its own zoom steps and zoom controls (a ZoomController over Quickpoint, not the word editor's of that name; a ZoomControlHelper as its getZoomHelper), swipe and D-pad paging, a page indicator and clickable link spans, and calls Quickpoint members (beforeViewChange, onTapZoomDrawn, isTouchDelegated) that nothing else in the first commit calls. The copy that builds is the first commit's own display: SlideView, which thirteen first-commit handlers name and call (the first commit has no body for it; it is written from them, and they cast the film's children to it), with ZoomScales as Quickpoint.getZoomHelper (ZoomIn/ZoomOutClickListener), ZoomControlsHelper, SlideViewGestureListener and AutoHideRunnable's slide number. PageRenderer, ZoomControlHelper, TouchPoint, FormattedText, ThemeColors, MessageHandler and its scroll, highlight and indicator tasks are not in the tree",
 'com/qo/android/quickpoint/dialogs/QPEditDialog$2.java': 'another version of unnamed/EditTextSaveListener, the Save button of the shape text dialog (dlg_qp_edit), which builds: the same write of the text to the shape, dismiss and refresh; this one hands it on through interfaces (a receiver, a presenter) and a ChangeNotifier that are nowhere in the first commit, for a QPEditDialog it does not have. The dialog that builds is unnamed/EditTextDialog',
 'com/qo/android/quickpoint/dialogs/QPEditDialog$3.java': "another version of unnamed/EditTextCancelListener, that dialog's Cancel button (dismiss without saving), which builds",
 'unnamed/SetVisibilityNode.java': "a slide animation's set-visibility step: its AnimationBehavior and SetTimeNodeBehavior are not in the tree, ShapeProperties2 (the painter's render state) has no per-slide visibility, and nothing plays slide animations; nothing creates it",
 'unnamed/NewPresentationDialog.java': 'as NewPresentationMenu (part common)',
 'com/qo/android/quicksheet/dialogs/border/BordersImage.java': "BorderControl's width picker (a picture of the width that opens the list of widths in a dialog); the tab's width picker that builds is BordersSpinner, over the same thirteen widths",
}
pom = open('pom.xml').read()
block = pom[pom.index('<excludes>'):pom.index('</excludes>')]
out, cur = [], None
for line in block.splitlines():
    m = re.search(r'<!-- (kept out|part (\S+)):', line)
    if m:
        cur = 'kept out' if m.group(1) == 'kept out' else m.group(2)
        r = REASON.get(cur, ''); out.append('\n### %s\n\n%s.\n' % (cur, r[:1].upper() + r[1:]))
        continue
    m = re.search(r'<exclude>(.*?)</exclude>', line)
    if m and cur:
        out.append('- `%s`' % m.group(1) + (': ' + NOTE[m.group(1)] if m.group(1) in NOTE else ''))
text = re.sub(r'\n### [^\n]*\n\n[^\n]*\n(?=\n*###|\s*$)', '', '\n'.join(out) + '\n').strip() + '\n'
r = open('README.md').read()
a = r.index('<!-- excluded: generated from pom.xml -->')
b = r.index('<!-- end excluded -->')
r = r[:a] + '<!-- excluded: generated from pom.xml -->\n' + text + r[b:]
open('README.md', 'w').write(r)
