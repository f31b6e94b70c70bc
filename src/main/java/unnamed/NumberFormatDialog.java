/*
 * Builds and drives the dialog in which the user picks a number format for the sheet's selected
 * cell. The constructor copies that cell into formatter, inflates the layout, fills the type
 * spinner and shows the option rows for formatSpec.type. showFormatOptions hides every row, fills
 * the rows a type needs on first use and shows them; listener objects are built with this dialog
 * and can reach its spec and spinners. buildFormatString turns formatSpec into format text, which
 * updatePreview shows and applyFormat hands to the controller. The fullwidth won U+FFE6 appears on
 * screen, while U+20A9 goes into the format.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public final class NumberFormatDialog
{
  /**
   * A fixed sample moment keeps the date and time samples from following the clock. The lenient
   * calendar carries the 552 seconds over as 9 minutes 12 seconds, so the time is 13:39:12.
   */
  private static final Date sampleDate =
          new GregorianCalendar(2009, 11, 7, 13, 30, 552).getTime();

  Context context;

  /**
   * Each flag is set once the matching spinner or checkbox listener has been filled or attached.
   * showFormatOptions checks them, so switching types back and forth fills each at most once.
   */
  private boolean negativeNumbersLoaded;
  private boolean decimalPlacesLoaded;
  private boolean thousandsListenerSet;
  private boolean currencyLoaded;
  private boolean dateLoaded;
  private boolean timeLoaded;

  TextView previewText;

  /**
   * The spec being edited. Its type, decimalPlaces, negativeType, currency fields and format
   * decide which rows show, what is preselected and which format string is built.
   */
  CellTypeDetector formatSpec;
  /**
   * updatePreview does nothing while this is null.
   */
  CellData formatter;

  private View rootView;

  private Spinner numberFormatSpinner;
  private TextView decimalPlacesLabel;
  Spinner decimalPlacesSpinner;
  private TextView negativeNumbersLabel;
  Spinner negativeNumbersSpinner;
  CheckBox thousandsSeparatorCheck;
  private TextView currencyTitleLabel;
  Spinner currencySpinner;
  private TextView dateTimeLabel;
  private Spinner dateSpinner;
  private Spinner timeSpinner;
  private TextView commentText;
  Dialog dialog;

  /**
   * Declared as FreezeListener, but the constructor and applyFormat cast it to SheetController.
   */
  private FreezeListener callback;
  
  public NumberFormatDialog(Context context,
                            FreezeListener callback,
                            CellTypeDetector format
          )
  {
    this.context = context;
    formatSpec = format; 
    // A won sign U+20A9 in the spec is shown as the fullwidth won U+FFE6, in both the symbol and
    // the label. This matches LocaleOption.fromLocale, which builds its labels with U+FFE6, so the
    // label can still be found in the currency spinner; updatePreview and applyFormat swap the
    // sign back.
    if(formatSpec.currencySymbol.equals("\u20A9")) {
        formatSpec.currencySymbol = "\uFFE6";
        formatSpec.currencyLabel = formatSpec.currencyLabel.replace("\u20A9", "\uFFE6");
    }
    this.callback = callback;
    // The callback must be a SheetController, or this cast throws. formatter is a copy of the
    // current cell's data (empty when the cell does not exist) that the preview tries formats on.
    formatter = CellData.of(((SheetController)this.callback).getSheetView()
        .getCell(((SheetController)this.callback).getSheetView().getSelectedRow(),
         ((SheetController)this.callback).getSheetView().getSelectedColumn()));
    // Hands the configuration's locale to LocaleIds before any spinner is filled.
    if (context != null) {
        LocaleIds.setCurrentLocale(context.getResources().getConfiguration().locale);
    }      
    LayoutInflater inflater = LayoutInflater.from(this.context);
    rootView = inflater.inflate(
            ResourceHelper.getLayoutId("dlg_qs_number_format"), null);

    numberFormatSpinner = (Spinner) rootView.
            findViewById( ResourceHelper.getViewId("number_format_list"));
    decimalPlacesLabel = (TextView) rootView.
            findViewById(ResourceHelper.getViewId("decimal_places"));
    decimalPlacesSpinner = (Spinner) rootView.
            findViewById(ResourceHelper.getViewId("decimal_places_list"));
    negativeNumbersLabel = (TextView) rootView.
            findViewById(ResourceHelper.getViewId("negative_numbers"));
    negativeNumbersSpinner = (Spinner) rootView.
            findViewById(ResourceHelper.getViewId("negative_numbers_list"));
    thousandsSeparatorCheck = (CheckBox) rootView.
            findViewById(ResourceHelper.getViewId("use_1000_separator"));
    currencyTitleLabel = (TextView) rootView.
            findViewById(ResourceHelper.getViewId("currency_title"));
    currencySpinner = (Spinner) rootView.
            findViewById(ResourceHelper.getViewId("currency_list"));
    dateTimeLabel = (TextView) rootView.
            findViewById(ResourceHelper.getViewId("date_time"));
    dateSpinner = (Spinner) rootView.
            findViewById(ResourceHelper.getViewId("date_list"));
    timeSpinner = (Spinner) rootView.
            findViewById(ResourceHelper.getViewId("time_list"));
    previewText = (TextView) rootView.
            findViewById( ResourceHelper.getViewId("preview"));
    commentText = (TextView) rootView.
            findViewById(ResourceHelper.getViewId("number_format_comment"));

    // The order of this array must follow the type codes used by showFormatOptions and
    // buildFormatString, from position 0 for general through 8 for text, because the spinner
    // position and formatSpec.type are used interchangeably.
    String[] numberFormats = this.context.getResources().getStringArray(
            ResourceHelper.getArrayId("number_formats"));

    ArrayAdapter<String> numberFormatAdapter = new ArrayAdapter<String>(
                this.context, android.R.layout.simple_spinner_item, numberFormats);
    numberFormatAdapter.setDropDownViewResource(
              android.R.layout.simple_spinner_dropdown_item);
    numberFormatSpinner.setAdapter(numberFormatAdapter);
    numberFormatSpinner.setOnItemSelectedListener(
                new IndexSpinnerListener(this));

    // The type is used directly as the spinner position. showFormatOptions then fills and shows
    // that type's rows before the dialog is created.
    numberFormatSpinner.setSelection(formatSpec.type );
    showFormatOptions(formatSpec.type );

    String caption = context.getResources().getString(
      ResourceHelper.getStringId("number_format"));

    // OK uses DismissDialogListener; Cancel uses DismissClickListener, which only dismisses. The
    // dialog is created here but appears only when show is called.
    dialog = IntentUtils.createDialogBuilder(context)
                                      .setView( this.rootView)
                                      .setTitle(caption)
                                      .setPositiveButton(android.R.string.ok,
                        new DismissDialogListener(this))
                                      .setNegativeButton(android.R.string.cancel,
                        new DismissClickListener(this))
                                    .create();
  }

  
  /**
   * Finds the LocaleIds id for a currency spinner label, or returns -1 when no locale matches. A
   * label equal to the configuration locale's currency symbol, the form LocaleOption.fromContext
   * builds, maps to that locale. Any other label must equal an available locale's symbol, a space
   * and its display name, the form LocaleOption.fromLocale builds; for example, "X Name" matches a
   * locale whose symbol is X and whose display name is Name. A bare currency code from
   * fromLocaleCode fits neither form and yields -1 unless it equals the configuration's symbol.
   */
  private static int findLocaleIndex(Context context, String currencyCode)
  {
		Locale locale = null;
		Locale[] locales = Locale.getAvailableLocales();
		if (locales != null) {
			if (currencyCode.equals(DecimalFormat.getInstance(context.getResources().getConfiguration().locale).getCurrency().getSymbol())) {
				locale = context.getResources().getConfiguration().locale;
			} else {
				// The scan stops at the first match, so if two locales give the same label, the
				// one earlier in getAvailableLocales order wins.
				for (Locale loc : locales) {	
					String displayLanguage = loc.getDisplayName();		
					String locLabel = CurrencyLocales.getCurrencySymbol(loc);
					String label = locLabel + " " + displayLanguage;
					if (currencyCode.equals(label)){
						locale =loc;
						break;
					}	
				}
			}
		}    
  
    int localeIndex = locale == null ?
            -1 : LocaleIds.getId(locale);
    return localeIndex;
  }

  /**
   * Builds a format string from a format spec.
   * @param f the format spec to be used (source)
   * @param useCurrencySymbol true if currency symbol will be used (from UI)
   * @param context the activity context
   * @return the format string
   */
  static String buildFormatString(
           CellTypeDetector f, boolean useCurrencySymbol, Context context  )
  {
    String formatString;
    String format;
    // Type codes follow the type spinner's positions. Code 0, and any code outside 1 to 8, fall
    // through to the general format.
    switch (f.type) {
      case 1: // number
        formatString = OptionLists.buildNumberFormat(f.decimalPlaces,
                f.thousandsSeparator, f.negativeType);
        break;
      case 2: // currency
        // The symbol is the label's text before its first space: label "X Name" gives "X", and a
        // label with no space is used whole. It is written back into f.currencySymbol, so every
        // call updates the spec.
        String displayedCurrencySymbol = f.currencyLabel;
		int index = displayedCurrencySymbol.indexOf(" ");
		if(index!=-1) {
		    displayedCurrencySymbol = displayedCurrencySymbol.substring(0, index);
 	 	}
        f.currencySymbol = displayedCurrencySymbol;
        // The format gets U+20A9, while the spec keeps the displayed U+FFE6. The locale lookup
        // gets the whole label with the same swap, so it compares against the unswapped symbols
        // that findLocaleIndex's scan builds.
        String currencySymbol = displayedCurrencySymbol.replace("\uFFE6","\u20A9");

        displayedCurrencySymbol = f.currencyLabel.replace("\uFFE6","\u20A9");
        int localeIndex = findLocaleIndex(context, displayedCurrencySymbol);

        formatString = OptionLists.buildCurrencyFormat(f.decimalPlaces,f.negativeType,
                currencySymbol, useCurrencySymbol, localeIndex);
                
        break;
      case 3: // accounting
        String displayedSymbol = f.currencyLabel;
        int idx = displayedSymbol.indexOf(" ");
        if(idx!=-1) {
          displayedSymbol = displayedSymbol.substring(0, idx);
        }
        // Accounting takes the symbol the same way as currency, but passes it to
        // buildAccountingFormat as displayed; updatePreview and applyFormat swap the finished
        // string.
        f.currencySymbol = displayedSymbol;
        // As in the currency case, the label is passed with the U+FFE6 to U+20A9 swap, so a
        // fullwidth won label finds its locale here.
        int localeId = findLocaleIndex(context, f.currencyLabel.replace("\uFFE6","\u20A9"));
        formatString = OptionLists.buildAccountingFormat(f.decimalPlaces,
                    f.negativeType, displayedSymbol, useCurrencySymbol, localeId);

        break;
      case 4: // date
        format = f.format;
        // "General" selects the first entry of the date list; any other format text is converted
        // by toDateFormat.
        if (format.equals("General")) {
          formatString = (String) OptionLists.dateFormats.get(0);
        }
        else {
          formatString = OptionLists.toDateFormat(f.format);
        }
        break;
      case 5: // time
        format = f.format;
        // The same rule applies to time: "General" selects the first time format.
        if (format.equals("General")) {
          formatString = (String) OptionLists.timeFormats.get(0);
        }
        else {
          formatString = OptionLists.toTimeFormat(f.format);
        }
        break;
      case 6: // percentage
        formatString = OptionLists.buildPercentageFormat(f.decimalPlaces);
        break;
      case 7: // scientific
        formatString = OptionLists.buildScientificFormat(f.decimalPlaces);
        break;
      case 8: // text
        formatString = OptionLists.buildTextFormat();
        break;
      default:
          formatString = OptionLists.buildGeneralFormat();
    }

    return formatString;
  }



  /**
   * Shows the options for the chosen formatting.
   * @param position the chosen formatting
   */
  final void showFormatOptions(int position) {
    // Every option row is first hidden and collapsed, so afterwards only the rows of the chosen
    // type show.
    setViewVisibility( decimalPlacesLabel, View.INVISIBLE);
    setViewVisibility( decimalPlacesSpinner, View.INVISIBLE);
    setViewVisibility( thousandsSeparatorCheck, View.INVISIBLE);
    setViewVisibility( currencyTitleLabel, View.INVISIBLE);
    setViewVisibility( currencySpinner, View.INVISIBLE);
    setViewVisibility( negativeNumbersLabel, View.INVISIBLE);
    setViewVisibility( negativeNumbersSpinner, View.INVISIBLE);
    setViewVisibility( dateTimeLabel, View.INVISIBLE);
    setViewVisibility( dateSpinner, View.INVISIBLE);
    setViewVisibility( timeSpinner, View.INVISIBLE);

    numberFormatSpinner.setSelection(position);
    switch (position) {
      case 0:
        showGeneralFormat();
        break;
      case 1:
        // Decimal places and the thousands checkbox are set up before the negative numbers,
        // because fillNegativeSamples reads the decimal places spinner's selection and the
        // checkbox state.
        if (!decimalPlacesLoaded) {
          populateDecimalPlaces();
        }
        if (!thousandsListenerSet) {
                    // The sync task is posted to run later on the UI thread. The flag keeps the
                    // change listener from being added a second time.
                    thousandsSeparatorCheck.post(new CheckboxSyncTask(this));
          thousandsSeparatorCheck.setOnCheckedChangeListener(
                      new CheckboxChangeListener(this));
          thousandsListenerSet = true;
        }
        if (!negativeNumbersLoaded) {
          populateNegativeNumbers();
        }

        setViewVisibility( decimalPlacesLabel, View.VISIBLE);
        setViewVisibility( decimalPlacesSpinner, View.VISIBLE);
        setViewVisibility( thousandsSeparatorCheck, View.VISIBLE);
        setViewVisibility( negativeNumbersLabel, View.VISIBLE);
        setViewVisibility( negativeNumbersSpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
                  ResourceHelper.getStringId("number_format_str")));
        break;
      case 2:
        if (!decimalPlacesLoaded) {
          populateDecimalPlaces();
        }
        // Currency shows the symbol row with the number rows but without the thousands checkbox.
        // The negative samples here carry no symbol, because populateNegativeNumbers passes none.
        if (!currencyLoaded) {
          populateCurrencies();
        }
        if (!negativeNumbersLoaded) {
          populateNegativeNumbers();
        }
        
        setViewVisibility( decimalPlacesLabel, View.VISIBLE);
        setViewVisibility( decimalPlacesSpinner, View.VISIBLE);
        setViewVisibility( currencyTitleLabel, View.VISIBLE);
        setViewVisibility( currencySpinner, View.VISIBLE);
        setViewVisibility( negativeNumbersLabel, View.VISIBLE);
        setViewVisibility( negativeNumbersSpinner, View.VISIBLE);
        
        commentText.setText(context.getResources().getString(
            ResourceHelper.getStringId("currency_format_str")));
        break;
      // Accounting shows only the decimal places and currency rows; it has no negative numbers
      // row.
      case 3:
        if (!currencyLoaded) {
          populateCurrencies();
        }
        if (!decimalPlacesLoaded) {
          populateDecimalPlaces();
        }

        setViewVisibility( decimalPlacesLabel, View.VISIBLE);
        setViewVisibility( decimalPlacesSpinner, View.VISIBLE);
        setViewVisibility( currencyTitleLabel, View.VISIBLE);
        setViewVisibility( currencySpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
            ResourceHelper.getStringId("accounting_format_str")));
        break;
      case 4:
        if (!dateLoaded) {
          // The date list is filled inline. Each entry is the sample moment in the date format at
          // the same index, so spinner positions match OptionLists.dateFormats.
          String[] dateFormats = new String[OptionLists.dateFormats.size()];
          for (int i = 0; i < dateFormats.length; i++) {
             dateFormats[i] = OptionLists.formatDateSample(i, sampleDate);
          }
          ArrayAdapter<String> dateLabels = new ArrayAdapter<String>(
                              this.context,
                              android.R.layout.simple_spinner_item,
                              dateFormats);
          dateLabels.setDropDownViewResource(
                              android.R.layout.simple_spinner_dropdown_item);
          dateSpinner.setAdapter(dateLabels);
          dateSpinner.setOnItemSelectedListener(
                              new StringSpinnerListener(this));
          // A spec format that is not in the list gives a negative index and falls back to the
          // first entry.
          int dateIdx = OptionLists.indexOfDateFormat(formatSpec.format);
          if (dateIdx < 0) {
            dateIdx = 0;
          }
          dateSpinner.setSelection(dateIdx);
          dateLoaded = true;
        }
        setViewVisibility( dateTimeLabel, View.VISIBLE);
        setViewVisibility( dateSpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
              ResourceHelper.getStringId("date_format_str")));
        break;
      case 5:
        if (!timeLoaded) {
          populateTimeFormats();
        }
        setViewVisibility( dateTimeLabel, View.VISIBLE);
        setViewVisibility( timeSpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
              ResourceHelper.getStringId("time_format_str")));
        break;
      case 6:
        if (!decimalPlacesLoaded) {
          populateDecimalPlaces();
        }
        setViewVisibility( decimalPlacesLabel, View.VISIBLE);
        setViewVisibility( decimalPlacesSpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
              ResourceHelper.getStringId("percentage_format_str")));
        break;
      case 7:
        if (!decimalPlacesLoaded) {
          populateDecimalPlaces();
        }
        setViewVisibility( decimalPlacesLabel, View.VISIBLE);
        setViewVisibility( decimalPlacesSpinner, View.VISIBLE);
        commentText.setText(this.context.getResources().getString(
             ResourceHelper.getStringId("scientific_format_str")));
        break;
      // Text shows only its description and no option row.
      case 8:
        commentText.setText(this.context.getResources().getString(
          ResourceHelper.getStringId("text_format_str")));
        break;
      // Position 0 and any unknown position show the general description.
      default:
        showGeneralFormat();
    }
  }
  

 
  /**
   * Fills the negative numbers combo box without a currency symbol.
   * @param decimalsForNegative decimal places to use for negative
   * @param typeOfNegative last chosen position
   */
  void populateNegativeFormats(int decimalsForNegative, int typeOfNegative)
  {
    // An empty symbol with locale -1 gives plain samples with no currency.
    fillNegativeSamples(decimalsForNegative, typeOfNegative, "", -1);
  }
  
  /**
   * Fills the negative numbers spinner with four renderings of -1234 in the configuration locale,
   * then selects typeOfNegative, which must be 0 to 3.
   */
  final void fillNegativeSamples(int decimalsForNegative, int typeOfNegative,
                                  String currencySymbol, int localeIndex)
  {
    // When isSymbolFirst is true for the locale, the symbol is placed before each sample;
    // otherwise it is placed after.
    boolean isRtl = LocaleIds.isSymbolFirst(LocaleIds.getLocale(localeIndex));
    
    StringBuffer placesBuff = new StringBuffer();
    // Builds the fraction digits of the sample number. For example, decimals 3 gives "012", so the
    // sample is -1234.012; with 0 the text is "-1234.", which parseDouble reads as -1234.0.
    for (int i=0; i<decimalsForNegative; i++)
    {
      placesBuff.append(i);
    }
   
    boolean useThousandsSeparator = thousandsSeparatorCheck.isChecked();
    // The shown fraction digits come from the spinner, not from decimalsForNegative, and grouping
    // comes from the checkbox. For example, with 2 places and grouping in a locale using ',' and
    // '.', -1234.012 shows as -1,234.01.
    int decimalPlaces = decimalPlacesSpinner.getSelectedItemPosition();
    
    String[] numberFormatString = new String[4];
    for (int i = 0; i < numberFormatString.length; i++)
    {
      // A new format is made for each entry, so all four start as the same negative text.
      NumberFormat df = DecimalFormat.getInstance(
                context.getResources().getConfiguration().locale);
      if (this.formatter != null)
      {   
        df.setGroupingUsed(useThousandsSeparator);
        df.setMinimumFractionDigits(decimalPlaces);
        df.setMaximumFractionDigits(decimalPlaces);
        numberFormatString[i] = df.format(Double.parseDouble("-1234."+placesBuff.toString()));        
      }
    }
    
    if (localeIndex == -1) {
      currencySymbol = "";
    }
    
    // The order must stay fixed, because the spinner selects by negativeType. Entry 0 keeps the
    // text as formatted; entry 1 drops its first character, the minus sign for a locale that
    // prefixes it, and adds [Red]; entry 2 wraps it in parentheses; entry 3 wraps it and adds
    // [Red].
    if (isRtl) {
      numberFormatString[0] = currencySymbol + " " + numberFormatString[0];
      numberFormatString[1] = currencySymbol + numberFormatString[1].substring(1) + "[Red]";
      numberFormatString[2] = "(" + currencySymbol + numberFormatString[2].substring(1) + ")";
      numberFormatString[3] = "(" + currencySymbol + numberFormatString[3].substring(1) + ")[Red]";
    } else {
      numberFormatString[0] = numberFormatString[0] + " " + currencySymbol;
      numberFormatString[1] = numberFormatString[1].substring(1) + " "+ currencySymbol + " [Red] " ;
      numberFormatString[2] = "(" + numberFormatString[2].substring(1) + currencySymbol + ")";
      numberFormatString[3] = "(" + numberFormatString[3].substring(1) + currencySymbol + ") [Red]";
    }

    ArrayAdapter<String> negativeNumberAdapter = new ArrayAdapter<String>(
                this.context,
                android.R.layout.simple_spinner_item, numberFormatString);
    negativeNumberAdapter.setDropDownViewResource(
           ResourceHelper.getLayoutId("spinner_selection_layout"));
    negativeNumbersSpinner.setAdapter(negativeNumberAdapter);
    
    negativeNumbersSpinner.setSelection(typeOfNegative);
  }
  
  /**
   * Helper method that sets the visibility and the height based on the view's visibility.
   */
  private static void setViewVisibility(View view, int visibility)
  {
    // Height 0 collapses a hidden row so that INVISIBLE takes no space; VISIBLE restores
    // WRAP_CONTENT. The view must already have layout params, as views inflated inside the layout
    // do.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = (visibility == View.VISIBLE) ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    view.setLayoutParams(params);
    view.setVisibility(visibility);
  }

  /**
   * Shows the cell's value with the chosen format in the preview, then
   * restores the cell's own format and value.
   */
  final void updatePreview()
  {
    if (formatter != null) {
      // Builds the same string applyFormat would apply: the spec's format with U+FFE6 swapped back
      // to U+20A9.
      String format = buildFormatString(formatSpec, isCurrencySelected(), context).replace("\uFFE6", "\u20A9");
      CellContent2 content = formatter.getCellContent();
      // The cell's format and value are saved for restoring after the preview. If the cell has no
      // content, nothing is restored and the preview format stays on formatter.
      String oldFormat = null;
      String oldValue = formatter.getValue();
      if (content != null) {
        oldFormat = content.getFormat();
      }
      formatter.setFormat(format);
      formatter.setValue(formatter.getValue());
      String preview;
      // Accounting text comes from AccountingFormatter; every other type uses CellFormatter.
      if (formatSpec.type == 3) {
        preview = new AccountingFormatter(formatter).getText();
        // removes an 'A' that is followed by a space
        int index = preview.indexOf(65);
        // Only the first 'A' is checked. "A 1,234" becomes " 1,234" and keeps the space; text
        // whose first 'A' has no space after it is left as it is.
        if (index != -1 && preview.length() > index + 1 && preview.charAt(index + 1) == ' ') {
          String head = preview.substring(0, index);
          index++;
          preview = head + preview.substring(index, preview.length());
        }
      } else {
        preview = new CellFormatter(formatter).format().toString();
      }
      previewText.setText(preview);
      if (content != null) {
        formatter.setFormat(oldFormat);
        formatter.setValue(oldValue);
      }
    }
  }
  
  final boolean isCurrencySelected()
  {
    // Position 1 holds the configuration locale's option, because populateCurrencies inserts No
    // first and that option second, and later entries with an equal label keep the earlier
    // position. Before the list is filled nothing is selected, the position is -1, and this
    // returns false.
    return currencySpinner.getSelectedItemPosition() == 1; 
  }
  

  /**
   * Fills the decimal places combo box with the values 0 to 30.
   */
  private void populateDecimalPlaces()
  {
    // There are 31 entries, "0" to "30", so a position equals its count of decimal places.
    // formatSpec.decimalPlaces must lie in 0 to 30 for the selection below.
    String[] decimalPlaces = new String[31];
    for (int i = 0; i < decimalPlaces.length; i++)
    {
      decimalPlaces[i] = ""+i;
    }
    ArrayAdapter<String> decimalPlacesAdapter = new ArrayAdapter<String>(
            this.context,
            android.R.layout.simple_spinner_item, decimalPlaces);
    decimalPlacesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    decimalPlacesSpinner.setAdapter(decimalPlacesAdapter);
    decimalPlacesSpinner.setOnItemSelectedListener(new PairSpinnerListener(this));
    decimalPlacesSpinner.setSelection(formatSpec.decimalPlaces );
    decimalPlacesLoaded = true;
  }
  
  /**
   * Fills the negative numbers combo box for the spec's decimal places
   * and selects the spec's negative number type.
   */
  private void populateNegativeNumbers()
  {
	  // No symbol and locale -1 are passed, so these samples show no currency. The listener is
	  // added only after the list is filled and selected.
	  populateNegativeFormats(formatSpec.decimalPlaces , formatSpec.negativeType );
	  negativeNumbersSpinner.setSelection(formatSpec.negativeType );
	  negativeNumbersSpinner.setOnItemSelectedListener(new RowSpinnerListener(this));
	  negativeNumbersLoaded = true;
 
  }
  
  /**
   * Fills the currencies combo box and selects the currency of the
   * current spec.
   */
  private void populateCurrencies()
  {
    // The map is keyed by label and keeps insertion order: No first, then the configuration
    // locale's option, then the locale options. A later option with a label already present
    // replaces the value but keeps the first position, so the spinner never shows a label twice.
    Map<String, LocaleOption> currencyMap = new LinkedHashMap<String, LocaleOption>();
    LocaleOption noneOption = LocaleOption.createDefault();
    LocaleOption contextOption = LocaleOption.fromContext(this.context);
    
		currencyMap.put(noneOption.getLabel(), noneOption);
		currencyMap.put(contextOption.getLabel(), contextOption);
    
    LinkedList currencyCodeOptions = CurrencyLocales.getSupportedLocales();
    Map<String, LocaleOption> localeMap = new LinkedHashMap<String, LocaleOption>();
    
    if (currencyCodeOptions != null) {
    	AlertDialogBuilderFactory.addSymbolOptions(localeMap, currencyCodeOptions);
    	AlertDialogBuilderFactory.addCodeOptions(localeMap, currencyCodeOptions);
    }
    
		currencyMap.putAll(localeMap);
    
    ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(
                this.context,
                android.R.layout.simple_spinner_item,
                currencyMap.keySet().toArray(new String[currencyMap.size()]));
    currencyAdapter.setDropDownViewResource(
              ResourceHelper.getLayoutId("spinner_selection_layout"));
    currencySpinner.setAdapter(currencyAdapter);
    currencySpinner.setOnItemSelectedListener(
                new CurrencySpinnerListener(this, currencyMap));
    
    boolean matchFound = false;
    
    // Keys are unique, so at most one entry matches the spec's label; with no match, the No option
    // at position 0 is chosen.
    for (int i=0; i<currencySpinner.getAdapter().getCount(); i++)
    {
      String item = (String)currencySpinner.getAdapter().getItem(i);
      if (item.equals(formatSpec.currencyLabel))
      {
        currencySpinner.setSelection(i);
        matchFound = true;
      }
    }
    
    if (!matchFound) { //default
      currencySpinner.setSelection(0);
    }
    
    currencyLoaded = true;
  }
  
  /**
   * Fills the time formats combo box and selects the spec's time format.
   */
  private void populateTimeFormats()
  {
    // Each label is the sample moment in the time format at the same index, so spinner positions
    // match OptionLists.timeFormats.
    String[] timeFormats = new String[OptionLists.timeFormats.size()];
    for (int i = 0; i < timeFormats.length; i++)
    {
      timeFormats[i] = OptionLists.formatTimeSample(i, sampleDate);
      // An elapsed-hours format ([h]) gets 37 as its hour, replacing everything before the first
      // ':', so "13:39" becomes "37:39" to show hours past 24. Such a sample must contain ':'.
      if (((String) OptionLists.timeFormats.get(i)).contains("[h]")) {
        timeFormats[i] = "37" + timeFormats[i].substring(timeFormats[i].indexOf(':'));
      }
    }
    
    ArrayAdapter<String> timeLabels = new ArrayAdapter<String>(
                this.context,
                android.R.layout.simple_spinner_item, timeFormats);
    timeLabels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    timeSpinner.setAdapter(timeLabels);
    timeSpinner.setOnItemSelectedListener(new SecondaryStringSpinnerListener(this));
    // As with dates, an unknown spec format falls back to the first entry.
    int timeIdx = OptionLists.indexOfTimeFormat(formatSpec.format);
    if (timeIdx < 0) {
    	timeIdx = 0;
    }
    timeSpinner.setSelection(timeIdx);
    timeLoaded = true;
  }
  
  private void showGeneralFormat() {
    commentText.setText(this.context.getResources().getString(ResourceHelper.getStringId("general_format_str")));
  }
  
  /**
   * Displays the dialog.
   */
  public final void show()
  {
    // Does nothing when no dialog was built.
    if (this.dialog != null) {
      this.dialog.show();
    }
  }
  
  /**
   * Passes the format string chosen in this Number Format Dialog to the
   * callback.
   */
  public final void applyFormat()
  {
    // Builds the string from the current spec, which also rewrites currencySymbol for currency and
    // accounting. The callback must be a SheetController.
    String format_in_del = NumberFormatDialog.buildFormatString(formatSpec, this.isCurrencySelected(), this.context);
    format_in_del = format_in_del.replace("\uFFE6","\u20A9");
    ((SheetController) this.callback).setNumberFormat(format_in_del);
  }

  // the preview again, after a listener changed the spec.
  static void refreshPreview(NumberFormatDialog dialog)
  {
    // Listeners holding this dialog call these helpers; nothing is shown while formatter is null.
    dialog.updatePreview();
  }

  // the negative number samples again, for other decimal places.
  static void refreshNegativeFormats(NumberFormatDialog dialog, int decimalsForNegative, int typeOfNegative)
  {
    // Rebuilds the negative samples, without a symbol, for the given decimals and selects
    // typeOfNegative.
    dialog.populateNegativeFormats(decimalsForNegative, typeOfNegative);
  }
}
