/*
 * Shows a title with the friend's name and a line naming both members, both taken from intent
 * extras, then puts a text field under the content. Pressing the editor action appends the typed
 * text as a local line and empties the field; nothing is sent anywhere.
 */
package com.renrato.gosell.ui.modules.messenger.chat.message.chatroom;

import android.widget.EditText;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.base.SimpleScreenActivity;

/** A conversation between me_user_* and friend_user_*; what is typed here is shown in it. */
public class ChatRoomActivity extends SimpleScreenActivity {

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.chat_room_title, getIntent().getStringExtra("friend_name")));
        addLine(getString(R.string.chat_room_members, getIntent().getStringExtra("me_user_type"), getIntent().getStringExtra("me_user_id"),
                getIntent().getStringExtra("friend_user_type"), getIntent().getStringExtra("friend_user_id")));
        EditText input = new EditText(this);
        input.setHint(R.string.chat_room_hint);
        input.setSingleLine(true);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // The field is removed and re-added so the new line lands above it and the field stays
            // last.
            llContent.removeView(input);
            addLine(getString(R.string.chat_room_me, input.getText().toString()));
            llContent.addView(input);
            input.setText("");
            // Returning true consumes the action, so the keyboard's default handling for it does
            // not run.
            return true;
        });
        llContent.addView(input);
    }
}
