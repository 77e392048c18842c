/*
 * Wraps one private SharedPreferences file as a process-wide singleton for reading and writing
 * typed key/value settings. initialize must run before any setter, because setters use the stored
 * preferences object directly. Getters return the caller's default until then. Each setter writes
 * one key and commits it synchronously.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesMgr {
  static final public String FILE_NAME = "magiccarddeluxeconfig";

  public static PreferencesMgr getInstance() {
    return s_instance;
  }

  /**
   * Calling this again reopens the same file and replaces the stored handle; it returns true in
   * every case.
   */
  public boolean initialize(Context context) {
    m_sharePref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    return true;
  }


  /**
   * 获取保存Boolean的值
   *
   * @param key
   * @param defValue
   */
  public boolean getBoolean(String key, boolean defValue) {
    return m_sharePref != null ? m_sharePref.getBoolean(key, defValue) : defValue;
  }

  public void setBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = m_sharePref.edit();
    editor.putBoolean(key, value);
    // commit blocks until the write is stored, so a read right after this call sees the new value.
    editor.commit();
  }

  public int getInt(String key, int defValue) {
    return m_sharePref != null ? m_sharePref.getInt(key, defValue) : defValue;
  }

  public void setInt(String key, int value) {
    SharedPreferences.Editor editor = m_sharePref.edit();
    editor.putInt(key, value);
    editor.commit();
  }


  public long getLong(String key, long defValue) {
    return m_sharePref != null ? m_sharePref.getLong(key, defValue) : defValue;
  }

  public void setLong(String key, long value) {
    SharedPreferences.Editor editor = m_sharePref.edit();
    editor.putLong(key, value);
    editor.commit();
  }

  public String getString(String key, String defValue) {
    return m_sharePref != null ? m_sharePref.getString(key, defValue) : defValue;
  }

  public void setString(String key, String value) {
    SharedPreferences.Editor editor = m_sharePref.edit();
    editor.putString(key, value);
    editor.commit();
  }

  private SharedPreferences m_sharePref = null;

  private static PreferencesMgr s_instance = new PreferencesMgr();
}
