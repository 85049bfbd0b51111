/*
 * Starts loading the next page of users when the footer is clicked. It disables the footer first,
 * so another load cannot start until UserListLoader enables it again.
 */
package com.peldevo.tv.activity;

import android.view.View;

final class UserListMoreListener implements View.OnClickListener {
    final UserListView owner;

    UserListMoreListener(UserListView userListView) {
        owner = userListView;
    }

    @Override
    public final void onClick(View view) {
        owner.footerView.setEnabled(false);
        new UserListLoader(owner).execute(new String[0]);
    }
}
