/*
 * Declares the script builders a web panel answers its page with: one for keyboard height, one for
 * preparing uploads, reporting progress and results and checking upload limits, and one for
 * repayment failures. Each method returns the JavaScript text to run.
 */
package com.garbelix.operations.base;

/**
 * The scripts and answers a web panel sends its page, by subject.
 */
public class JavascriptCreater {

    public interface KeyboardJavaScript {
        String displayHeight(int height);
    }

    public interface UploadJavascript {
        String prepare(String taskId, String json);

        String showResult(String json, String callbackId, String taskId);

        String showLoading(String callbackId, String taskId, float progress);

        String checkLimitNum(String callbackId, int size, String taskIds);
    }

    public interface RepaymentJavaScript {
        String payFailedCallback(int errorCode, String errorMessage, int subCode);
    }
}
