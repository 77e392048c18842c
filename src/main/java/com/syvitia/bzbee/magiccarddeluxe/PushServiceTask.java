/*
 * Snapshot of the game state PushService needs to schedule reminders, converted to and from JSON
 * with Gson for intent extras and preferences.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import com.google.gson.Gson;

public class PushServiceTask {
    /**
     * Epoch milliseconds of the sync that the values below describe; 0 turns every reminder off.
     */
    public long mLastSynDate = 0;

    public int mLastSynEnergy = 0;
    public int mMaxEnergy = 0;
    public int mRecoverTimeInSecond = 0;
    public int mRecoverEnergyEachTime = 0;
    public String mMsgEnergy = null;

    public String mMsgSecretShop = null;
    public int mTimeZoneInMinute = 0;
    public int mCountRefreshTime = 0;
    /**
     * Daily shop refresh times in seconds since midnight. mGuildBattleStartTime instead holds
     * seconds after mLastSynDate.
     */
    public int[] mRefreshTime = null;

    public int mLastSynTowerVolumn = 0;
    public int mMaxTowerVolumn = 0;
    public int mRecoverTowerVolumnInSecond = 0;
    public int mRecoverTowerVolumnEachTime = 0;
    public String mMsgTowerVolumn = null;

    public String mMsgGuildBattle = null;
    public int mCountGuildBattleStartTime = 0;
    public int[] mGuildBattleStartTime = null;

    public static PushServiceTask fromJsonString(String strJson) {
        Gson gson = new Gson();
        PushServiceTask retObj = gson.fromJson(strJson, PushServiceTask.class);
        return retObj;
    }

    public String toJsonString() {
        Gson gson = new Gson();
        String strJson = gson.toJson(this);
        return strJson;
    }
}
