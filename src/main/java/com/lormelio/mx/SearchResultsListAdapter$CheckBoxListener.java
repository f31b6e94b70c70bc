/*
 * Relays a row checkbox toggle to the adapter's file list model, and plays a click sound first
 * when DeviceFeatures.clickOnItemSelect is set.
 */
package com.lormelio.mx;

import android.view.SoundEffectConstants;
import android.widget.CompoundButton;

import unnamed.DeviceFeatures;

class SearchResultsListAdapter$CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * This is the row index captured when getView bound this checkbox. getView attaches a
         * fresh listener on every bind, so the index matches the row now shown.
         */
        private final int position;
        private SearchResultsListAdapter adapter;

        public SearchResultsListAdapter$CheckBoxListener(SearchResultsListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (DeviceFeatures.clickOnItemSelect) {
                buttonView.playSoundEffect(SoundEffectConstants.CLICK);
            }
            adapter.fileListModel.setItemChecked(position, isChecked);
        }
    }
