/*
 * Static helpers for generic arrays: isValid reports whether an array is non-null and has
 * elements, and toString uses it before joining.
 */
package com.garbelix.util.collection;

public class Arrays
{
    public static <T> boolean isValid(T[] tArray)
    {
        if (null == tArray || tArray.length <= 0)
        {
            return false;
        }

        return true;
    }

    public static <T> String toString(T[] tArray)
    {
        StringBuilder sb = new StringBuilder("");
        if (isValid(tArray))
        {
            for (T t : tArray)
            {
                // Each element is followed by a comma, so {"a","b"} gives "a,b," and an empty
                // array gives "".
                sb.append(t.toString()).append(",");
            }
        }

        return sb.toString();
    }
}
