/*
 * Applies a size picked in the font size dialog to the owning panel's format.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FontSizeSelectListener2 implements DialogInterface.OnClickListener {
    FontSizeSelectListener2(FontSizeMenuClickListener menuClickListener, ArrayList<String> list) {
        menu = menuClickListener;
        items = list;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String value = (String) items.get(which);
        // Picking the size already shown changes nothing, but the dialog still closes.
        if (!value.equals(menu.owner.getFontSizeText())) {
            menu.owner.sizeView.setText(value);
            CharStyle format = menu.owner.activeFormat.copy();
            // The entry must parse as a float. Only the copy receives the new size, so the old
            // format stays intact.
            format.setFontSize(Float.parseFloat(value));
            if (menu.owner.callback != null) {
                // The callback gets the new and the old format before activeFormat is replaced.
                menu.owner.callback.onFormatChanged(format, menu.owner.activeFormat);
            }
            menu.owner.activeFormat = format;
        }
        dialogInterface.dismiss();
    }

    private ArrayList items;
    private FontSizeMenuClickListener menu;
}
