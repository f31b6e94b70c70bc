/*
 * Drives the number-format picker for the spreadsheet cell under the grid cursor. It offers a
 * top-level list of format types, then a detail panel per type with selectors for decimal places,
 * separator, negative style, currency symbol, or date and time pattern, plus Back, Done and Cancel
 * buttons. Picking a type calls onToolboxItemClicked, which applies General or Text at once and
 * otherwise inflates the matching panel into the detail toolbox and wires its selectors to a
 * UniversalListener. Each selector change calls applyFormat, which copies widget state into the
 * shared NumberFormatSettings, builds a format code through OptionLists and sends it to the sheet,
 * so the cell previews every change live. Back and Cancel reapply the code captured at
 * construction to undo those previews, and Done applies the current choice once more.
 */
package com.qo.android.quicksheet.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOToolboxClickListener;
import com.qo.android.quickcommon.actionbar.QOVerticalToolbox;
import com.qo.android.quickcommon.toolbox.QOSelectorView;
import com.qo.android.quicksheet.QSSheetGridControl;

import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.CurrencyLocales;
import unnamed.CurrencySymbols;
import unnamed.SelectionListener;
import unnamed.LocaleIds;
import unnamed.NumberFormatChoiceListener;
import unnamed.NumberFormatEntry;
import unnamed.NumberFormatSettings;
import unnamed.NumberFormatTarget;
import unnamed.OptionLists;
import unnamed.SheetCell;

/**
 * Serves as the click listener for the detail panel's Back, Done and Cancel buttons and as the
 * item listener of the top-level type list. The constructor captures the format code to restore,
 * so Back and Cancel return to the format in place when this instance was built.
 */
public class QSGEDNumberFormatControl implements OnClickListener, QOToolboxClickListener {

    /**
     * Shared with the caller: it seeds the selectors when a panel opens and receives the chosen
     * values in applyFormat, whose second pass builds the format code from these fields alone.
     */
    private NumberFormatSettings settings;

    private View                anchorView;

    /**
     * Format type last picked in the top-level list. Judging by the OptionLists builder each case
     * calls, the switches use 0 general, 1 number, 2 currency, 3 accounting, 4 date, 5 time, 6
     * percentage, 7 scientific and 8 text.
     */
    private int                 formatType;

    /**
     * Thousands-separator checkbox; assigned only when the number panel (type 1) is built, and
     * read only for that type.
     */
    private CheckBox            useSeparator;

    /**
     * Decimal-places selector whose items are "0" to "30", so its selected position is used
     * directly as the number of decimal places everywhere in this class.
     */
    QOSelectorView              decimalSelector;

    /**
     * Negative-style selector holding the four samples built by populateNumberSamples; its
     * selected position is stored as settings.negativeStyle.
     */
    QOSelectorView              negativeSelector;

    /**
     * Currency symbol selector whose items are the keys of formatEntries in the map's insertion
     * order; position 1 is the automatic entry.
     */
    QOSelectorView              symbolSelector;

    /**
     * Date selector; its position indexes OptionLists.dateFormats, and applyFormat copies the
     * pattern there into settings.formatCode.
     */
    QOSelectorView              dateSelector;

    /**
     * Time selector; its position indexes OptionLists.timeFormats, and applyFormat copies the
     * pattern there into settings.formatCode.
     */
    QOSelectorView              timeSelector;

    /**
     * Cell at the grid cursor when this control was built; populateNumberSamples computes its
     * sample numbers only while this is non-null.
     */
    private SheetCell           cell;

    /**
     * Format code held by the settings at construction; applyOriginalFormat reapplies it to undo
     * live previews.
     */
    private String              originalFormat;

    private int                 initialFormatId = -1;

    /**
     * Receives every format code. The constructor also casts it to QSSheetGridControl to find the
     * cursor cell, so any other implementation fails there with a ClassCastException.
     */
    private NumberFormatTarget  sheetControl;

    /**
     * Top-level list of format types; this object is registered as its item listener.
     */
    private QOVerticalToolbox   toolbox;

    /**
     * Hosts the per-type detail panel set by onToolboxItemClicked; it is built with a null item
     * listener because the panel's own buttons call onClick.
     */
    private QOVerticalToolbox   detailToolbox;

    /**
     * Fetched once from the anchor's context; used to inflate every detail panel.
     */
    private LayoutInflater      inflater;

    /**
     *  Stores the currency symbol entries that might appear in the currency or accounting dialog
     */
    private LinkedHashMap formatEntries;

    /* Sample date used for previewing the date and time formats to the user.
     */
    private static final Date   BASIS_DATE      = new GregorianCalendar(2009, 11,
                                                        7, 13, 30, 552).getTime();

