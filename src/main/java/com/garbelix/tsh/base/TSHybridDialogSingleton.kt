/*
 * Lazily creates one shared TSHybridDialogKotlin and writes the dialog-module flag into the
 * runtime configuration.
 */
package com.garbelix.tsh.base

import com.garbelix.operations.base.RunningTimeConfiguration

object TSHybridDialogSingleton {

    internal var instance: TSHybridDialogKotlin? = null

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    @Synchronized
    fun get(): TSHybridDialogKotlin {
        if (instance == null) {
            instance = TSHybridDialogKotlin()
        }
        return instance!!
    }

    fun setDialogModuleEnable(enabel: Boolean) {
        RunningTimeConfiguration.getInstance().isTSHDialogModel = enabel
    }
}
