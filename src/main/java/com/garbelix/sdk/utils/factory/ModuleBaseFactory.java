/*
 * Keeps one static map from class names to substitute objects, shared by all factory subclasses;
 * getters consult it before building their real implementation.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleBaseFactory {
  private static final String TAG = "ModuleBaseFactory";
  public static Map<String, Object> sServiceImplMap = new HashMap<>();

  public static void addSpy(String key, Object o) {
    sServiceImplMap.put(key, o);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getSpyObject(Class<T> cls) {
    try {
      if (sServiceImplMap.containsKey(cls.getName())) {
        // The cast is unchecked, so the stored object must implement cls.
        return (T) (sServiceImplMap.get(cls.getName()) == null ? null : sServiceImplMap.get(cls.getName()));
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    return null;
  }
}
