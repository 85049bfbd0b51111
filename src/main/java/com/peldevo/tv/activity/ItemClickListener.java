/*
 * Handles a tap on one item in a section page. Topic items load their topic section, and topic
 * heads do nothing. Every other item opens DetailActivity at the tapped page and position.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldevo.tv.R;
import com.peldevo.tv.base.App;
import com.peldevo.tv.model.Item;

public final class ItemClickListener implements View.OnClickListener {
    private SectionSlideActivity activity;
    private int page;
    private int position;
    private Item item;

    public ItemClickListener(Item item, SectionSlideActivity activity, int page, int position) {
        this.activity = activity;
        this.page = page;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (item.isTopic()) {
            // The topic's box number is saved on the activity before the topic section loads in
            // the background.
            activity.itemPosition = item.getBox().getNum();
            new SectionLoadTask(this.activity, item.getTopicSection()).execute(new String[0]);
        } else if (!item.isTopicHead()) {
            App app = App.getInstance();
            // The current section and its data are put into the App singleton before the detail
            // screen starts. DetailActivity does not receive them as extras.
            app.setCurrentSection(activity.getSection());
            app.setCurrentSectionData(activity.getSectionData());
            Intent intent = new Intent();
            intent.setClass(activity, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            // Request code 1 sends the result back to the activity's onActivityResult, and the
            // screens change with a fade.
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
        }
    }
}
