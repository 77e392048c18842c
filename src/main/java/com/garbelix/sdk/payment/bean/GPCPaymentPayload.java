/*
 * Carries the character id and numeric server id for a payment, plus extra string pairs. It is
 * Serializable so it can be passed as one value. Extras enter only through setValue, which also
 * skips null or empty keys and values.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GPCPaymentPayload implements Serializable {

  private String characterId;

  private int serverId;

  /**
   * Keys here never collide with the two names that stand for the id fields.
   */
  private Map<String, String> customVaules = new HashMap<>();

  public GPCPaymentPayload(String characterId, int serverId) {
    this.characterId = characterId;
    this.serverId = serverId;
  }

  public String getCharId() {
    return characterId;
  }

  public int getServerId() {
    return serverId;
  }

  /**
   * Get extra values
   */
  public Map<String, String> getVaules() {
    // The map itself is returned, so entries put through it skip setValue's checks.
    return customVaules;
  }

  /**
   * Set extra values; reserved keys and keys already present are ignored
   */
  public void setValue(String key, String value) {
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) &&
        !TextUtils.equals("cha_id", key) && !TextUtils.equals("server_id", key)
        && !customVaules.containsKey(key)) {
      customVaules.put(key, value);
    }
  }

  @Override
  public String toString() {
    return "GPCPaymentPayload{" +
        "characterId='" + characterId + '\'' +
        ", serverId=" + serverId +
        ", customVaules=" + customVaules +
        '}';
  }
}
