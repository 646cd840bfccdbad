package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for NIM's recent contact (com.netease.nimlib.sdk.msg.model.RecentContact): a session of
 * the logged-in account with its unread count.
 */
public class RecentContact {
    /**
     * Kept without a getter; NIM has getContactId.
     */
    private final String contactId;
    private final int unreadCount;

    public RecentContact(String contactId, int unreadCount) {
        this.contactId = contactId;
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
