"""Rewrites the README's list of sources outside the build from pom.xml's exclude groups."""
import re
REASON = {
 'kept out': 'second copies of classes that another file already declares; the other copy builds',
 'start': 'start-up screens around the file manager that wait on classes of the file manager part',
 'fm': 'file manager screens and engine pieces that still use missing classes',
 'fm-remote': 'remote-account screens and requests that still use missing classes',
 'fm-tablet': 'tablet file manager pieces that still use missing classes',
 'common': 'shared office pieces that nothing in the build creates or calls (the scroll popup action bars, BaseFormatTabletToolbox, InsertShapeDialog, ColorSpan...) or that wait for editor classes still missing in other parts',
 'word': "the first commit's own selection and input engine of the word editor (SelectionController, EditorInputHandler, ReflowPageDelegate, TapHandler, the layout tree) and its toolbox format tabs, replace bar and undo controls, which need dozens of missing classes; the running Quickword edits through PageControl",
 'sheet': "pieces of the spreadsheet editor that the running Quicksheet neither creates nor reaches, and that use classes not in the tree: QSSheetGridControl (a second copy of SheetController whose moved lines stand there), QSDragToolboxControl and QSTabletToolboxControl (second copies of FormatDragToolbox), SheetSizeController and its click listeners (a second copy of QSCellTabControl), QSGEDNumberFormatControl, QSMenu/QSMenuItem/QSSubMenu (the screen uses Android's options menu), FontFormatPanel and the font, border and formatting dialog listeners of dialogs the first commit neither has nor opens (the format panel's tabs do that work), the border appliers; the word editor's table-cell updates stand here too",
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
 'unnamed/ChartSeriesController.java': 'nothing creates it; its series-type test reads members whose meaning the code hides',
 'unnamed/SeriesReferenceUpdater.java': 'only ChartSeriesController makes it',
 'unnamed/SaveTask.java': "nothing creates it; saving goes through OfficeActivity's FileSaveTask",
 'unnamed/PageGestureListener.java': 'the same gesture listener as quickword/TapHandler, under another name',
 'com/qo/android/quickword/dialogs/QWResizeImageDlg$1.java': "the resize dialog's listeners, which ResizeImageDialog's named listeners already are",
 'com/qo/android/quickword/ui/GEDQWFontFormatTab$1.java': "a second copy of QWBaseFontFormatTab$6 (the font tab's highlight button) for a tablet tab GedFontFormatTab that is not in the tree",
 'com/qo/android/quickword/ui/QWAbstractFontFormatTab$2.java': "with $3..$6: second copies of QWBaseFontFormatTab$2..$6 (font face, font name, colour, no highlight, highlight), for an AbstractFontFormatTab that is not in the tree; theirs pass a null context and $4/$6 only clear a listener",
 'com/qo/android/quickword/ui/QWParagraphTab$2.java': "with $3..$8: second copies of ParagraphToolbar's JustifyClickListener (JustifyClickListener.2.java), IndentClickListener (here with spacing buttons), BulletClickListener2, TableFirstCommandListener, TableLineStyleToggleListener, TableSecondCommandListener and TableThirdCommandListener, for a ParagraphTab that is not in the tree",
 'unnamed/ParagraphAlignmentPanel.java': "a second copy of Quickpoint's paragraph tab smtoolbox/ParagraphFormatTab (the same layout tab_sm_paragraph_format, alignment codes and vertical alignment), with bullet/numbering toggles beside it; Quickword's bullets and numbering are ParagraphToolbar's",
 'unnamed/BulletClickListener.java': "ParagraphAlignmentPanel's; the bullets toggle that builds is BulletClickListener2 (ParagraphToolbar): this one restores a list type, that one a level",
 'unnamed/NumberingClickListener.java': "ParagraphAlignmentPanel's; the numbering toggle that builds is TableLineStyleToggleListener (ParagraphToolbar)",
 'unnamed/BulletMoreClickListener.java': "ParagraphAlignmentPanel's; the bullets list button that builds is TableFirstCommandListener (ParagraphToolbar, the NumberingPickerView)",
 'unnamed/NumberingMoreClickListener.java': "ParagraphAlignmentPanel's; the numbering list button that builds is TableSecondCommandListener",
 'unnamed/JustifyClickListener.java': "ParagraphAlignmentPanel's justify button; the one that builds is JustifyClickListener.2.java (ParagraphToolbar), which sets the style's alignment, where this one only marks the grid",
 'unnamed/FormatChangeListener.java': "ParagraphAlignmentPanel's list menu listener; the one that builds is BulletStateListener (ParagraphToolbar)",
 'unnamed/TableToolboxController.java': "a second copy of Quickpoint's QPToolboxSmartphone (font, paragraph and shape tabs on BaseDragToolbox), over FontFormatPanel, ParagraphAlignmentPanel and ShapeFormatPanel",
 'unnamed/BaseToolboxHolder.java': "TableToolboxController's base, a second copy of quickcommon's BaseToolbox (QPToolboxSmartphone's base)",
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
 'com/lormelio/mx/am/FilePreviewProvider.java': 'a content provider with no members of its own on a base, com.qo.android.previews.FilePreviewProvider, that is not in the tree under any name; nothing declares, queries or calls it, so nothing tells what it would serve',
 'unnamed/ActionDelegate.java': "with ActionDelegateAlt/Two/Three/Four, ClearAction(Alt), InputMethodPickerAction, ChoiceDialogListener(Alt): the context-menu items and choice listener of unnamed/EditorInputHandler (the word editor's own input handler, still out), which nothing creates yet; they come in with it",
 'unnamed/BackClickListener.java': 'with CancelClickListener, CategoryDismissListener: listeners of InsertShapeDialog (the shape dialog); they come in with it',
 'unnamed/EditorMenuClickListener.java': "the web-search button of unnamed/SelectionController's selection menu (still out); comes in with it",
 'unnamed/ReflowToolbarClickListener.java': "unnamed/ReflowToolbar's listener (the reading view's toolbar, still out); comes in with it",
 'unnamed/EncodingAlertDialog.java': "its choices are unnamed/EncodingChoiceListener's (word group), which waits on Quickword's discard-and-close; nothing opens it",
 'com/qo/android/dialogs/SearchBar.java': "an older version of Quickword's find bar, which quickword/search/QWSearchBar on quickcommon/search/BaseSearchBar builds (the same dlg_search layout and ids); SearchBar searched through PageControl itself, the built bar through SearchController2 and has the replace row",
 'unnamed/LoadResolverTask.java': "RecentDocsManager's resolver loader; RecentDocsManager is a copy of engine/recentdocs/RecentFiles, which takes its resolver itself",
 'unnamed/DialogCancelListener3.java': "TextSearch's progress cancel; app/FindManager's own cancel listener does the same",
 'unnamed/CheckedChangeListener.java': "FileListAdapter2's checkbox listener; SearchResultsListAdapter$CheckBoxListener is the copy that builds",
 'com/lormelio/mx/mbrowser/FileSearchAsyncTask.java': 'needs the missing MbHomeActivity screen and an mb_file_item layout the first commit does not have; nothing calls it',
 'com/lormelio/mx/mbrowser/FileSearchResultListener.java': 'as FileSearchAsyncTask',
 'com/lormelio/mx/mbrowser/MbFolderAdapter.java': 'as FileSearchAsyncTask',
 'com/qo/android/am/pdflib/render/RgxFontDict.java': 'nothing calls it and its raster-font data classes are not in the tree; the viewer draws text with the platform fonts',
 'unnamed/InplaceEditorSyncRunnable.java': "needs the annotation editor (AnnotSelector's text-box editor), not in the tree",
 'unnamed/PageGestureHandler.java': 'document-editor touch code that needs BaseGestureHandler, PageData, PageFilter; nothing in the build creates it',
 'unnamed/PageLoader.java': "the word page view's loader, waits on the first commit's layout tree",
 'unnamed/PageUpdater.java': "the word page view's updater, waits on the first commit's layout tree",
 'com/qo/android/quicksheet/menu/**': 'nothing calls QSMenu, QSMenuItem, QSSubMenu, and QSMenuItem lacks MenuItem\'s newer methods',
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
