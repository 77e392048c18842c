package com.syvitia.iggcrm.output;

public final class R {
    private R() {}
}
