/*
 * A vertical view, inflated from its own layout, with two chat buttons and a close button. The
 * click handlers read the chat page and listener fields, so setChatPage must run before a chat
 * button is tapped and setListener before close is tapped. Each chat button builds a web link from
 * that page's id and starts a view intent from the hosting activity, first closing the popup when
 * it is visible.
 */
package com.renrato.gosell.ui.general.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.modules.tabs.home.model.ChatPageModel;

/** Chooser between the store's Messenger page and Zalo account; each opens that app's chat link. */
public class ChatPopup extends LinearLayout {
    private OnCloseListener listener;
    private ChatPageModel chatPage;

    public interface OnCloseListener {
        void onClose();
    }

    public ChatPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_chat_popup, this);
        // The view's context is cast to Activity, so the popup must be inflated with an activity
        // context.
        findViewById(R.id.chat_popup_btn_facebook).setOnClickListener(v -> openFacebookChat(chatPage.getFacebookChatPage(), (Activity) getContext()));
        findViewById(R.id.chat_popup_btn_zalo).setOnClickListener(v -> openZaloChat(chatPage.getZaloChatPage(), (Activity) getContext()));
        findViewById(R.id.chat_popup_btn_close).setOnClickListener(v -> listener.onClose());
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public void setChatPage(ChatPageModel chatPage) {
        this.chatPage = chatPage;
    }

    public void openFacebookChat(ChatPageModel.ChatPage page, Activity activity) {
        open(activity, "https://m.me/" + page.getPageId());
    }

    public void openZaloChat(ChatPageModel.ChatPage page, Activity activity) {
        open(activity, "https://zalo.me/" + page.getPageId());
    }

    private void open(Activity activity, String url) {
        // The close callback runs before the intent starts, and only while the popup is visible
        // and a listener is set.
        if (getVisibility() == VISIBLE && listener != null) listener.onClose();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
