/*
 * Declares a per-path URL builder. It holds the path and its ordered list of LinkInfo prefixes,
 * and setPickPrefix is given the prefix that answered.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * Gives the prefixes (in the order to try them) for one service path, and learns which one
 * answered.
 */
public interface GPCServiceURLBuilder {

    String getPath();

    void setPath(String path);

    List<LinkInfo> getPrefixes();

    void setPrefixes(List<LinkInfo> prefixes);

    void setPickPrefix(Context context, LinkInfo prefix);
}
