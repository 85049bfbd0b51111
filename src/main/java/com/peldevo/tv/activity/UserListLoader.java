/*
 * Loads one page of a user's friends or followers in the background and adds it to UserListView.
 * It then updates the footer, the empty view and the paging offset.
 */
package com.peldevo.tv.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.data.FriendApi;

import java.util.List;

final class UserListLoader extends AsyncTask {
    /**
     * Set by loadUsers on the background thread and read, then cleared, in onPostExecute.
     */
    private AppException error;
    final UserListView owner;

    @Override
    protected final Object doInBackground(Object params[]) {
        // Runs off the main thread, and the list or null it returns reaches onPostExecute.
        return loadUsers();
    }

    UserListLoader(UserListView userListView) {
        error = null;
        owner = userListView;
    }

    /**
     * An error shows a toast, leaves offset unchanged and lets the footer load again.
     */
    @Override
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        if (error != null) {
            Toast.makeText(owner.activity, error.getMessage(), Toast.LENGTH_LONG).show();
            error = null;
            owner.footerText.setText(R.string.footerLoadMore);
            owner.footerProgress.setVisibility(View.GONE);
            owner.footerView.setEnabled(true);
        } else if (list != null && list.size() > 0) {
            owner.footerText.setText(R.string.footerLoadMore);
            owner.footerProgress.setVisibility(View.GONE);
            owner.footerView.setEnabled(true);
            owner.adapter.addUsers(list);
            if (owner.offset == 0) {
                // The first page gives the list focus.
                owner.listView.setFocusable(true);
                owner.listView.setFocusableInTouchMode(true);
                owner.listView.requestFocus();
            } else {
                // A later page scrolls to the first new row. For example, with offset 20, rows 0
                // to 19 were already there and row 20 is the first new one.
                owner.listView.setSelection(owner.offset);
            }
            // Next page starts 20 users further on
            owner.offset += 20;
        } else {
            // An empty result on the first page shows "no data". On a later page it means there
            // are no more users, so the footer is hidden.
            if (owner.offset == 0) {
                owner.emptyText.setText(R.string.errorNoData);
                owner.emptyProgress.setVisibility(View.GONE);
            } else {
                owner.footerView.setVisibility(View.GONE);
            }
        }
    }

    private List loadUsers() {
        List list = null;
        try {
            if (owner.following) {
                // The page number is offset / 20, so offset 0 asks for page 0 and offset 40 asks
                // for page 2. following chooses friends or followers.
                list = FriendApi.getFriends(owner.section, owner.offset / 20, owner.activity);
            }
            else {
                list = FriendApi.getFollowers(owner.section, owner.offset / 20, owner.activity);
            }
        } catch (AppException e) {
            error = e;
        }
        return list;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before the load. It replaces the footer text and shows the
        // footer spinner.
        owner.footerText.setText("获取数据");
        owner.footerProgress.setVisibility(View.VISIBLE);
    }
}
