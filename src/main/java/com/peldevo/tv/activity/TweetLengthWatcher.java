/*
 * Recounts the message length on every text change and shows how many characters remain.
 */
package com.peldevo.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class TweetLengthWatcher
  implements TextWatcher
{
  final TweetActivity activity;

  TweetLengthWatcher(TweetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // Characters above 0xff count double, halving the 280-unit budget: 10 such characters give
    // (280-20)/2 = 130, and three ASCII ones give 277/2 = 138. The value goes negative past the
    // limit.
    int len = 0;
    for (int i = 0; i < s.length(); i++)
    {
      String temp = String.valueOf(s.charAt(i));
      if (temp.matches("[^\\x00-\\xff]"))
        len += 2;
      else {
        len++;
      }
    }

    this.activity.remainingChars = ((280 - len) / 2);
    this.activity.counterView.setText(String.valueOf(this.activity.remainingChars));
  }
}
