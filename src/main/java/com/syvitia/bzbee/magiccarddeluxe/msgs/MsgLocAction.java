/*
 * Message reporting a numbered game action with two long values and a string, decoded from the
 * stream at construction. The ACTION_ codes fall in two blocks, 0 to 8 and 100 to 120, and travel
 * in the short m_usAction.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocAction extends IMsgBase {

    /**
     * The codes are not contiguous: this class defines nothing from 9 to 99, so a new code must
     * avoid both blocks.
     */
    public static final int ACTION_LEVEL = 0;
    public static final int ACTION_TUTORIAL_COMPLETE = 1;
    public static final int ACTION_DAY2_RETENTION = 2;
    public static final int ACTION_CASH_CONSUMPTION = 3;
    public static final int ACTION_ENTER_LOBBY = 4;
    public static final int ACTION_GUILD_MAKE = 5;
    public static final int ACTION_GUILD_IN = 6;
    public static final int ACTION_GUILD_FIRE = 7;
    public static final int ACTION_GUILD_QUIT = 8;
    public static final int ACTION_PLAYER_NAME = 100;
    public static final int ACTION_MAP_COMPLETION = 101;
    public static final int ACTION_DRAW_CREATURE = 102;
    public static final int ACTION_ENHANCE_CREATURE = 103;
    public static final int ACTION_EXCHANGE_FOR_CREATURE = 104;
    public static final int ACTION_UNSEAL_CREATURE = 105;
    public static final int ACTION_CLEAR_MAZE = 106;
    public static final int ACTION_PURCHASE_IN_BAZAAR = 107;
    public static final int ACTION_CRAFT_EQUIPMENT = 108;
    public static final int ACTION_BATTLE_IN_ARENA = 109;
    public static final int ACTION_DRAW_HERO = 110;
    public static final int ACTION_BATTLE_IN_TRIALS = 111;
    public static final int ACTION_BATTLE_IN_RAIDS = 112;
    public static final int ACTION_BATTLE_IN_GAUNTLET = 113;
    public static final int ACTION_NEWBIE_PLAYS10M = 114;
    public static final int ACTION_NEWBIE_PLAYS20M = 115;
    public static final int ACTION_NEWBIE_PLAYS30M = 116;
    public static final int ACTION_GUILD_JOIN = 117;
    public static final int ACTION_SIGNED_KEY = 118;
    public static final int ACTION_UPLOAD_DUMP = 119;
    public static final int ACTION_AUTH_REQ = 120;
    /**
     * The wire layout is short, long, long, string: m_data1 then m_data3, with m_data2 last. pack
     * and unpack must keep this order, or every later field is read at the wrong offset.
     */
    public short m_usAction = 0;
    public long m_data1 = 0;
    public long m_data3 = 0;
    public String m_data2 = "";

    /**
     * Only a stream constructor exists, so instances are always decoded from bytes, and unpack
     * overwrites every field default.
     */
    public MsgLocAction(RawDataInputStream rdis) {
        super(MsgIds.MSG_LOC_ACTION);

        fromBytes(rdis);
    }

    public boolean unpack(RawDataInputStream in) {
        m_usAction = in.readShort();
        m_data1 = in.readLong();
        m_data3 = in.readLong();
        m_data2 = in.readString();
        return true;
    }

    public boolean pack(RawDataOutputStream out) {
        out.writeShort(m_usAction);
        out.writeLong(m_data1);
        out.writeLong(m_data3);
        out.writeString(m_data2);
        return true;
    }
}
