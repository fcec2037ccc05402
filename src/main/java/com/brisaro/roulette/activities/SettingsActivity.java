/*
 * Adds the roulette game's own entries to a shared settings screen. refreshState appends two
 * checkboxes, one for vibration effects and one for strategy actions in chat, to the general tab.
 * Each checkbox is bound to a preference key and a default-value resource. showGamesRules opens
 * the rules dialog on a bundled HTML page.
 */
package com.brisaro.roulette.activities;

import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.views.SettingsCheckBox;
import com.brisaro.tango.roulette.R;

public class SettingsActivity extends com.brisaro.common.activities.SettingsActivity {

    @Override
    public void refreshState() {
        SettingsCheckBox checkBox = new SettingsCheckBox(SettingsActivity.this);
        // setUp takes the visible label as a resolved string, but the preference key and default
        // value as resource ids.
        checkBox.setUp(getString(R.string.settings_vibration_effects),
                R.string.quick_settings_vibration_preference_key,
                R.bool.quick_settings_vibration_preference_default_value);
        generalTabHolder.addView(checkBox, layoutParams);
        SettingsCheckBox strategyActionsInChat = new SettingsCheckBox(SettingsActivity.this);
        strategyActionsInChat.setUp(getString(R.string.settings_strategy_actionsinchat),
                R.string.quick_settings_strategy_actionsinchat_preference_key,
                R.bool.quick_settings_strategy_actionsinchat_preference_default_value);
        generalTabHolder.addView(strategyActionsInChat, layoutParams);
    }

    @Override
    public void showGamesRules() {
        new GameRulesDialog(this).showRules("file:///android_asset/European_Rules.html");
    }
}
