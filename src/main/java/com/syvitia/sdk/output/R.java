package com.syvitia.sdk.output;

public final class R {
    private R() {}
}
