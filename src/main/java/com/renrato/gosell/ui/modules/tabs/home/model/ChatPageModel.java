package com.renrato.gosell.ui.modules.tabs.home.model;

public class ChatPageModel {
    private ChatPage facebookChatPage;
    private ChatPage zaloChatPage;

    /** A store's Messenger page or Zalo official account; pageId names it in the chat link. */
    public static class ChatPage {
        private String pageId;
        private boolean deleted;

        public String getPageId() { return pageId; }
        public boolean isDeleted() { return deleted; }
    }

    public ChatPage getFacebookChatPage() { return facebookChatPage; }
    public ChatPage getZaloChatPage() { return zaloChatPage; }
}
