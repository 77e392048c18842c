/*
 * Converts dotted IPv4 strings to a packed long and back, eight bits per octet with the first
 * octet highest, so the two methods reverse each other for four octets in 0 to 255.
 */
package com.garbelix.util.network;

/**
 * 用于 IP 地址与 long 类型整型的转换
 *
 */
public class IPUtils {

    /**
     * ip地址转成long型数字
     *
     * @param strIP IP地址
     * @return long
     */
    public static long ipToLong(String strIP) {
        String[] p = strIP.split("\\.");
        long ip = 0;
        for (int i = 3; i >= 0; i--) {
            int shift = i * 8;
            ip |= (Long.parseLong(p[3 - i]) << shift);
        }
        return ip;
    }


    /**
     * 将十进制整数形式转换成127.0.0.1形式的ip地址
     *
     * @param longIP long类型IP地址
     * @return 字符串类型IP地址
     */
    public static String longToIP(long longIP) {
        StringBuilder sb = new StringBuilder("");
        sb.insert(0, Long.toString(longIP & 0xff));
        sb.insert(0, '.');
        sb.insert(0, Long.toString((longIP >> 8) & 0xff));
        sb.insert(0, '.');
        sb.insert(0, Long.toString((longIP >> 16) & 0xff));
        sb.insert(0, '.');
        sb.insert(0, Long.toString((longIP >> 24) & 0xff));
        return sb.toString();
    }
}
