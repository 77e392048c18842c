/*
 * Captures one log call at construction: the current time, plus the package of the first stack
 * frame outside the logging code, found by callerPackage. Tag is the only field with a setter, so
 * a filter can retag a line. clone gives a shallow copy that shares the Date and the throwable
 * with the original.
 */
package com.garbelix.sdk.jarvis.utils.log.bean;

import java.util.Date;

/**
 * One log line: tag, message, level (android.util.Log's), throwable, when it was made and the
 * package of the class that logged it.
 */
public class JLogEntity implements Cloneable {

    /**
     * Class-name prefixes treated as logging code. The first one also covers this class's own
     * package, so the entity's own frames are skipped.
     */
    private static final String[] LOGGER_PACKAGES = {"com.garbelix.sdk.jarvis.utils", "com.garbelix.util.LogUtils"};

    private String tag;
    private String msg;
    private int level;
    private Throwable throwable;
    private Date date;
    private String packageName;

    public JLogEntity(String tag, String msg, int level, Throwable throwable) {
        this.tag = tag;
        this.msg = msg;
        this.level = level;
        this.throwable = throwable;
        this.date = new Date();
        this.packageName = callerPackage();
    }

    private static String callerPackage() {
        // For example, with frames from JLogEntity, then LogUtils, then GeneralAnswer$1, the first
        // two match a prefix and the result is GeneralAnswer's package. A class with no package,
        // or a stack made only of logging frames, gives "".
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            boolean logger = false;
            for (String prefix : LOGGER_PACKAGES) {
                logger |= className.startsWith(prefix);
            }
            if (!logger) {
                int dot = className.lastIndexOf('.');
                return dot > 0 ? className.substring(0, dot) : "";
            }
        }
        return "";
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public int getLevel() {
        return level;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Date getDate() {
        return date;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public JLogEntity clone() {
        try {
            return (JLogEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
