/*
 * A vertical panel of three switches for wolf, grave and owner chat, inflated from its layout into
 * itself. Callers set the switches through the three setters and register a listener. Pressing OK
 * passes this view to the listener's onOkClicked, which can then read the switch fields. The
 * listener must be a SettingHandler, and with none set OK does nothing.
 */
package app.speeddial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.zarchive.core.settings.SettingHandler;

import iks.apps.zarchive.R;

public class SettingDialogView extends LinearLayout {

    public interface SettingListener {

    }

    public Switch wolfChatSwitch;
    public Switch graveChatSwitch;
    public Switch ownerChatSwitch;
    public SettingListener listener;

    public SettingDialogView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added under this view and this view is returned,
        // so the lookups below search this panel.
        View dialogView = inflater.inflate(R.layout.setting_dialog_view, this, true);

        this.wolfChatSwitch = dialogView.findViewById(R.id.setting_dialog_view_wolfchat_switch);
        this.graveChatSwitch = dialogView.findViewById(R.id.setting_dialog_view_gravechat_switch);
        this.ownerChatSwitch = dialogView.findViewById(R.id.setting_dialog_view_ownerchat_switch);

        View okButton = findViewById(R.id.setting_dialog_view_ok_button);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction is still used.
                SettingListener listener = SettingDialogView.this.listener;
                if (listener != null) {
                    ((SettingHandler) listener).onOkClicked(SettingDialogView.this);
                }
            }
        });

    }

    public void setWolfChatSwitchChecked(boolean checked) {
        this.wolfChatSwitch.setChecked(checked);
    }

    public void setGraveChatSwitchChecked(boolean checked) {
        this.graveChatSwitch.setChecked(checked);
    }

    public void setOwnerChatSwitchChecked(boolean checked) {
        this.ownerChatSwitch.setChecked(checked);
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }
}
