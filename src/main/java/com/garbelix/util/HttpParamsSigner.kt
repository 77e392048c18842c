/*
 * Builds a signing string from a map of params and returns the MD5().getMD5ofStr result for it.
 * signByOrderAsc sorts the keys with sort, which bubble-sorts them using compareString, then joins
 * "key=value" pairs from buildKeyValue with "&". Every pair except the last is URL-encoded, and
 * the last is appended raw.
 */
package com.garbelix.util

import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * the assistant of HttpParams class, not recommend use
 */

class HttpParamsSigner internal constructor() {

    companion object {
        private const val TAG = "HttpParamsSigner"
    }

    /**
     * A null value becomes an empty string, so a key with no value yields "key="; with encode on,
     * "a b" becomes "a+b".
     */
    private fun buildKeyValue(key: String, value: String?, encode: Boolean): String {
        val sb = StringBuilder()
        sb.append(key)
        sb.append("=")
        var val2 = value ?: ""
        if (encode) {
            try {
                val2 = URLEncoder.encode(val2)
                sb.append(val2)
            } catch (e: UnsupportedEncodingException) {
                sb.append(val2)
            }

        } else {
            sb.append(val2)
        }
        return sb.toString()
    }

    /**
     * into compare string,built-in method String.compareTo() return of-1,0,1do not need
     *
     * @param str1 compare this string
     * @param str2 in contrast to this string
     * @return 比较结果
     */
    private fun compareString(str1: String?, str2: String?): Boolean {
        // Null or empty strings always compare as false, so such a key is never swapped forward.
        if (str1 == null || str2 == null || "" == str1 || "" == str2) {
            return false
        }

        val array1 = str1.toCharArray()
        val array2 = str2.toCharArray()

        val lenthMin = Math.min(array1.size, array2.size)
        // The starting value means that when one string is a prefix of the other, the longer one
        // sorts after: "ab" vs "a" gives true, and equal strings give false.
        var result = array1.size > array2.size
        var oneChar: Char
        var twoChar: Char
        for (i in 0 until lenthMin) {
            oneChar = array1[i]
            twoChar = array2[i]
            // The first differing char decides by its code, so uppercase sorts before lowercase:
            // "B" vs "a" gives false.
            if (oneChar > twoChar) {
                result = true
                break
            } else if (oneChar < twoChar) {
                result = false
                break
            }
        }
        return result
    }

    /**
     * ascending order to return a map does not change the original order of the map
     *
     * @param unSortKeys the map to order
     * @return the ordered map
     */
    private fun sort(unSortKeys: Map<String, String>): Map<String, String> {
        val sortedKeys = unSortKeys.keys.toTypedArray()

        // The outer range is fixed from this first value, and each pass shortens the inner range
        // because the largest remaining key has bubbled to the end; for example, ["b","a","c"]
        // becomes ["a","b","c"] after the first pass.
        var lenth = sortedKeys.size - 1
        var temKey: String?
        var temKey2: String?
        for (i in 0 until lenth) {
            var j = 0
            lenth = sortedKeys.size - i - 1
            while (j < lenth) {
                temKey = sortedKeys[j]
                temKey2 = sortedKeys[j + 1]
                if (compareString(temKey, temKey2)) {
                    sortedKeys[j] = temKey2
                    sortedKeys[j + 1] = temKey
                }
                j++
            }
        }

        val map = LinkedHashMap<String, String>()
        for (key in sortedKeys) {
            // Rebuilding into a LinkedHashMap keeps the sorted order for iteration, and the input
            // map is left as it was.
            map[key] = unSortKeys[key]!!
        }
        return map
    }

    /**
     * sort by signature
     *
     * @param params the Map of the Key - value
     * @return the MD5 signature of the sorted key-value string
     */
    fun signByOrderAsc(params: Map<String, String>): String {
        val sortKeys = sort(params)

        val keyList = ArrayList(sortKeys.keys)
        val stringBuilder = StringBuilder()
        var key: String
        var count = 0
        // At least one entry is needed, because with none lastIndex is -1 and the lookup of the
        // last key is out of range.
        val lastIndex = keyList.size - 1
        while (count < lastIndex) {
            key = keyList[count]
            stringBuilder.append(buildKeyValue(key, sortKeys[key], true))
            stringBuilder.append("&")
            count++
        }
        key = keyList[keyList.size - 1]
        stringBuilder.append(buildKeyValue(key, sortKeys[key], false))
        Log.d(TAG, "sign data:$stringBuilder")
        return MD5().getMD5ofStr(stringBuilder.toString())
    }

}
