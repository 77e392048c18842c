/*
 * Builds one immutable map per account operation from the same template, so a request-layer code
 * turns into that operation's code by a single lookup.
 */
package com.garbelix.sdk.error;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the codes of the request layer (4000 transport failure, 6000 answer other than 200,
 * 5000/5001 remote data that cannot be read) to the codes of each account operation: "..02" for
 * the network, "..03" for remote data. Codes without an entry take the operation's default code.
 */
public final class GPCErrorCodeMaps {

    /**
     * The four-digit argument is the operation's code prefix, and the maps differ only in this
     * prefix.
     */
    public static final Map<String, String> BIND_THIRDPARTY_ACCOUNT_CODE_MAP = codes("1114");
    public static final Map<String, String> CHECK_DEVICE_BIND_STATE_CODE_MAP = codes("1106");
    public static final Map<String, String> CHECK_EMAIL_BIND_STATE_CODE_MAP = codes("1107");
    public static final Map<String, String> CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP = codes("1105");
    public static final Map<String, String> CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP = codes("1109");
    public static final Map<String, String> CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP = codes("1112");
    public static final Map<String, String> GUEST_LOGIN_CODE_MAP = codes("1102");
    public static final Map<String, String> MODIFY_EMAIL_PASSWORD_CODE_MAP = codes("1113");
    public static final Map<String, String> REQUEST_AUTH_CODE_FOR_APP_MAP = codes("1134");
    public static final Map<String, String> REQUEST_BINDING_PROFILE_CODE_MAP = codes("1115");
    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = codes("1150");
    public static final Map<String, String> REQUEST_VERIFY_ACCESS_KEY_CODE_MAP = codes("1119");
    public static final Map<String, String> RESET_EMAIL_PASSWORD_CODE_MAP = codes("1110");
    public static final Map<String, String> SEND_EMAIL_VERIFICATION_CODE_CODE_MAP = codes("1108");
    public static final Map<String, String> THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP = codes("1104");

    /**
     * The constructor is private because the class only holds constants.
     */
    private GPCErrorCodeMaps() {
    }

    /**
     * Example: codes("1114") maps 4000 and 6000 to 111402, and 5000 and 5001 to 111403; any other
     * key gets null from the map.
     */
    private static Map<String, String> codes(String operation) {
        Map<String, String> map = new HashMap<>();
        map.put("4000", operation + "02");
        map.put("6000", operation + "02");
        map.put("5000", operation + "03");
        map.put("5001", operation + "03");
        // The map is wrapped as unmodifiable because these maps are public static fields shared by
        // every caller; calling put on one throws UnsupportedOperationException.
        return Collections.unmodifiableMap(map);
    }
}
