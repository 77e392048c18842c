/*
 * Immutable text set for one explaining dialog. A builder collects the title, message and two
 * button labels, and GPCEasyPermission reads them through the getters when it builds an
 * AlertDialog.
 */
package com.garbelix.operations.permision.ui;

/**
 * 权限申请弹窗内容
 */

public class GPCPermissionDialogInfo {
    /**
     * Shown as the dialog title; null when the builder never set it.
     */
    private String title;
    private String message;
    /**
     * Label of the button that goes on to the system prompt or the settings page; the negative
     * button only dismisses.
     */
    private String positiveBtnText;
    private String negativeBtnText;

    /**
     * Private so instances come only from Builder.build(); fields are then read-only from outside,
     * as no setters exist.
     */
    private GPCPermissionDialogInfo() {
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Mutable collector. Each setter returns the builder for chaining, a later call for the same
     * field overwrites the earlier value, and one builder can produce several infos.
     */
    public static class Builder {
        private String title;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;

        /**
         * Copies the current values, so later Builder calls do not change an info already built.
         * Unset fields stay null; no defaults are filled in here.
         */
        public GPCPermissionDialogInfo build() {
            GPCPermissionDialogInfo info = new GPCPermissionDialogInfo();
            info.title = this.title;
            info.message = this.message;
            info.positiveBtnText = this.positiveBtnText;
            info.negativeBtnText = this.negativeBtnText;
            return info;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder negativeBtnText(String text) {
            this.negativeBtnText = text;
            return this;
        }

        public Builder positiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
