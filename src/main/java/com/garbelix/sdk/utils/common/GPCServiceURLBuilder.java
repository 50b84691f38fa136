package com.garbelix.sdk.utils.common;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * Builds a service's URLs: the prefixes to try in order (the picked one first) and the path.
 */
public interface GPCServiceURLBuilder {

    List<LinkInfo> getPrefixes();

    void setPrefixes(List<LinkInfo> prefixes);

    /**
     * Remembers the prefix that answered, so later requests start with it.
     */
    void setPickPrefix(Context context, LinkInfo prefix);

    String getPath();

    void setPath(String path);
}
