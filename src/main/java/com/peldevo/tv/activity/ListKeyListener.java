package com.peldevo.tv.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Makes D-pad up and down at the edge of the visible rows move the selection one item and scroll,
 * rather than leaving it to the list's default.
 */
final class ListKeyListener
  implements View.OnKeyListener
{
  final SectionGroupListController owner;

  ListKeyListener(SectionGroupListController controller)
  {
    this.owner = controller;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    int curPos;
    // Key-up events always fall through to the default handling.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      ListView listView = (ListView)v;

      switch (keyCode) {
      // The first item is excluded, since there is nothing above it.
      case KeyEvent.KEYCODE_DPAD_UP:
        curPos = listView.getSelectedItemPosition();
        if ((curPos != 0) && (curPos == listView.getFirstVisiblePosition())) {
          listView.setSelection(curPos - 1);
          return true;
        }
        break;
      // The next item is selected at the same top offset as the current row.
      case KeyEvent.KEYCODE_DPAD_DOWN:
        curPos = listView.getSelectedItemPosition();
        if ((curPos < listView.getCount()) && (curPos == listView.getLastVisiblePosition())) {
          listView.setSelectionFromTop(curPos + 1, (int)listView.getSelectedView().getY());
          return true;
        }
        break;
      default:
        break;
      }
    }
    // false leaves the key to the list's normal handling.
    return false;
  }
}
