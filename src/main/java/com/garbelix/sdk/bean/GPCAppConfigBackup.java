/*
 * Fixes AppConfigBackup's type parameter to GPCAppConfig and adds nothing else.
 */
package com.garbelix.sdk.bean;

import com.garbelix.sdk.utils.common.config.bean.AppConfigBackup;

public class GPCAppConfigBackup extends AppConfigBackup<GPCAppConfig> {
}
