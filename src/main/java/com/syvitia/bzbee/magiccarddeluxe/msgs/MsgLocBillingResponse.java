/*
 * Purchase result message holding a result code and error text, built from values and serialised
 * through pack.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocBillingResponse extends IMsgBase {
    /**
     * Codes run from 0 to 9 and pack writes them as an int; 0 means success and is also the field
     * default.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UNSUPPORT = 2;
    public static final int RESULT_PREVIOUS_PURCHASE_SUCCESS = 3;
    public static final int RESULT_PREVIOUS_PURCHASE_FAIL = 4;
    public static final int RESULT_RREVIOUS_RESUBMIT_SUCCESS = 5;
    public static final int RESULT_RREVIOUS_RESUBMIT_FAIL = 6;
    public static final int RESULT_CANCELED = 7;
    public static final int RESULT_NOT_SIGN_IN = 8;
    public static final int RESULT_LIMIT_PURCHASE = 9;

    /**
     * Both fields are private and have no getters, so pack and unpack are the only way their
     * values leave or enter the object.
     */
    private int m_result = 0;
    private String m_errorString = null;

    public MsgLocBillingResponse(int result, String errorString) {
        super(MsgIds.MSG_LOC_BILLING_RESPONSE);
        m_result = result;
        m_errorString = errorString;
    }

    public boolean unpack(RawDataInputStream in) {
        m_result = in.readInt();
        m_errorString = in.readString();

        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeInt(m_result);
        out.writeString(m_errorString);

        return true;
    }
}
