package unnamed;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * One currency choice for the number format dialog. The label is the display text and the map key,
 * and it also sets the sort order.
 */
public final class LocaleOption implements Comparable
{

	 private String code;
	  private String label;
	  private Locale locale;

	  private LocaleOption(String code, String label, Locale locale)
	  {
	    this.code = code;
	    this.label = label;
	    this.locale = locale;
	  }
	  
	  /**
	   * Creates the default locale option (the No option)
	   */
	  public static LocaleOption createDefault()
	  {
	    // The "No" option has no locale, so getLocaleIndex returns -1 for it.
	    return new LocaleOption("", "No", null);
	  }
	  
	  /**
	   * Returns the locale option for the context's current locale
	   */
	  public static LocaleOption fromContext(Context context)
	  {
	    // The symbol is taken from the configuration locale, but the stored locale is
	    // Locale.getDefault(), and the two may differ.
	    NumberFormat df = DecimalFormat.getInstance(
	            context.getResources().getConfiguration().locale);
	    String currencySymbol = df.getCurrency().getSymbol();
	    
	    return new LocaleOption(currencySymbol, 
	                            currencySymbol, 
	                            Locale.getDefault());
	  }
	  
	  /**
	   * Returns a locale option for a given locale
	   */
	  public static LocaleOption fromLocale(Locale locale)
	  {
	    String language = locale.getDisplayName();
	    // U+20A9 is swapped for its fullwidth form U+FFE6 here. NumberFormatDialog swaps it back
	    // before it builds a format string.
	    String currencyCode = CurrencyLocales.getCurrencySymbol(locale).replace("\u20A9", "\uFFE6");
	    
	    // The label is the symbol, a space, then the locale's display name. findLocaleIndex
	    // matches against this same layout.
	    return new LocaleOption(currencyCode, 
	                            currencyCode + " "+language, 
	                            locale);
	  }

	  /**
	   * Returns a locale option labelled with the currency code of a given locale.
	   */
	  public static LocaleOption fromLocaleCode(Locale locale)
	  {
	    String currencyCode = CurrencyLocales.getCurrencyCode(locale);
	    
	    return new LocaleOption(currencyCode, 
	                            currencyCode, 
	                            locale);
	  }
	  
	  /**
	   * Returns the index of the locale in LocaleIds,
	   * or -1 if there is no locale.
	   */
	  public final int getLocaleIndex()
	  {
	    return this.locale == null ? -1 : LocaleIds.getId(this.locale);
	  }
	  
	  public final String getCode()
	  {
	    return this.code;
	  }
	  
	  public final String getLabel()
	  {
	    return this.label;
	  }

    /**
     * Sorts by label only, so two options with equal labels compare as 0. A non-LocaleOption
     * argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object op) 
    {
      LocaleOption option = (LocaleOption)op;
      return this.label.compareTo(option.label);
    }
 
}
