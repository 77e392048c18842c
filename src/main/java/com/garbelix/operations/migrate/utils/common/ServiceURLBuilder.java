package com.garbelix.operations.migrate.utils.common;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * The base URLs a multi-link service tries in turn.
 */
public interface ServiceURLBuilder {

    /**
     * A new list on each call, preferred prefix first.
     */
    List<LinkInfo> getPrefixes();

    /**
     * Remembers the prefix that answered, to be tried first next time.
     */
    void setPickPrefix(Context context, LinkInfo linkInfo);
}