    /**
     * Captures the starting type and code before anything can change them, swaps the won sign in
     * the settings, looks up the cursor cell and builds both toolboxes; the detail toolbox stays
     * empty until a type is picked.
     */
    public QSGEDNumberFormatControl(View anchor, NumberFormatTarget control, NumberFormatSettings set) {
        anchorView = anchor;
        sheetControl = control;
        settings = set;
        this.initialFormatId = settings.formatType;
        // Copied before any preview runs, because applyFormat overwrites settings.formatCode for
        // the date and time types.
        this.originalFormat = settings.formatCode;

        if (settings.currencySymbol.equals(CurrencySymbols.wonCorrectSign)) {
            /* If user set 'won' format prior to opening this dialog, replace the proper 'won'
             * character with the one used by the dialog.
             */
            settings.currencySymbol = CurrencySymbols.wonIncorrectSign;
            // The symbol name gets the same swap so it stays consistent with currencySymbol;
            // populateCurrencySymbols preselects an entry by comparing its name with
            // settings.symbolName.
            settings.symbolName = settings.symbolName.replace(CurrencySymbols.wonCorrectSign,
                    CurrencySymbols.wonIncorrectSign);
        }

        // set the current cell based on where the cursor is
        cell = ((QSSheetGridControl) sheetControl).getCellGrid().getCell(((QSSheetGridControl) sheetControl).getCellGrid().getCursorRow(),
                        ((QSSheetGridControl) sheetControl).getCellGrid().getCursorColumn());
        // Must be set before a type is picked, since onToolboxItemClicked and createTimeFormatView
        // inflate through it.
        inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds the top-level type list; it needs anchorView already assigned because it reads
        // the anchor's context and resources.
        initNumberFormatList();

        // Uses the same layout resources as the top-level list, but its content is replaced by
        // setCustomView for each picked type.
        detailToolbox = new QOVerticalToolbox(anchorView, null, new QOVerticalToolbox.LayoutInfo(
                ResourceHelper.getLayoutId("ged_actionbar_dd_layout"),
                ResourceHelper.getLayoutId("ged_actionbar_dd_item_layout"),
                ResourceHelper.getDrawableId("ged_actionbar_devider"),
                ResourceHelper.getLayoutId("sm_toolbar_custom_view"),
                ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_arrow"), -1,
                android.R.color.transparent));
        detailToolbox.setScrollViewBackground(ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_background"));
    }

    /**
     * Finds the locale id for a currency entry. If the entry equals the currency symbol of the
     * user's current locale, that locale is used; otherwise the available locale whose currency
     * symbol and display name match the entry is used.
     *
     * @return the locale id, or -1 if no locale matches
     */
    private static int findLocaleId(Context ctx, String symbol) {
        // Stays -1 when nothing matches; LocaleIds.getId is consulted only for a found locale.
        int id = -1;

        Locale[] locales = Locale.getAvailableLocales();
        Locale foundLocale = null;

        if (locales != null) {
            // A bare symbol equal to the device locale's currency symbol short-circuits the
            // search, so the device locale wins over any other locale sharing that symbol.
            if (symbol.equals(NumberFormat.getInstance(ctx.getResources().getConfiguration().locale).getCurrency().getSymbol())) {
                foundLocale = ctx.getResources().getConfiguration().locale;
            } else {
                for (Locale l : locales) {
                    // Other entries must equal the locale's currency symbol, one space and its
                    // display name exactly: for a locale with symbol S and display name N only "S
                    // N" matches. The first match in getAvailableLocales order is taken.
                    String locName = CurrencyLocales.getCurrencySymbol(l) + " " + l.getDisplayName();
                    if (symbol.equals(locName)) {
                        foundLocale = l;
                        break;
                    }
                }
            }
        }

        if (foundLocale != null) {
            id = LocaleIds.getId(foundLocale);
        }

        return id;
    }

    /**
     * @return the time format view
     */
    private View createTimeFormatView() {
        // Inflates the one-row layout; its time_item row carries the label, and the layout's value
        // view becomes the time selector.
        View view = inflater.inflate(ResourceHelper.getLayoutId("ged_time_format_layout"), null);
        View timeIsItem = view.findViewById(ResourceHelper.getViewId("time_item"));

        TextView label = (TextView) timeIsItem.findViewById(ResourceHelper.getViewId("label"));
        label.setText(ResourceHelper.getStringId("format_type"));

        timeSelector = (QOSelectorView) view.findViewById(ResourceHelper.getViewId("value"));
        timeSelector.setDropdownTitle(ResourceHelper.getStringId("format_time_type"));
        timeSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelector.onClick();
            }
        });

        // One preview per pattern in OptionLists.timeFormats, rendered from the fixed BASIS_DATE,
        // so list position equals the pattern index that applyFormat reads back.
        String[] timeOptions = new String[OptionLists.timeFormats.size()];
        for (int i = 0; i < timeOptions.length; i++) {
            timeOptions[i] = OptionLists.formatTimeSample(i, BASIS_DATE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                android.R.layout.simple_spinner_item, timeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        timeSelector.setAdapter(adapter);
        int pos = OptionLists.indexOfTimeFormat(settings.formatCode);
        // A negative index means the current code was not found among the time patterns; the first
        // pattern is preselected instead.
        if (pos < 0) {
            pos = 0;
        }
        timeSelector.setSelection(pos);
        return view;
    }

    /**
     * Set the spinner items to reflect the sample numbers of the negative number styles.
     *
     * @param typeFormat - the format type
     */
    private void populateNegativeSamples(int typeFormat) {
        // An empty symbol with locale id -1 makes populateNumberSamples show samples without any
        // currency symbol. decimalSelector and negativeSelector must already be assigned, and for
        // type 1 useSeparator as well.
        populateNumberSamples(settings.decimalPlaces, settings.negativeStyle, "", -1, typeFormat);
        negativeSelector.setSelection(settings.negativeStyle);
    }

    /**
     * Rebuilds the four negative-style samples: it formats one value in the device locale, then
     * decorates each copy with symbol, parentheses or a [Red] marker. Entry order matters, because
     * the selected position is stored as settings.negativeStyle.
     */
    private void populateNumberSamples(int decimals, int negative, String symbol,
            int localeId, int formatType) {

        // find if the locale puts the currency symbol first or second, then add the symbol accordingly
        boolean symbolFirst = LocaleIds.isSymbolFirst(LocaleIds.getLocale(localeId));

        // Digits appended after the decimal point are 0, 1, 2 and so on: decimals 3 gives "012"
        // and the value -1234.012, while 0 gives "-1234.", which parseDouble still reads as
        // -1234.0.
        StringBuffer decimalFormat = new StringBuffer();

        for (int i = 0; i < decimals; i++) {
            decimalFormat.append(i);
        }

        // The shown fraction digits come from the decimal selector's position, not from the
        // decimals argument, which only supplies the sample digits.
        int position = decimalSelector.getSelectedItemPosition();
        String[] numberOptions = new String[4];
        for (int i = 0; i < numberOptions.length; i++) {
            NumberFormat numberFormat = NumberFormat.getInstance(anchorView.getContext()
                            .getResources().getConfiguration().locale);

            if (cell != null) {
                // Grouping is switched only for the number type; other types keep the locale's
                // default grouping.
                if (formatType == 1) {
                    numberFormat.setGroupingUsed(useSeparator.isChecked());
                }
                numberFormat.setMaximumFractionDigits(position);
                // parseDouble always reads '.' as the decimal point; only the output follows the
                // locale. With position 2, in a locale using ',' grouping and '.' decimals,
                // -1234.012 is shown as "-1,234.01".
                numberOptions[i] = numberFormat.format(Double.parseDouble("-1234." + decimalFormat.toString()));
            }
        }
        String sym = "";
        // Locale id -1, as passed by populateNegativeSamples, hides the symbol even when one is
        // given.
        if (localeId == -1) {
            sym = "";
        } else {
            sym = symbol;
        }
        // substring(1) drops the first formatted character, the minus sign when the locale writes
        // it first, so entries 1 to 3 show a positive number. With no symbol, symbol-first
        // placement and the sample above, the entries become " -1,234.01", "1,234.01[Red]",
        // "(1,234.01)" and "(1,234.01)[Red]".
        if (symbolFirst) {
            numberOptions[0] = sym + " " + numberOptions[0];
            numberOptions[1] = sym + numberOptions[1].substring(1) + "[Red]";
            numberOptions[2] = "(" + sym + numberOptions[2].substring(1) + ")";
            numberOptions[3] = "(" + sym + numberOptions[3].substring(1) + ")[Red]";
        } else {
            // When the symbol follows the number, it comes after a space on entries 0 and 1 and
            // directly before the closing parenthesis on entries 2 and 3.
            numberOptions[0] = numberOptions[0] + " " + sym;
            numberOptions[1] = numberOptions[1].substring(1) + " " + sym + " [Red] ";
            numberOptions[2] = "(" + numberOptions[2].substring(1) + sym + ")";
            numberOptions[3] = "(" + numberOptions[3].substring(1) + sym + ") [Red]";
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                android.R.layout.simple_spinner_item, numberOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is replaced on each rebuild, so the style is reselected right after to keep
        // the same position highlighted.
        negativeSelector.setAdapter(adapter);
        negativeSelector.setSelection(negative);
    }

    /**
     * Initializes the top-most number-format list with all the number formats
     */
    private void initNumberFormatList() {
        // Registers the device locale with LocaleIds before any currency or sample lookup runs.
        LocaleIds.setCurrentLocale(anchorView.getContext().getResources().getConfiguration().locale);

        toolbox = new QOVerticalToolbox(anchorView, this, new QOVerticalToolbox.LayoutInfo(
                ResourceHelper.getLayoutId("ged_actionbar_dd_layout"),
                ResourceHelper.getLayoutId("ged_actionbar_dd_item_layout"),
                ResourceHelper.getDrawableId("ged_actionbar_devider"),
                ResourceHelper.getLayoutId("sm_toolbar_custom_view"),
                ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_arrow"), -1,
                android.R.color.transparent));
        toolbox.setScrollViewBackground(ResourceHelper.getDrawableId("ged_actionbar_dd_quicksheet_background"));

         // One list item per string of the number_formats array, each with item id i + 1000.
         String[] numberFormatStrings = anchorView.getResources().getStringArray(ResourceHelper.getArrayId("number_formats"));

        for (int i = 0; i < numberFormatStrings.length; i++) {
            Drawable chevron = null;
            // Entries 0 and 8 get no chevron; onToolboxItemClicked applies types 0 and 8 at once
            // without opening a detail panel.
            if (i != 0 && i != 8) {
                chevron = anchorView.getResources().getDrawable(ResourceHelper.getDrawableId("ged_format_numbers_chevron"));
            }
            toolbox.addToolboxItem(chevron, numberFormatStrings[i], i + 1000, true);
        }
    }

    /**
     * Shows the number_formats strings as a single-choice dialog with the first entry checked; the
     * choice goes to a NumberFormatChoiceListener that holds this control.
     */
    private void showNumberFormatDialog() {
         String[] numberFormatStrings = anchorView.getResources().getStringArray(
                ResourceHelper.getArrayId("number_formats"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                android.R.layout.simple_spinner_dropdown_item, numberFormatStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(anchorView.getContext());

        DialogInterface.OnClickListener onSelectedListener = new NumberFormatChoiceListener(this, numberFormatStrings);

        builder.setSingleChoiceItems(adapter, 0, onSelectedListener);
        builder.show();
    }

    /**
     *  Populates the currency symbol list of the currency/accounting dialogs.
     */
    private void populateCurrencySymbols() {
        LinkedList supportedLocales = CurrencyLocales.getSupportedLocales();

        Locale loc;
        NumberFormatEntry nf;

        // Rebuilt on each call. Its keys are the names shown in the selector, and applyFormat uses
        // the selected name to look the chosen entry back up.
        formatEntries = new LinkedHashMap();

        // Without supported locales the map and the list stay empty and position 0 is selected.
        if (supportedLocales != null) {
            // Add No (no currency symbol) and Automatic entries

            nf = NumberFormatEntry.createNone();
            // The two fixed entries are put first so the automatic one lands on position 1, which
            // applyFormat tests to set automaticSymbol.
            formatEntries.put(nf.name, nf);

            nf = NumberFormatEntry.createAutomatic(anchorView.getContext());
            formatEntries.put(nf.name, nf);

            List localeLists = CurrencyLocales.getMainLocales(supportedLocales);

            for (Iterator it = localeLists.iterator(); it.hasNext();) {
                Locale locale = (Locale) it.next();
                nf = NumberFormatEntry.fromLocale(locale);
                // From the main locales, only entries whose name contains '(' are added.
                if (nf.name.contains("(")) {
                    formatEntries.put(nf.name, nf);
                }
            }

            // Remove duplicates before adding the rest of the list to formatEntries

            LinkedHashMap hm = new LinkedHashMap();

            for (Iterator i = supportedLocales.iterator(); i.hasNext();) {
                loc = (Locale) i.next();
                nf = NumberFormatEntry.fromLocaleSymbol(loc);
                // hm keeps the first entry for each name; later locales producing the same name
                // are dropped.
                if (!hm.containsKey(nf.name)) {
                    hm.put(nf.name, nf);
                }
            }

            // Names already in formatEntries keep their earlier position, since putting an
            // existing key does not change LinkedHashMap order, but take hm's entry as their
            // value.
            formatEntries.putAll(hm);
        }
        // The array follows the map's insertion order, so list positions match the order built
        // above.
        String[] entries = (String[]) formatEntries.keySet().toArray(new String[formatEntries.size()]);

        // Populate the lists
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        symbolSelector.setAdapter(adapter);

        boolean found = false;
        // Keys are unique, so at most one item matches settings.symbolName; when none does, the
        // first entry is selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(settings.symbolName)) {
                symbolSelector.setSelection(i);
                found = true;
            }
        }
        if (!found) {
            symbolSelector.setSelection(0);
        }
    }

    private void applyOriginalFormat() {
        // Undoes any live preview by reapplying the code captured by the constructor; used by Back
        // and Cancel.
        sheetControl.applyNumberFormat(originalFormat);
    }

    public final void reopen() {
        // Only toolboxes that are currently active are reopened.
        if (toolbox != null && toolbox.isActive()) {
            toolbox.reopen();
        }
        if (detailToolbox != null && detailToolbox.isActive()) {
            detailToolbox.reopen();
        }
    }

    /**
     * Take the user back to the list of all the number formats
     */
    public final void showFormatChoices() {

        // Clears the top-level list before the type choice is offered again as a dialog.
        toolbox.removeAllViews();
        showNumberFormatDialog();
    }

    /**
     * Apply the format that the user has selected
     */
    public final void applyFormat() {
        // Runs in two passes: the first switch copies widget state into settings, the second
        // builds the code from settings. Types 1 and 8 apply straight from the first switch and
        // return. Called on every selector change and by Done.
        settings.setFormatType(formatType);

        switch (formatType) {
            case 1:
                // The number type reads decimals, separator and negative style from the widgets
                // directly and stores none of them in settings.
                sheetControl.applyNumberFormat(OptionLists.buildNumberFormat(decimalSelector.getSelectedItemPosition(),
                        useSeparator.isChecked(), negativeSelector.getSelectedItemPosition()));
                return;
            case 2:
                // The style is read before populateNumberSamples below replaces the negative
                // list's adapter.
                settings.negativeStyle = negativeSelector.getSelectedItemPosition();
                // The selected item text is the key of the chosen entry in formatEntries.
                NumberFormatEntry numberFormatEntry = (NumberFormatEntry) formatEntries.get(
                                symbolSelector.getItemAtPosition(symbolSelector.getSelectedItemPosition()));
                String symbol = numberFormatEntry.name;
                String wonSymbol = numberFormatEntry.symbol;
                int localeId = numberFormatEntry.getLocaleId();
                // An entry named "No" stores an empty name and "No" as symbol; the second switch
                // then replaces the symbol with the empty prefix of that name.
                if (symbol.equals("No")) {
                    symbol = "";
                    wonSymbol = "No";
                }
                settings.currencySymbol = wonSymbol;
                settings.symbolName = symbol;
                // Rebuilds the negative samples with the chosen symbol and its locale while
                // keeping the selected style.
                populateNumberSamples(decimalSelector.getSelectedItemPosition(),
                                negativeSelector.getSelectedItemPosition(), wonSymbol, localeId, formatType);
                settings.decimalPlaces = decimalSelector.getSelectedItemPosition();
                break;
            case 3:
                numberFormatEntry = (NumberFormatEntry) formatEntries.get(symbolSelector.getItemAtPosition(symbolSelector.getSelectedItemPosition()));
                 symbol = numberFormatEntry.name;
                 wonSymbol = numberFormatEntry.symbol;
                localeId = numberFormatEntry.getLocaleId();
                if (symbol.equals("No")) {
                    symbol = "";
                    wonSymbol = "No";
                }
                settings.currencySymbol = wonSymbol;
                settings.symbolName = symbol;
                settings.decimalPlaces = decimalSelector.getSelectedItemPosition();
                break;
            case 4:
                // Date and time store the chosen pattern itself in settings.formatCode; the second
                // switch converts it again.
                settings.formatCode = (String) OptionLists.dateFormats.get(dateSelector.getSelectedItemPosition());
                break;
            case 5:
                settings.formatCode = (String) OptionLists.timeFormats.get(timeSelector.getSelectedItemPosition());
                break;
            case 6:
                settings.decimalPlaces = decimalSelector.getSelectedItemPosition();
                break;
            case 7:
                settings.decimalPlaces = decimalSelector.getSelectedItemPosition();
                break;
            case 8:
                sheetControl.applyNumberFormat(OptionLists.buildTextFormat());
                return;
            default:
                break;
        }

        // the second symbol entry is the automatic one
        boolean automaticSymbol = symbolSelector != null && symbolSelector.getSelectedItemPosition() == 1;
        Context context = anchorView.getContext();
        String formatCode = settings.formatCode;
        String format;
        switch (settings.formatType) {
            case 1:
                format = OptionLists.buildNumberFormat(settings.decimalPlaces, settings.useSeparator,
                        settings.negativeStyle);
                break;
            case 2: {
                String name = settings.symbolName;
                // The currency symbol is the name up to the first space: a name "S N" gives "S",
                // and a name without a space, such as the empty one stored for "No", is used
                // whole.
                int spaceIndex = name.indexOf(" ");
                String currency;
                if (spaceIndex != -1) {
                    currency = name.substring(0, spaceIndex);
                } else {
                    currency = name;
                }
                settings.currencySymbol = currency;
                // Currency formats receive the symbol with wonCorrectSign, and the full name gets
                // the same swap before findLocaleId compares it with locale data.
                String correctedCurrency = currency.replace(CurrencySymbols.wonIncorrectSign,
                        CurrencySymbols.wonCorrectSign);
                int id = findLocaleId(context, name.replace(CurrencySymbols.wonIncorrectSign,
                        CurrencySymbols.wonCorrectSign));
                format = OptionLists.buildCurrencyFormat(settings.decimalPlaces, settings.negativeStyle,
                        correctedCurrency, automaticSymbol, id);
                break;
            }
            case 3: {
                String name = settings.symbolName;
                int spaceIndex = name.indexOf(" ");
                String currency;
                if (spaceIndex != -1) {
                    currency = name.substring(0, spaceIndex);
                } else {
                    currency = name;
                }
                settings.currencySymbol = currency;
                int id = findLocaleId(context, name.replace(CurrencySymbols.wonIncorrectSign,
                        CurrencySymbols.wonCorrectSign));
                // Accounting passes the symbol as stored in settings; the final replace below
                // still swaps wonIncorrectSign in the built code.
                format = OptionLists.buildAccountingFormat(settings.decimalPlaces, settings.negativeStyle,
                        currency, automaticSymbol, id);
                break;
            }
            case 4:
                // A stored code of "General" maps to the first listed date pattern; any other code
                // goes through toDateFormat.
                format = formatCode.equals("General") ? (String) OptionLists.dateFormats.get(0)
                        : OptionLists.toDateFormat(settings.formatCode);
                break;
            case 5:
                // A stored code of "General" maps to the first listed time pattern; any other code
                // goes through toTimeFormat.
                format = formatCode.equals("General") ? (String) OptionLists.timeFormats.get(0)
                        : OptionLists.toTimeFormat(settings.formatCode);
                break;
            case 6:
                format = OptionLists.buildPercentageFormat(settings.decimalPlaces);
                break;
            case 7:
                format = OptionLists.buildScientificFormat(settings.decimalPlaces);
                break;
            case 8:
                format = OptionLists.buildTextFormat();
                break;
            default:
                // Type 0 and any other unlisted type fall back to the general format.
                format = OptionLists.buildGeneralFormat();
                break;
        }
        // Every code sent to the sheet here has wonIncorrectSign replaced by wonCorrectSign,
        // whichever builder produced it.
        sheetControl.applyNumberFormat(format.replace(CurrencySymbols.wonIncorrectSign, CurrencySymbols.wonCorrectSign));

    }

    /**
     * Dismiss the various toolboxes
     */
    public final void dismissToolboxes() {
        // Each toolbox is dismissed only if it was built.
        if (toolbox != null) {
            toolbox.dismiss();
        }

        if (detailToolbox != null) {
            detailToolbox.dismiss();
        }
    }

    /**
     * Handles the user clicking on the Cancel, Back or Done button
     */
    @Override
    public void onClick(View v) {
        // Back closes the panel, undoes the preview and returns to the type choice through the
        // dialog.
        if (v.getId() == ResourceHelper.getViewId("number_format_back")) {
            detailToolbox.dismiss();
            applyOriginalFormat();
            toolbox.removeAllViews();
            showNumberFormatDialog();
        } else if (v.getId() == ResourceHelper.getViewId("number_format_done")) {
            // Done closes the panel and applies the current selections once more.
            detailToolbox.dismiss();
            applyFormat();
        } else if (v.getId() == ResourceHelper.getViewId("number_format_cancel")) {
            // Cancel closes the panel and restores the format the cell had when this control was
            // built.
            detailToolbox.dismiss();
            applyOriginalFormat();
        }
    }

    /**
     * Handles the user selecting one of the number formats from the initial number-format list
     * 
     * @param position the 'value' of the number format
     */
    @Override
    public void onToolboxItemClicked(int position) {
    	
        // Stored so applyFormat, called by the selector listeners, knows which panel is open.
        formatType = position;

        switch (formatType) {
            case 0:
                // General and text have no options, so they are applied at once without a panel.
                sheetControl.applyNumberFormat(OptionLists.buildGeneralFormat());
                break;
            case 8:
                sheetControl.applyNumberFormat(OptionLists.buildTextFormat());
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:

                // Each case inflates its layout and assigns only the selector fields that panel
                // contains.
                View v = null;

                switch (formatType) {

                    case 1:
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_number_format_layout"), null);

                        View v1 = v.findViewById(ResourceHelper.getViewId("decimal_places_item"));
                        TextView label = (TextView) v1.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_decimal_places"));
                        decimalSelector = (QOSelectorView) v1.findViewById(ResourceHelper.getViewId("value"));
                        decimalSelector.setDropdownTitle(ResourceHelper.getStringId("format_decimal_places"));

                        // Assigned before populateNegativeSamples(1), which reads the checkbox
                        // state for the number type.
                        useSeparator = (CheckBox) v.findViewById(ResourceHelper.getViewId("use_separator"));

                        View v2 = v.findViewById(ResourceHelper.getViewId("negative_numbers_item"));
                        label = (TextView) v2.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_negative_numbers"));
                        negativeSelector = (QOSelectorView) v2.findViewById(ResourceHelper.getViewId("value"));
                        negativeSelector.setDropdownTitle(ResourceHelper.getStringId("format_negative_numbers"));

                        populateNegativeSamples(1);
                        negativeSelector.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeSelector.onClick();
                            }
                        });
                        break;
                    case 2:
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_currency_format_layout"), null);

                        v1 = v.findViewById(ResourceHelper.getViewId("decimal_places_item"));
                        label = (TextView) v1.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_decimal_places"));
                        decimalSelector = (QOSelectorView) v1.findViewById(ResourceHelper.getViewId("value"));
                        decimalSelector.setDropdownTitle(ResourceHelper.getStringId("format_decimal_places"));

                        v2 = v.findViewById(ResourceHelper.getViewId("symbol_item"));
                        label = (TextView) v2.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_symbol"));
                        symbolSelector = (QOSelectorView) v2.findViewById(ResourceHelper.getViewId("value"));
                        symbolSelector.setDropdownTitle(ResourceHelper.getStringId("format_symbol"));

                        View v3 = v.findViewById(ResourceHelper.getViewId("negative_numbers_item"));

                        label = (TextView) v3.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_negative_numbers"));
                        negativeSelector = (QOSelectorView) v3.findViewById(ResourceHelper.getViewId("value"));
                        negativeSelector.setDropdownTitle(ResourceHelper.getStringId("format_negative_numbers"));

                        // Currency samples start without a symbol; applyFormat rebuilds them with
                        // the chosen one.
                        populateNegativeSamples(2);
                        negativeSelector.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeSelector.onClick();
                            }
                        });
                        break;
                    case 3:
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_accounting_format_layout"), null);

                        v1 = v.findViewById(ResourceHelper.getViewId("decimal_places_item"));
                        label = (TextView) v1.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_decimal_places"));
                        decimalSelector = (QOSelectorView) v1.findViewById(ResourceHelper.getViewId("value"));
                        decimalSelector.setDropdownTitle(ResourceHelper.getStringId("format_decimal_places"));
                        v2 = v.findViewById(ResourceHelper.getViewId("symbol_item"));
                        label = (TextView) v2.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_symbol"));
                        symbolSelector = (QOSelectorView) v2.findViewById(ResourceHelper.getViewId("value"));
                        symbolSelector.setDropdownTitle(ResourceHelper.getStringId("format_symbol"));
                        // Accounting has no negative-style selector, and applyFormat reads none
                        // for this type.
                        break;
                    case 4:
                        // Dates reuse the one-row time layout; its value view becomes the date
                        // selector.
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_time_format_layout"), null);
                        View timeIsItem = v.findViewById(ResourceHelper.getViewId("time_item"));
                        label = (TextView) timeIsItem.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_type"));
                        dateSelector = (QOSelectorView) v.findViewById(ResourceHelper.getViewId("value"));
                        dateSelector.setDropdownTitle(ResourceHelper.getStringId("format_date_type"));
                        dateSelector.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateSelector.onClick();
                            }
                        });

                        // One preview per OptionLists.dateFormats entry, so list positions match
                        // the pattern indices applyFormat reads back.
                        String[] dateOptions = new String[OptionLists.dateFormats.size()];
                        for (int i = 0; i < dateOptions.length; i++) {
                            dateOptions[i] = OptionLists.formatDateSample(i, BASIS_DATE);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                                android.R.layout.simple_spinner_item, dateOptions);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        dateSelector.setAdapter(adapter);

                        int pos = OptionLists.indexOfDateFormat(settings.formatCode);
                        // A negative index means the current code is not a listed date pattern;
                        // the first is preselected instead.
                        if (pos < 0) {
                            pos = 0;
                        }
                        dateSelector.setSelection(pos);
                        break;
                    case 5:
                        v = createTimeFormatView();
                        break;
                    case 6:
                        // Percentage reuses the one-row time layout with its row relabelled for
                        // decimal places.
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_time_format_layout"), null);

                        v1 = v.findViewById(ResourceHelper.getViewId("time_item"));
                        label = (TextView) v1.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_decimal_places"));
                        decimalSelector = (QOSelectorView) v1.findViewById(ResourceHelper.getViewId("value"));
                        decimalSelector.setDropdownTitle(ResourceHelper.getStringId("format_decimal_places"));
                        break;
                    case 7:
                        // Scientific uses the same relabelled one-row layout as percentage.
                        v = inflater.inflate(ResourceHelper.getLayoutId("ged_time_format_layout"), null);

                        v1 = v.findViewById(ResourceHelper.getViewId("time_item"));
                        label = (TextView) v1.findViewById(ResourceHelper.getViewId("label"));
                        label.setText(ResourceHelper.getStringId("format_decimal_places"));
                        decimalSelector = (QOSelectorView) v1.findViewById(ResourceHelper.getViewId("value"));
                        decimalSelector.setDropdownTitle(ResourceHelper.getStringId("format_decimal_places"));
                        break;
                }

                detailToolbox.setCustomView(v);

                // One listener serves all selectors and the checkbox; each change calls
                // applyFormat, so the sheet previews every choice.
                UniversalListener universalListener = new UniversalListener(this);
                if (decimalSelector != null) {
                    if (formatType == 1 || formatType == 2
                            || formatType == 3 || formatType == 6
                            || formatType == 7) {

                        // Items "0" to "30", so a position equals its decimal count; the stored
                        // decimalPlaces is preselected below.
                        String[] decimalOptions = new String[31];
                        for (int i = 0; i < decimalOptions.length; i++) {
                            decimalOptions[i] = "" + i;
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(anchorView.getContext(),
                                android.R.layout.simple_spinner_item, decimalOptions);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        decimalSelector.setAdapter(adapter);
                        decimalSelector.setSelection(settings.decimalPlaces);

                        // Only the number panel has the separator checkbox.
                        if (formatType == 1) {
                            useSeparator.setChecked(settings.useSeparator);
                            useSeparator.setOnCheckedChangeListener(universalListener);
                        }
                        decimalSelector.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                decimalSelector.onClick();
                            }
                        });
                        decimalSelector.setItemSelectedListener(universalListener);
                    }
                }
                if (negativeSelector != null) {
                    negativeSelector.setItemSelectedListener(universalListener);
                }
                if (dateSelector != null) {
                    dateSelector.setItemSelectedListener(universalListener);
                }
                if (timeSelector != null) {
                    timeSelector.setItemSelectedListener(universalListener);
                }
                if (symbolSelector != null) {
                    // The symbol list is filled only for currency and accounting;
                    // populateCurrencySymbols also preselects the stored symbol name.
                    if (formatType == 2 || formatType == 3) {
                        populateCurrencySymbols();
                        symbolSelector.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                symbolSelector.onClick();
                            }
                        });
                        symbolSelector.setItemSelectedListener(universalListener);
                    }
                }

                if (v != null) {
                    // The lookups are used without a null check, so every panel layout of types 1
                    // to 7 must contain all three buttons, each handled by onClick.
                    View back = v.findViewById(ResourceHelper.getViewId("number_format_back"));
                    back.setOnClickListener(this);

                    View done = v.findViewById(ResourceHelper.getViewId("number_format_done"));
                    done.setOnClickListener(this);

                    View cancel = v.findViewById(ResourceHelper.getViewId("number_format_cancel"));
                    cancel.setOnClickListener(this);
                }
                // Shown only after the panel and all its listeners are in place.
                detailToolbox.show();
                break;
            default:
                break;
        }
    }

    /**
     * Listens for value changes of the spinners and checkbox
     */
    private class UniversalListener implements OnCheckedChangeListener, SelectionListener {

        /**
         * Control whose applyFormat every change calls.
         */
        private QSGEDNumberFormatControl control;

        UniversalListener(QSGEDNumberFormatControl n) {
            control = n;
        }

        @Override
        public final void onItemSelected(int position) {
            // Any selection change, whether decimals, negative style, symbol, date or time,
            // rebuilds the whole format from current widget state.
            control.applyFormat();
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {

            // Toggling the separator reapplies the format; applyFormat reads the new state from
            // the checkbox rather than from isChecked.
            control.applyFormat();
        }

    }
}
