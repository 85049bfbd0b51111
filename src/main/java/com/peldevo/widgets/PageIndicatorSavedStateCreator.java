/*
 * Rebuilds PageIndicator.SavedState from a Parcel when view state is restored. The byte argument
 * selects the two-argument constructor, and newArray supplies typed arrays for parcel reads.
 */
package com.peldevo.widgets;

import android.os.Parcel;
import android.os.Parcelable;

final class PageIndicatorSavedStateCreator implements
        Parcelable.Creator<PageIndicator.SavedState> {
    @Override
    public final PageIndicator.SavedState createFromParcel(Parcel in) {
        return new PageIndicator.SavedState(in, (byte) 0);
    }

    @Override
    public final PageIndicator.SavedState[] newArray(int size) {
        return new PageIndicator.SavedState[size];
    }
}
