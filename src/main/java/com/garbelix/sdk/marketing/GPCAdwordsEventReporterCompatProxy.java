/*
 * Supplies the gid value that the event reporter sends with each report.
 */
package com.garbelix.sdk.marketing;

public interface GPCAdwordsEventReporterCompatProxy {

    String getGameId();

}
