/*
 * Filters the formula builder list by matching the typed query, ignoring case, against each item's
 * toString. performFiltering reads from the adapter's full items copy, and publishResults clears
 * the adapter's displayed list and adds the matches back one by one. Because items itself is never
 * changed, a later, shorter query can again find entries that an earlier query hid.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.widget.Filter;

import java.util.ArrayList;

/**
     * Class to filter the list according to entered query
     */
class FxArrayAdapter$FxFilter extends Filter {

        private FxArrayAdapter adapter;

        FxArrayAdapter$FxFilter(FxArrayAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both the query and each item makes the match case-insensitive: the query
            // "SU" matches both "sum" and "SUMIF".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query returns the whole items list, so every entry shows again.
            if ((filterString == null) || (filterString.toString().length() <= 0)) {
                synchronized (this) {
                    results.values = adapter.items;
                    results.count = adapter.items.size();
                }
            } else {
                final ArrayList list = new ArrayList();

                // Matching runs on a snapshot copy of items rather than on the list itself.
                ArrayList originalValues = new ArrayList();
                synchronized (this) {
                    originalValues.addAll(adapter.items);
                }

                int count = originalValues.size();

                for (int i = 0; i < count; i++) {
                    Object object = originalValues.get(i);
                    String valueText = object.toString();

                    if (valueText.toLowerCase().contains(filterString)) {
                        list.add(object);
                    }
                }
                results.count = list.size();
                results.values = list;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            //noinspection unchecked
            ArrayList values = (ArrayList) filterResults.values;
            adapter.notifyDataSetChanged();
            // Only the displayed list is emptied and refilled here; items keeps every entry for
            // the next query.
            adapter.clear();
            int count = values.size();

            for (int i = 0; i < count; i++) {
                adapter.add(values.get(i));
            }
            adapter.notifyDataSetInvalidated();
        }
}
