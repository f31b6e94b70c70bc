/*
 * Adapter that serves a growing list of prebuilt views to a gallery, one item per added view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qo.android.quickword.ui.QWGalleryView;

import java.util.ArrayList;

public final class GalleryViewAdapter extends BaseAdapter {
    private QWGalleryView gallery;
    private ArrayList<View> views = new ArrayList<View>();

     public GalleryViewAdapter(QWGalleryView gallery) {
        this.gallery = gallery;
    }

    public final void addView(View view) {
        views.add(view);
    }

    public final int getCount() {
        return views.size();
    }

    public final Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 make the list throw.
        return views.get(position);
    }

    public final long getItemId(int position) {
        // The id is the view's own id, so views with no id set all report View.NO_ID.
        return views.get(position).getId();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // The stored view is returned as is and convertView is never reused, so each position
        // always yields the same instance.
        return views.get(position);
    }
}
