package com.garbelix.sdk.payment.bean;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/** The Class GPCPaymentParams. */
public class GPCPaymentParams {
  /**
   * Free-form string parameters with typed readers; every numeric reader returns -1 for a missing
   * key, a null value or unparseable text.
   */
  public static final String TAG = "GPCPaymentExtraParams";

  /**
   * The map is final but handed out by getParams, so callers can change it directly.
   */
  public final Map<String, String> params;

  public int type;

  public GPCPaymentParams() {
    this.params = new HashMap<String, String>();
  }

  public GPCPaymentParams(int type) {
    this.params = new HashMap<String, String>();
    this.type = type;
  }

  /**
   * Contain.
   *
   * @param key the key
   * @return true, if successful
   */
  public boolean containParam(String key) {
    return this.params.containsKey(key);
  }

  /**
   * Gets the param.
   *
   * @param key the key
   * @return the param
   */
  public double getParamDouble(String key) {
    if (this.params.containsKey(key)) {
      String bufVal = this.params.get(key);
      if (bufVal == null) {
        return -1;
      } else {
        try {
          return Double.parseDouble(bufVal);
        } catch (final NumberFormatException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    }
    return -1;
  }

  /**
   * Gets the param float.
   *
   * @param key the key
   * @return the param float
   */
  public float getParamFloat(String key) {
    if (this.params.containsKey(key)) {
      String bufVal = this.params.get(key);
      if (bufVal == null) {
        return -1;
      } else {
        try {
          return Float.parseFloat(bufVal);
        } catch (final NumberFormatException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    }
    return -1;
  }

  /**
   * Gets the param integer.
   *
   * @param key the key
   * @return the param integer
   */
  public int getParamInt(String key) {
    if (this.params.containsKey(key)) {
      String bufVal = this.params.get(key);
      if (bufVal == null) {
        return -1;
      } else {
        try {
          // Integer.parseInt does not accept decimals, so "1.5" logs an error and yields -1.
          return Integer.parseInt(bufVal);
        } catch (final NumberFormatException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    }
    return -1;
  }

  /**
   * Gets the param long.
   *
   * @param key the key
   * @return the param long
   */
  public long getParamLong(String key) {
    if (this.params.containsKey(key)) {
      String bufVal = this.params.get(key);
      if (bufVal == null) {
        return -1;
      } else {
        try {
          return Long.parseLong(bufVal);
        } catch (final NumberFormatException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    }
    return -1;
  }

  /**
   * Gets the param string.
   *
   * @param key the key
   * @return the param string
   */
  public String getParamString(String key) {
    if (this.params.containsKey(key)) {
      return this.params.get(key);
    }
    return "";
  }

  /**
   * Gets the params.
   *
   * @return the params
   */
  public Map<String, String> getParams() {
    return this.params;
  }

  /**
   * Put param.
   *
   * @param key the key
   * @param param the param
   * @return the string
   */
  public String putParam(String key, String param) {
    return this.params.put(key, param);
  }

  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    return "GPCPaymentParams{" +
        "params=" + params +
        ", type=" + type +
        '}';
  }
}
