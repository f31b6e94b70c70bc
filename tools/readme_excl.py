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
 'unnamed/FontBoldClickListener.java': "with FontItalic-, FontUnderline-, FontStrikeClickListener: FontFormatPanel's bold, italic, underline and strike buttons of the font tab (tab_sm_font_format); the ones that build are smtoolbox/FontFormatTab$1..$4, which send the same one-field change (FontFormatPanel, another version of FontFormatTab, is made only by TableToolboxController, a copy of QPToolboxSmartphone)",
 'unnamed/EditorColorClickListener.java': "FontFormatPanel's colour button; the one that builds is smtoolbox/FontFormatTab$7, which opens the toolbox's colour picker on the button's colour",
 'unnamed/FontSizeMenuClickListener.java': "with FontSizeSelectListener2 and NumericStringComparator: the size list of another version of the word font tab (a BaseFormatPanel with sizes and colour and shading swatches); the size list that builds is quickword/ui/QWBaseFontFormatTab$2 with BaseFontFaceChoiceListener (this one also lists a size typed in, sorted by value)",
 'unnamed/FontItalicClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontUnderlineClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontStrikeClickListener.java': 'as FontBoldClickListener',
 'unnamed/FontSizeSelectListener2.java': 'as FontSizeMenuClickListener',
 'unnamed/NumericStringComparator.java': 'as FontSizeMenuClickListener',
 'unnamed/SwatchColorClickListener.java': "that tab's colour swatch; the one that builds is QWBaseFontFormatTab$4",
 'unnamed/ShadingClickListener.java': "that tab's shading (highlight) swatch; the one that builds is QWBaseFontFormatTab$6",
 'unnamed/ResetFormatClickListener.java': "that tab's no-shading button; the one that builds is QWBaseFontFormatTab$5, which clears the highlight the same way",
 'com/qo/android/quickcommon/tablettoolbox/BaseFormatTabletToolbox.java': "the tablet format toolbox: nothing creates it (no screen shows a tablet toolbox, and its layout ged_tablet_format_toolbox is not in the first commit); it needs ColorPickerViewTablet, NumberingPicker, ColorMode and a toolbox interface of some 25 picker methods under the name ToolboxListener, which here is another, one-method interface",
 'unnamed/ThumbnailHelper.java': 'nothing calls it; its three implementations (ViewImpl, ViewImplApi14, ViewImplLegacy) are not in the tree and nothing tells what they draw',
 'unnamed/ColorSpan.java': "a night-colour render context that nothing creates; it overrides five drawing members and a TextAttributes type that the word layout's RenderContext does not have",
 'unnamed/SpanRef.java': 'nothing calls it; it reads the gap buffer of a QOSpannableStringBuilder, which is not in the tree',
 'unnamed/TextStyleSource.java': 'nothing calls it; its TextStyle is not in the tree',
 'unnamed/LinkUrlFilter.java': 'nothing calls it; its LinkUrlBuilder is not in the tree and nothing tells what URL it builds',
 'unnamed/InstanceHolder.java': 'nothing calls it; the SharedState it holds is not in the tree and nothing tells what it is',
 'unnamed/AbstractPropertiesWrapper.java': 'with PropertySetWrapper: nothing calls them; the PropertySet they wrap is not in the tree and nothing tells what it holds',
 'unnamed/PropertySetWrapper.java': 'as AbstractPropertiesWrapper',
 'unnamed/DashedBorderDrawable.java': 'nothing calls it; its base SizedDrawable is not in the tree',
 'unnamed/ProportionalLineSpacing.java': "nothing sets a paragraph's line callback; it needs the line and paragraph spacing fields of a LineCallback that the word layout's does not have, and IntentUtils.convertSize",
 'unnamed/VisibleViewsLogger.java': "InsertShapeDialog's (part point); compiles as it is once that dialog does",
 'unnamed/NewPresentationMenu.java': "Quickpoint's New would open it (the running one opens the file manager through MenuActionHandler.createNewDocument); it needs NewPresentationDialog (part point) with its bases NewDocumentMenu and NewDocumentDialog, not in the tree, and a Quickpoint that can save under a template's name (setSavedPath, runSaveAction) and open a new presentation, which it cannot yet",
 'unnamed/NoFillClickListener.java': "ShapeFormatPanel's no-fill button (part point; ShapeFormatPanel is another version of the shape tab ShapeFormatTab, made only by the kept-out TableToolboxController); the shape tab's own no-fill handler is smtoolbox/ShapeFormatTab$2 (part point), and the running tab's layout has no no-fill button",
 'unnamed/TableLayoutTab.java': "the word editor's table layout tab: it stands on AbstractSpacingPanel (part word: ToolbarCallbacks is not in the tree) and nothing shows table tabs (TableToolboxController is kept out)",
 'unnamed/TableStylesTab.java': "the word editor's table styles tab: its TableStyleClickListener (part word) needs table style commands (getCurrentTable, applyTableStyle) that the editor's undo manager does not have; nothing shows table tabs",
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
