/*
 * Bundles energy, tower volume, secret shop, time zone and guild battle settings under message
 * code 10090, filled from the stream at construction through fromBytes. The wire layout runs:
 * energy block, tower volume block, shop text, time zone, refresh-time count and array, guild
 * battle text, start-time count and array. pack writes exactly that sequence.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

public class MsgLocPushService extends IMsgBase
{
    /**
     * Field order here is not the wire order: the tower volume fields are read right after
     * mMsgEnergy, before mMsgSecretShop.
     */
    public int mLastSynEnergy = 0;
    public int mMaxEnergy = 0;
    public int mRecoverTimeInSecond = 0;
    public int mRecoverEnergyEachTime = 0;
    public String mMsgEnergy = null;
    public String mMsgSecretShop = null;
    public int mTimeZoneInMinute = 0;
    public int mCountRefreshTime = 0;
    /**
     * After unpack, this array's length equals mCountRefreshTime, since the array is allocated
     * from that count.
     */
    public int[] mRefreshTime = null;
    
    public int mLastSynTowerVolumn = 0;
    public int mMaxTowerVolumn = 0;
    public int mRecoverTowerVolumnInSecond = 0;
    public int mRecoverTowerVolumnEachTime = 0;
    public String mMsgTowerVolumn = null;
    
    public String mMsgGuildBattle = null;
    public int mCountGuildBattleStartTime  = 0;
    public int[] mGuildBattleStartTime  = null;

    public MsgLocPushService(RawDataInputStream stream)
    {
        super(10090);
        fromBytes(stream);
    }

    @Override
    public boolean unpack(RawDataInputStream stream)
    {
        mLastSynEnergy = stream.readInt();
        mMaxEnergy = stream.readInt();
        mRecoverTimeInSecond = stream.readInt();
        mRecoverEnergyEachTime = stream.readInt();
        mMsgEnergy = stream.readString();
        mLastSynTowerVolumn = stream.readInt();
        mMaxTowerVolumn = stream.readInt();
        mRecoverTowerVolumnInSecond = stream.readInt();
        mRecoverTowerVolumnEachTime = stream.readInt();
        mMsgTowerVolumn = stream.readString();
        mMsgSecretShop = stream.readString();
        mTimeZoneInMinute = stream.readInt();
        mCountRefreshTime = stream.readInt();
        // The count just read sizes the array handed to readInts. A count of 0 gives an empty
        // array, and a negative count makes the allocation throw NegativeArraySizeException.
        mRefreshTime = new int[mCountRefreshTime];
        stream.readInts(mRefreshTime);
        mMsgGuildBattle = stream.readString();
        mCountGuildBattleStartTime = stream.readInt();
        mGuildBattleStartTime = new int[mCountGuildBattleStartTime];
        stream.readInts(mGuildBattleStartTime);
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream stream)
    {
        stream.writeInt(mLastSynEnergy);
        stream.writeInt(mMaxEnergy);
        stream.writeInt(mRecoverTimeInSecond);
        stream.writeInt(mRecoverEnergyEachTime);
        stream.writeString(mMsgEnergy);
        stream.writeInt(mLastSynTowerVolumn);
        stream.writeInt(mMaxTowerVolumn);
        stream.writeInt(mRecoverTowerVolumnInSecond);
        stream.writeInt(mRecoverTowerVolumnEachTime);
        stream.writeString(mMsgTowerVolumn);
        stream.writeString(mMsgSecretShop);
        stream.writeInt(mTimeZoneInMinute);
        stream.writeInt(mCountRefreshTime);
        // The count prefix comes from the count field, not from the array length, so the two must
        // agree for unpack to read back the same layout.
        stream.writeInts(mRefreshTime);        
        stream.writeString(mMsgGuildBattle);
        stream.writeInt(mCountGuildBattleStartTime);
        stream.writeInts(mGuildBattleStartTime);
        return true;
    }
}
