/*
 * Binds a font panel's views to a FontSettings object: two selector views for font name and size,
 * and four checkboxes for bold, italic, underline and strike. setSettings fills the selectors from
 * the settings' own font and size lists, sets the boxes and selects the current values. After
 * that, each selector pick or checkbox click writes into that same settings object. Each handler
 * first builds a FontSettings from the settings before the write, and calls the listener with old
 * and new only when the two differ, so picking the current value again sends nothing.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.qo.android.base.ResourceHelper;

import unnamed.FontSettings;
import unnamed.SelectionListener;
import unnamed.SettingsChangeListener;
import unnamed.SettingsChangeSource;

public class QOGEDFontControl implements View.OnClickListener, SettingsChangeSource
{
    public FontSettings settings;
    SettingsChangeListener listener;
    QOSelectorView fontSpinner;
    QOSelectorView sizeSpinner;
    private View view;
    private CheckBox boldButton;
    private CheckBox italicButton;
    private CheckBox underlineButton;
    private CheckBox strikeButton;
    
    /**
     * All six views are looked up by resource name, so the given view must contain each of them;
     * findViewById returns null for a missing id and the next call on it throws.
     */
    public QOGEDFontControl(View view)
    {
        this.view = view;
        fontSpinner = (QOSelectorView)view.findViewById(ResourceHelper.getViewId("font_spinner"));
        fontSpinner.setClickable(true);
        fontSpinner.setUnknownItemTextRes(ResourceHelper.getStringId("font_face"));
        
        sizeSpinner = (QOSelectorView)view.findViewById(ResourceHelper.getViewId("size_spinner"));
        sizeSpinner.setClickable(true);
        sizeSpinner.setUnknownItemTextRes(ResourceHelper.getStringId("font_size"));
        
        boldButton = (CheckBox)view.findViewById(ResourceHelper.getViewId("bold_button"));
        boldButton.setOnClickListener(this);
        
        underlineButton = (CheckBox)view.findViewById(ResourceHelper.getViewId("underline_button"));
        underlineButton.setOnClickListener(this);
        
        italicButton = (CheckBox)view.findViewById(ResourceHelper.getViewId("italic_button"));
        italicButton.setOnClickListener(this);
        
        strikeButton = (CheckBox)view.findViewById(ResourceHelper.getViewId("strike_button"));
        strikeButton.setOnClickListener(this);
    }
    
    /* ComboBox */
    // select the previously used font size
    private void selectSize(int size)
    {
        // Stays -1 when no entry equals size, and that -1 is then passed to setSelection.
        int index = -1; // 0 - based
        int itemCount = sizeSpinner.getCount();
        for (int i = 0; i < itemCount; i++)
        {
            // The adapter holds the Integer objects built in setSizes, so this unboxes them and
            // compares by value.
            int item = (Integer)sizeSpinner.getItemAtPosition(i);
            if (item == size)
            {
                index = i;
                break;
            }
        }
        sizeSpinner.setSelection(index);
    }
    
    // select the previously used font
    private void selectFont(String fontName)
    {
        // Unlike selectSize, a name with no match falls back to the first entry, index 0.
        int index = 0;
        int itemCount = fontSpinner.getCount();
        for (int i = 0; i < itemCount; i++)
        {
            Object item = fontSpinner.getItemAtPosition(i);
            if (item.equals(fontName))
            {
                index = i;
                break;
            }
        }
        fontSpinner.setSelection(index);
    }
    
    // initializing size spinner
    private void setSizes(int[] list)
    {
        // The ints are boxed because ArrayAdapter takes an object array; for example, {10, 12}
        // becomes Integer 10 and Integer 12.
        Integer[] sizes = new Integer[list.length];
        for (int n = 0; n < list.length; n++)
        {
            sizes[n] = list[n];
        }
        final ArrayAdapter sizeSpinnerAdapter = new ArrayAdapter(view.getContext(), ResourceHelper
                .getLayoutId("styles_listitem_size"), sizes);
        sizeSpinner.setAdapter(sizeSpinnerAdapter);
        
        sizeSpinner.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                sizeSpinner.onClick();
            }
        });
        
        sizeSpinner.setItemSelectedListener(new SelectionListener()
        {
            @Override
            public final void onItemSelected(int position)
            {
                // Built before the write so the comparison below can tell whether the pick changed
                // anything; picking 12 when size is already 12 fires no callback.
                final FontSettings oldSettings = new FontSettings(settings);
                settings.size = ((Integer)sizeSpinner.getItemAtPosition(position)).intValue();
                if ((listener != null) && !oldSettings.equals(settings))
                {
                    listener.onSettingsChanged(oldSettings, settings);
                }
            }
        });
        
        sizeSpinner.setAdapter(sizeSpinnerAdapter);
    }
    
    /*
     * Values of the settings are expected to be 0 or 1 (not a boolean)
     */
    public final void setSettings(FontSettings newSettings)
    {
        // Only the reference is stored, so later picks and clicks change the caller's object in
        // place.
        settings = newSettings;
        
        // items for font spinner
        String[] values = settings.fontNames;
        ArrayAdapter adapter = new ArrayAdapter(view.getContext(), ResourceHelper.getLayoutId("styles_listitem"), values);
        fontSpinner.setAdapter(adapter);
        fontSpinner.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                fontSpinner.onClick();
            }
        });
        
        fontSpinner.setItemSelectedListener(new SelectionListener()
        {
            @Override
            public final void onItemSelected(int position)
            {
                final FontSettings oldSettings = new FontSettings(settings);
                settings.fontName = (String)fontSpinner.getItemAtPosition(position);
                if ((listener != null) && !oldSettings.equals(settings))
                {
                    listener.onSettingsChanged(oldSettings, settings);
                }
            }
        });
        
        // set sizes
        setSizes(settings.fontSizes);
        
        // CheckBoxes
        // true to set "checked" state and false to unset the "checked" inside
        // every component
    	final int bold = newSettings.bold;
        final int italic = newSettings.italic;
        final int underline = newSettings.underline;
        final int strike = newSettings.strike;
        
        // Only a value of exactly 1 checks a box; 0 or any other number leaves it unchecked.
        boldButton.setChecked(bold == 1);
        italicButton.setChecked(italic == 1);
        underlineButton.setChecked(underline == 1);
        strikeButton.setChecked(strike == 1);
        
        // Runs after both adapters are installed, because the searches read their items from them.
        selectFont(settings.fontName);
        selectSize(settings.size);
    }
    
    /**
     * setSettings must run first, since this copies and writes settings. A CheckBox toggles itself
     * before its click listener runs, so isChecked gives the new state. A click from any other
     * view changes nothing, and the equality check then suppresses the callback.
     */
    public void onClick(View view)
    {
        final FontSettings oldSettings = new FontSettings(settings);

        if (view == boldButton)
        {
            settings.bold = boldButton.isChecked() ? 1 : 0;
        }
        else if (view == underlineButton)
        {
            settings.underline = underlineButton.isChecked() ? 1 : 0;
        }
        else if (view == italicButton)
        {
            settings.italic = italicButton.isChecked() ? 1 : 0;
        }
        else if (view == strikeButton)
        {
            settings.strike = strikeButton.isChecked() ? 1 : 0;
        }
        if ((listener != null) && !oldSettings.equals(settings))
        {
            listener.onSettingsChanged(oldSettings, settings);
        }
    }

    /**
     * Only one listener is held: a new call replaces it, and null stops all change callbacks.
     */
    public void setListener(SettingsChangeListener listener)
    {
        this.listener = listener;
    }
}
