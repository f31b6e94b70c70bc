"""Rewrites the README's list of sources outside the build from pom.xml's exclude groups."""
import re
REASON = {
 'kept out': 'second copies of classes that another file already declares; the other copy builds',
 'start': 'start-up screens around the file manager that wait on classes of the file manager part',
 'fm': 'file manager screens and engine pieces that still use missing classes',
 'fm-remote': 'remote-account screens and requests that still use missing classes',
 'fm-tablet': 'tablet file manager pieces that still use missing classes',
 'common': 'shared office pieces that nothing in the build creates or calls (AttachmentSaveDlg$N, dialogs/SearchBar, the scroll popup action bars, MotionRecognitionTiltEngine, BaseFormatTabletToolbox, the Numbering views, InsertShapeDialog, ColorSpan...) or that wait for editor classes still missing in other parts',
 'word': "the first commit's own selection and input engine of the word editor (SelectionController, EditorInputHandler, ReflowPageDelegate, TapHandler, the layout tree) and its toolbox format tabs, replace bar and undo controls, which need dozens of missing classes; the running Quickword edits through PageControl",
 'sheet': "pieces of the spreadsheet editor that need classes not in the tree and that nothing in the build calls: the border dialog's widgets (BorderControl, BordersImage, BordersSpinner; the border tab's QSBorderChooserView and QSBorderSpinner, written for this project, still do their work), the formula-mode selection view, the chart series controller, the background save task, the resize handle, javac's switch table for a missing enum and an image-options holder; the word editor's table-cell updates stand here too",
 'point': "the first commit's original presentation editor design (QuickpointView, SelectionController, in-place editing, PPTXShapePainter, ParagraphProperties), which the running Quickpoint does not use, and toolbox pieces that wait for missing classes",
 'pdf': 'PDF viewer pieces that nothing in the build opens',
 'shared': 'shared helpers that still use missing classes',
}
# why a file stays out, where one reason is known for it alone
NOTE = {
 'com/qo/android/quicksheet/dialogs/fxbuilder/QSFXOperationsBar$1.java': "with $2..$9: second copies of FormulaKeypad's key listeners, for a QSFXOperationsBar that is not in the tree",
 'com/qo/android/quicksheet/dialogs/fxbuilder/QSFormulaBuilderWindow$2.java': "with $3..$10: second copies of FunctionBuilderPanel's listeners, for a QSFormulaBuilderWindow that is not in the tree",
 'com/qo/android/quicksheet/selection/fx/**': 'its base SelectionView, FXSelectionModel and SelectionRange are not in the tree; nothing creates it',
 'unnamed/ImageOptions.java': 'nothing uses it; its field types exist nowhere in the tree',
 'unnamed/ChartSeriesController.java': 'nothing creates it; its series-type test reads members of XPOISeries whose meaning the code hides (a_29().n())',
 'unnamed/SeriesReferenceUpdater.java': 'only ChartSeriesController makes it',
 'unnamed/SaveTask.java': "nothing creates it; saving goes through OfficeActivity's FileSaveTask",
 'unnamed/PageGestureListener.java': 'the same gesture listener as quickword/TapHandler, under another name',
 'com/qo/android/quickword/dialogs/QWResizeImageDlg$1.java': "the resize dialog's listeners, which ResizeImageDialog's named listeners already are",
 'unnamed/ReflowPageDelegate.java': 'needs DrawDelegate, PageLayoutDelegate, the column resizer and the selection/cursor drawers, none in the tree',
 'unnamed/LayoutSwitcher.java': 'as ReflowPageDelegate',
 'unnamed/LayoutSwitchFinisher.java': 'as ReflowPageDelegate',
 'com/qo/android/text/QOEditTextWidget.java': 'a hidden in-place EditText editor that no layout or code uses',
 'com/qo/android/quickword/editors/QOEditTextWidget.java': 'as text/QOEditTextWidget',
 'com/qo/android/quickword/MVDocAdapter.java': 'an adapter of a document architecture that is not in the tree',
 'com/qo/android/quickwordx/**': 'as MVDocAdapter',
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
 'com/lormelio/mx/am/FilePreviewProvider.java': 'its base class com.qo.android.previews.FilePreviewProvider is not in the tree; nothing declares or calls it',
 'com/lormelio/mx/mbrowser/FileSearchAsyncTask.java': 'needs the missing MbHomeActivity screen and an mb_file_item layout the first commit does not have; nothing calls it',
 'com/lormelio/mx/mbrowser/FileSearchResultListener.java': 'as FileSearchAsyncTask',
 'com/lormelio/mx/mbrowser/MbFolderAdapter.java': 'as FileSearchAsyncTask',
 'com/qo/android/am/pdflib/app/PreviewDialog.java': 'print preview: nothing opens it, and PrintManager, which gives its pages, is not in the tree',
 'com/qo/android/am/pdflib/app/PageLoader.java': 'print preview pages (see PreviewDialog)',
 'com/qo/android/am/pdflib/app/PageUpdater.java': 'print preview pages (see PreviewDialog)',
 'com/qo/android/am/pdflib/render/RgxFontDict.java': 'nothing calls it and its raster-font data classes are not in the tree; the viewer draws text with the platform fonts',
 'unnamed/InplaceEditorSyncRunnable.java': "needs the annotation editor (AnnotSelector's text-box editor), not in the tree",
 'unnamed/PageGestureHandler.java': 'document-editor touch code that needs BaseGestureHandler, PageData, PageFilter, EditorRelayoutTask; nothing in the build creates it',
 'unnamed/PageLoader.java': "the word page view's loader, waits on the first commit's layout tree",
 'unnamed/PageUpdater.java': "the word page view's updater, waits on the first commit's layout tree",
 'com/qo/android/quicksheet/QSSheetGridControl.java': 'a second copy of unnamed/SheetController (the grid\'s touches, headers and scrolling), whose own lines stand there',
 'com/qo/android/quicksheet/dragtoolbox/control/QSDragToolboxControl.java': 'a second copy of unnamed/FormatDragToolbox: the same four tabs (font, alignment, borders, cell) in the drag toolbox',
 'com/qo/android/quicksheet/tablettoolbox/control/**': 'QSTabletToolboxControl, the same four format tabs in the tablet toolbox: a second copy of unnamed/FormatDragToolbox',
 'unnamed/SheetSizeController.java': 'a second copy of dragtoolbox/control/QSCellTabControl (sizes, hiding, merging, auto-fit of the selection), for a SheetMenuView not in the tree',
 'unnamed/MergeCellsClickListener.java': 'with AutoFitClickListener and NumberFormatClickListener: SheetSizeController\'s buttons, second copies of QSCellTabView\'s merge, auto-fit and number format buttons, which go through QSCellTabControl.toggleMerge, autoFit and openNumberFormat (the copies unmerge the merged areas the selection meets, the built one those that hold it)',
 'com/qo/android/quicksheet/dialogs/formatting/**': "second copies of handlers in the build: the number format listeners (category, decimals, negative numbers, currency entry, thousands, date, time) of NumberFormatDialog's IndexSpinnerListener, PairSpinnerListener, RowSpinnerListener, CurrencySpinnerListener, CheckboxChangeListener, StringSpinnerListener, SecondaryStringSpinnerListener; the font (face, size, style, colours), border (all, none, outline, colour) and alignment (horizontal, vertical, wrap) listeners of the format panel's font tab (QSFontFormatTabControl), border tab (QSBorderTabView) and alignment tab (QOAlignTabView), for dialogs (FontFormatDialog, QSBordersConfigStubDlg) not in the tree",
 'com/qo/android/quicksheet/toolbox/**': "QSGEDNumberFormatControl, the tablet toolbox's number format lists: a second copy of NumberFormatDialog",
 'unnamed/FontFormatPanel.java': "with FontNameClickListener, FontNameSelectListener, FontSizeClickListener, FontSizeSelectListener: a shape font panel (Quickpoint's ShapeFormatApplier), a second copy of quickpoint/smtoolbox/FontFormatTab's listeners FontFormatTab$1..$7 (name and size lists, bold, italic, underline, strike, colour)",
 'com/qo/android/quickcommon/actionbar/QSScrollPopupActionBar$1.java': "with $2, $3, $UndoRedoChecker and QSScrollPopupActionBar: the sheet's menu bar, second copies of unnamed/QuickSheetToolbox with its LongClickListener, ClickListener and ClickListener2 (undo and redo keep the bar open, row and column items follow the selection mode); the copy's UndoRedoChecker, which closes the bar two seconds after undo or redo, runs only when the bar is made with checkUndoRedo, which nothing asks for (QuickSheetToolbox keeps its unused fields)",
 'com/qo/android/quicksheet/dialogs/border/BorderControl.java': "the border dialog's widget, for a QSBordersConfigStubDlg that is not in the tree; BordersImage and BordersSpinner are its width pickers (BorderSpinnerListener is missing)",
 'unnamed/BorderSwitchMap.java': "javac's switch table for a BordersChangeListener.AFFECTED_BORDERS enum that is not in the tree; nothing reads it",
 'unnamed/ResizeHandle.java': 'needs CellRect and a render view, not in the tree; nothing creates it',
 'unnamed/CellGroup.java': "the word editor's table cells: needs CellNode, not in the tree",
 'unnamed/TableCellUpdate.java': "the word editor's table-cell updates: need MVBaseEditor.insertCell, removeCell and setCellProperties of a page editor not in the tree (also TableCellPropertiesUpdate, TableCellStyle with its CellShading)",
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
