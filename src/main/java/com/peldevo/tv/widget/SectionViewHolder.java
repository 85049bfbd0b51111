/*
 * Caches one section row's icon and title views so a recycled row skips findViewById.
 */
package com.peldevo.tv.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionViewHolder {
    ImageView thumbnail;

    TextView titleView;

    SectionViewHolder() {

    }
}
