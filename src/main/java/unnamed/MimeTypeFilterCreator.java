/*
 * Parcelable creator that rebuilds MimeTypeFilter objects from a Parcel and allocates typed arrays
 * of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormelio.mx.engine.MimeTypeFilter;

public final class MimeTypeFilterCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new MimeTypeFilter(parcel, (byte)0);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new MimeTypeFilter[n];
    }
}
