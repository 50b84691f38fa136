package com.garbelix.primemembership;

/**
 * The badge state of prime membership: something unread (the entry to show), and a notice.
 */
public interface PrimeMembershipUnreadMessageCallback {
    void onResult(boolean unread, boolean hasNotice);
}
