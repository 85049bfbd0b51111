/*
 * Holds one member row's views so SectionMemberAdapter looks them up once per inflation.
 */
package com.peldevo.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder {
	public ImageView avatar;
	public TextView name;
	public TextView subtitle;
	public ImageView badge;
}
