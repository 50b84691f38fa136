package com.garbelix.sdk.service.helper.prefixengine;

import java.util.List;

/**
 * A server list (prefixes with priorities) and the prefix picked from it.
 */
public interface ServerListModel {

    /**
     * Returns a list, although setPickPrefix takes a single link.
     */
    List<LinkInfo> getPickPrefix();

    void setPickPrefix(LinkInfo pickPrefix);

    SALRuleMode getSalRuleMode();

    String getUpdatedAt();
}
