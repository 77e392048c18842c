package com.syvitia.commonlibs.output;

public final class R {
    private R() {}
}
