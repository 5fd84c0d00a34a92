/*
 * Rebuilds the all tab from the stored posts each time OK is pressed in the filter dialog. The
 * three switch states are copied into the fields, so the next dialog opens with them.
 */
package app.zarchive.core.settings;

import android.app.Dialog;

import app.speeddial.SettingDialogView;
import app.zarchive.timeline.TimelineTabs;

/**
 * Applies the chat filters of the log screen's dialog to its all tab, and keeps the last choice
 * (all on at first) for the next time the dialog opens.
 */
public class SettingHandler implements SettingDialogView.SettingListener {
    public final TimelineTabs tabs;
    /**
     * The opener must set this before the dialog can reach onOkClicked, because that method
     * dismisses it.
     */
    public Dialog dialog;
    public boolean wolfChat = true;
    public boolean ownerChat = true;
    public boolean graveChat = true;

    public SettingHandler(TimelineTabs tabs) {
        this.tabs = tabs;
    }

    public void onOkClicked(SettingDialogView view) {
        wolfChat = view.wolfChatSwitch.isChecked();
        ownerChat = view.ownerChatSwitch.isChecked();
        graveChat = view.graveChatSwitch.isChecked();
        // The tab is cleared first so the newly filtered rows replace the old ones instead of
        // adding to them. The wolf and owner tabs are not touched.
        tabs.allTab.clear();
        tabs.allTab.addFilteredItems(tabs.jsonData, wolfChat, ownerChat, graveChat);
        // This is set before refresh so that the refresh it triggers can act on it.
        tabs.scrollPending = true;
        tabs.refresh();
        dialog.dismiss();
    }
}
