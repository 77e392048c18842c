/*
 * Describes a file to upload: its storage file name, a signature and its local path.
 * generateUniqueFileName derives a storage name from the current session's user id, random text
 * and the file's extension. The constructor and setters only store values and check nothing.
 */
package com.garbelix.sdk.storage.bean;

import android.text.TextUtils;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.RandomUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 上传到存储的文件对象
 * 指定上传到存储的文件名、签名，以及需要上传的文件
 */
public class GPCStorageFile {

    public static final String TAG = "GPCStorageFile";

    /**
     * 生成存储文件名
     */
    public static String generateUniqueFileName(String streamFilePath){
        // Returns "" when there is no session, the path is missing or the path is a directory, so
        // callers must treat "" as failure.
        if(GPCSessionManager.sharedInstance().currentSession() == null) {
            LogUtils.e("GPCStorageFile","current session is null.");
            return "";
        }
        File file = new File(streamFilePath);
        if (!file.exists()) {
            LogUtils.e("GPCStorageFile","Upload error:" + streamFilePath + " do not exist!");
            return "";
        }

        if (!file.isFile()) {
            LogUtils.e("GPCStorageFile","Upload error:" + streamFilePath + " is dir!");
            return "";
        }

        String gpc_uid = GPCSessionManager.sharedInstance().currentSession().getUserId();
        if (TextUtils.isEmpty(gpc_uid)) {
            LogUtils.e("GPCStorageFile","userId is null!");
            gpc_uid = "";
        }

        String fileName = file.getName();
        String part1 = "";
        String part2 = "";
        String part3 = "";

        MD5 md5 = new MD5();
        // The hash of the user id plus 10 random characters is cut to its middle 10 characters.
        // For a 32-character hash pos is (32-10)/2 = 11, which gives characters 11 to 20. A
        // shorter hash is padded up to 10 with random lowercase letters and digits.
        part1 = md5.getMD5ofStr(gpc_uid+RandomUtils.getRandomStringIncludeNumber(10));
        if(part1.length() >= 10){
            int pos = (part1.length()-10)/2;
            part1 = part1.substring(pos,pos+10);
        }else {
            part1 += RandomUtils.getRandomStringIncludeLowCaseAndNumber(10 - part1.length());
        }
        LogUtils.d("GPCStorageFile", "part1:" + part1);

        // Calendar.MILLISECOND is the millisecond within the current second, 0 to 999, so part2 is
        // 1 to 3 digits and not an epoch time.
        long time = Calendar.getInstance().get(Calendar.MILLISECOND);
        part2 = time + "";
        LogUtils.d("GPCStorageFile", "part2:" + part2);

        // The user id is read as a decimal int and written in hex, e.g. "12345" becomes "3039". A
        // non-numeric or out-of-range id makes parseInt throw NumberFormatException, which is not
        // caught here. With no user id, "xx" plus 8 random characters is used.
        if(!TextUtils.isEmpty(gpc_uid))
            part3 = Integer.toHexString(Integer.parseInt(gpc_uid));
        else
            part3 = "xx" + RandomUtils.getRandomStringIncludeNumber(8);

        // Left-pads with zeros to at least 10 characters, e.g. "3039" becomes "0000003039". Longer
        // values are kept whole.
        while(part3.length() < 10)
            part3 = "0" + part3;
        LogUtils.d("GPCStorageFile", "part3:" + part3);

        // The suffix keeps its dot and is taken from the last dot only, so "a.tar.GZ" contributes
        // ".GZ", which is lowercased with the rest below.
        int lastDot = fileName.lastIndexOf(".");
        String desFileName = "";
        if (-1 == lastDot) {
            LogUtils.w("GPCStorageFile", "Upload warning: Missing suffix for filename");
            desFileName = String.format(Locale.US, "%s%s%s", part1, part2, part3);
        }else {
            desFileName = String.format(Locale.US, "%s%s%s%s", part1, part2, part3, fileName.substring(lastDot));
        }
        // Lowercasing covers the whole name, including the random parts and the hex id.
        desFileName = desFileName.toLowerCase(Locale.US);

        LogUtils.d("GPCStorageFile", "desFileName:" + desFileName);
        return desFileName;
    }

    /**
     * 创建一个文件数据结构。
     * @param fileName 文件名
     * @param signature 文件签名
     * @param realFilePath 流文件的真实路径
     */
    public GPCStorageFile(String fileName, String signature, String realFilePath) {
        this.fileName = fileName;
        this.signature = signature;
        this.realFilePath = realFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRealFilePath() {
        return realFilePath;
    }

    public String getSignature() {
        return signature;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRealFilePath(String realFilePath) {
        this.realFilePath = realFilePath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "GPCStorageFile{" +
                "fileName='" + fileName + '\'' +
                ", signature='" + signature + '\'' +
                ", realFilePath='" + realFilePath + '\'' +
                '}';
    }

    /**
     * These fields are public and mutable, so they can be changed directly as well as through the
     * setters.
     */
    public String fileName;
    public String signature;
    public String realFilePath;
}
