/*
 * Previews screen brightness on the hosting activity's window while the seek bar moves. When the
 * dialog is accepted it saves the chosen level, and otherwise it sets the window back to
 * BrightnessUtils' level. Both directions use brightness = progress / 100 + 0.1, and the context
 * must be an Activity.
 */
package com.peldevo.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.peldevo.tv.R;
import com.peldevo.tv.util.BrightnessUtils;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private Context context;

    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar = (SeekBar) view.findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(this);
        float brightness = BrightnessUtils.getBrightnessLevel(context);
        // Inverse of the mapping in onProgressChanged: a level of 0.6 gives round(0.5 * 100) = 50,
        // which maps back to 0.6.
        seekBar.setProgress((int) Math.round((brightness - 0.1) * 100));
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
        // Changing only this window's attributes makes the preview apply to the current activity,
        // not to the system setting.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.screenBrightness = (progress / 100.0f) + 0.1f;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {}

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {}

    @Override
    protected void onDialogClosed(boolean okToSave) {
        // Reads the bar bound in onBindDialogView; commit writes the level to the private
        // preferences before returning.
        if (okToSave) {
            float brightnessLevel = ((float) seekBar.getProgress() / 100.0f) + 0.1f;
            SharedPreferences prefs = context.getSharedPreferences("config.xml",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("bright_level", brightnessLevel);
            editor.commit();
        } else {
            // Undoes the live preview when the dialog is cancelled.
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow()
                    .getAttributes();
            layoutParams.screenBrightness = BrightnessUtils.getBrightnessLevel(context);
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }
}
