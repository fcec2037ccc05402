/*
 * A settings row that inflates a layout holding a title, a subtitle and a check box, and ties the
 * box to one boolean preference once setUp is called. Each change is saved, read back into the box
 * and then passed to an optional listener.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.SettingsCheckBoxListener;

public class SettingsCheckBox extends LinearLayout {

    public CheckBox checkBox;
    public MyTextView titleText, subtitleText;
    public SettingsCheckBoxListener listener;
    public Context context;

    public SettingsCheckBox(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Attaches the inflated layout to this view so the lookups below find its children; without an
     * inflater there is nothing for them to find.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.settings_checkbox_layout, this, true);
        }

        titleText = this.findViewById(R.id.txtSetsCheckBox);
        subtitleText = this.findViewById(R.id.txtSetsCheckBoxSubTitle);
        checkBox = this.findViewById(R.id.chkSetsCheckBox);
    }

    public boolean getChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setListener(SettingsCheckBoxListener listener) {
        this.listener = listener;
    }

    /**
     * defaultValue is a boolean resource id used when the preference has no stored value; key
     * identifies the preference for both reading and saving.
     */
    public void setUp(String title, int key, int defaultValue) {
        titleText.setText(title);
        checkBox.setChecked(CommonApplication.getInstance().getBooleanPreference(key, context.getResources().getBoolean(defaultValue)));

        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            CommonApplication.getInstance().saveBooleanPreferenceByRes(key, b);
            // Shows the value as read back from storage, with false as the fallback, rather than
            // the raw click state.
            compoundButton.setChecked(CommonApplication.getInstance().getBooleanPreference(key, false));

            if (listener != null) {
                listener.onCheckedChanged(b);
            }
        });
    }

    public MyTextView getTxtSetsCheckBoxSubtitle() {
        return subtitleText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the box is dimmed, to 60% opacity; the texts keep their look.
        checkBox.setAlpha(enabled ? 1.0f : 0.6f);
    }
}
