/*
 * Opens mail apps with a pre-filled message. sendEmailWithAllApps offers, through a chooser, every
 * app that handles a message/rfc822 send. If starting it throws, it falls back to
 * sendEmailWithSystem, which sends a mailto: SENDTO intent and only logs its own failures.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

public class EmailUtils {
    private static final String TAG = "EmailUtils";

    /**
     * 唤起所有支持邮件的App发送邮件；
     * @param context
     * @param title 邮件标题
     * @param address 邮箱地址
     * @param content 邮件内容
     */
    public static void sendEmailWithAllApps(Context context, String title, String address, String content) {
        try {
            Intent data = new Intent(Intent.ACTION_SEND);
            // 设置邮件标题
            if (!TextUtils.isEmpty(title)) {
                data.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // 设置邮件内容
            if (!TextUtils.isEmpty(content)) {
                data.putExtra(Intent.EXTRA_TEXT, content);
            }
            // 设置邮件格式为仅支持邮件的App
            data.setType("message/rfc822");
            // 设置邮箱地址
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            // The single address goes in as a one-element EXTRA_EMAIL array; subject and body are
            // added only when non-empty.
            context.startActivity(Intent.createChooser(data, "Send Email"));
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
            // Any exception above retries through the mailto route with the same arguments.
            sendEmailWithSystem(context, title, address, content);
        }
    }

    /**
     * 唤起系统首选App作为打开邮件的默认App；
     * @param context
     * @param title 邮件标题
     * @param address 邮箱地址
     * @param content 邮件内容
     */
    public static void sendEmailWithSystem(Context context, String title, String address, String content) {
        try {
            // Here the recipient travels in the mailto URI rather than in EXTRA_EMAIL.
            Uri emailUri = Uri.parse("mailto:" + address);
            Intent data = new Intent(Intent.ACTION_SENDTO);
            // 设置邮件标题
            if (!TextUtils.isEmpty(title)) {
                data.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // 设置邮件内容
            if (!TextUtils.isEmpty(content)) {
                data.putExtra(Intent.EXTRA_TEXT, content);
            }
            data.setData(emailUri);
            context.startActivity(Intent.createChooser(data, "Send Email"));
        } catch (Exception e) {
            // A second failure is only logged; nothing is reported to the caller.
            JLogUtils.e(TAG, "", e);
        }
    }

}
