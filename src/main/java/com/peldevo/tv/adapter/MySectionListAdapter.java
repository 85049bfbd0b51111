/*
 * Binds the user's sections into list rows showing a title and an avatar icon, and wires each
 * row's container to a SectionClickListener for that section. The listener calls back into
 * showCannotDeleteDialog or showUnfollowDialog. The unfollow dialog's OK button hands the section
 * to UnfollowClickListener, which reads the package-private activity and sectionStore fields.
 */
package com.peldevo.tv.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.util.ThemeManager;

import java.util.List;

@SuppressWarnings("rawtypes")
public final class MySectionListAdapter extends ArrayAdapter {

	BaseActivity activity;
	SectionManager sectionStore;
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private boolean isEditable;
	private ThemeManager themeManager;

	@SuppressWarnings("unchecked")
	public MySectionListAdapter(BaseActivity context, List objects) {
		// ArrayAdapter works on the list it is given, so getItem and the remove in
		// UnfollowClickListener act on that list directly.
		super(context, R.layout.section_item, R.id.member_userName, objects);
		isEditable = true;
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.sectionStore = SectionManager.getInstance(context);
		this.themeManager = ThemeManager.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionListViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_item, parent,
					false);
			holder = new SectionListViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.member_userName);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.section_item_container);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.member_userIcon);
			convertView.setTag(holder);
		} else {
			holder = (SectionListViewHolder) convertView.getTag();
		}
		themeManager.setTextTheme(activity, holder.title,
				R.color.section_item_text);

		themeManager.applyAlpha(holder.icon);

		@SuppressWarnings("unchecked")
		final Section section = (Section) getItem(position);

		// As in the home grid, a non-null screen name replaces the title for sections whose type
		// reports isWeiboDefined.
		String sectionTitle = section.getTitle();
		if (section.getSectionType().isWeiboDefined()
				&& section.getScreenName() != null) {
			sectionTitle = section.getScreenName();
		}

		holder.title.setText(sectionTitle);
		// The icon is reset to the default drawable before ImageLoader.display is called, so a
		// recycled row starts from it rather than from the previous section's icon.
		holder.icon.setImageResource(R.drawable.section);
		ImageLoader.display(section.getAvatar(), holder.icon);
		// A new listener is attached on every bind so that a recycled container acts on the
		// section it now shows, not the one it was created for.
		holder.container.setOnClickListener(new SectionClickListener(this, section));

		return convertView;
	}
	
	
	protected void showCannotDeleteDialog(){
		new AlertDialog.Builder(activity)
		.setTitle("删除关注分组")
		.setMessage("关注分组暂时无法删除!")
		.setPositiveButton(R.string.common_ok, null).show();
	};
	
	protected void showUnfollowDialog(Section section){
		new AlertDialog.Builder(activity)
		.setMessage("确认取消关注？")
		.setPositiveButton(R.string.common_ok,
				new UnfollowClickListener(this, section))
								.setNegativeButton(R.string.common_cancel, null).show();
	}
}
