/*
 * Error codes, as strings, that PlayerRelationshipService puts on the outer GPCException it
 * reports; the raw numeric code rides along as the underlying exception.
 */
package com.garbelix.sdk.player.relationship.extended;

public class PlayerRelationError {

    //业务场景错误
    public static final String ERROR_FOR_BUSINESS = "440104";
    //远端返回数据异常
    public static final String ERROR_FOR_REMOTE_DATA = "440105";
    //远端服务器异常
    public static final String ERROR_FOR_REMOTE_SERVER = "440103";
    //请求服务器时网络异常
    public static final String ERROR_FOR_REQUEST_SERVER_NETWORK = "440102";
    //未知错误
    public static final String ERROR_FOR_UNKNOWN = "440101";
    
}
