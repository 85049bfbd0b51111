/*
 * Recreates PagedView.SavedState from a Parcel during state restore. The byte argument selects the
 * two-argument constructor, and newArray builds arrays of the requested size.
 */
package com.peldevo.widgets;

import android.os.Parcel;
import android.os.Parcelable;

final class PagedViewSavedStateCreator implements
        Parcelable.Creator<PagedView.SavedState> {
    @Override
    public final PagedView.SavedState createFromParcel(Parcel in) {
        return new PagedView.SavedState(in, (byte) 0);
    }

    @Override
    public final PagedView.SavedState[] newArray(int size) {
        return new PagedView.SavedState[size];
    }
}
