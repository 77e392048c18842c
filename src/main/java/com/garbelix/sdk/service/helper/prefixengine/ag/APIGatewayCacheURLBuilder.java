/*
 * Keeps the API gateway URL prefixes for cached requests. Defaults come from the matcher's URLs,
 * each at weight 10. Callers can replace the whole list or narrow it to one picked prefix, and
 * getPrefixes returns a copy of whichever list is in force.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class APIGatewayCacheURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "APIGatewayCacheURLBuilder";
    private String path;
    private List<LinkInfo> links;
    // 默认前缀
    private final List<LinkInfo> DEFAULT_LINKS;

    public APIGatewayCacheURLBuilder(IURLsMatcher matcher) {
        DEFAULT_LINKS = new ArrayList<>();
        List<String> list = matcher.URLs();
        for (String uri : list) {
            DEFAULT_LINKS.add(new LinkInfo(uri, 10L));
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    synchronized public List<LinkInfo> getPrefixes() {
        List<LinkInfo> l = new ArrayList<>();
        if (links != null && links.size() > 0) {
            l.addAll(links);
        }
        if (l.size() == 0) {
            l.addAll(DEFAULT_LINKS);
        }
        return l;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    synchronized public void setPickPrefix(Context context, LinkInfo value) {
        LogUtils.d(TAG, "select:" + value);
        links = new ArrayList<>();
        links.add(value);
    }

    @Override
    synchronized public void setPrefixes(List<LinkInfo> links) {
        this.links = links;
    }
}
