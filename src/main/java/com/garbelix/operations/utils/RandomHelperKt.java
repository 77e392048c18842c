/*
 * Returns a random int in [0, bound) and logs it under a fixed tag. A fresh Random is made on each
 * call, and a bound of zero or less throws.
 */
package com.garbelix.operations.utils;

import android.util.Log;

import java.util.Random;

public final class RandomHelperKt {

  private static final String RANDOMUTILS_TAG = "RandomUtils";

  public static final String getRANDOMUTILS_TAG() {
    return RANDOMUTILS_TAG;
  }

  public static final int randomInt(int bound) {
    Random random = new Random();
    int randomInteger = random.nextInt(bound);
    Log.i(RANDOMUTILS_TAG, "randomInt:" + randomInteger);
    return randomInteger;
  }
}
