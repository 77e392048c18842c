/*
 * Purchase request decoded at construction from three strings followed by one float.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocBillingRequest extends IMsgBase {
    public String itemId = null;
    public String itemName = null;
    public String thirdpartyId = null;
    /**
     * priceEn is a float, so the price is held at float precision.
     */
    public float priceEn = 0.0f;

    public MsgLocBillingRequest(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_BILLING_REQUEST);

        fromBytes(rdis);
    }

    /**
     * The order must match pack: item id, item name, third-party id, then price; moving the float
     * ahead of a string would misread everything after it.
     */
    public boolean unpack(RawDataInputStream in) {
        itemId = in.readString();
        itemName = in.readString();
        thirdpartyId = in.readString();
        priceEn = in.readFloat();

        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeString(itemId);
        out.writeString(itemName);
        out.writeString(thirdpartyId);
        out.writeFloat(priceEn);

        return true;
    }
}
