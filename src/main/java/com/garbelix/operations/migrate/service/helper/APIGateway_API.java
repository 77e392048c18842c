/*
 * Collects the request paths and version strings for a set of gateway services as public string
 * constants, grouped by service prefix. Within a group, each path is the group's base path plus a
 * suffix, so a base and the paths built from it stay in step. Every field is a compile-time
 * constant expression, so code that uses one takes its value at build time and must be rebuilt
 * after a change here. The class carries no state, and its single instance only serves callers
 * that want an object reference.
 */
package com.garbelix.operations.migrate.service.helper;

public final class APIGateway_API {
    /**
     * The only instance that can exist, created eagerly when the class loads; it exposes nothing
     * beyond the static constants.
     */
    public static final APIGateway_API INSTANCE = new APIGateway_API();

    // service: UMS
    public static final String UMS_MEMBER_VERSION = "2.4";
    /**
     * Versions are kept as text, not numbers, so they are passed on exactly as written, such as
     * "2.1", and no numeric comparison is made here.
     */
    public static final String UMS_VERIFY_VERSION = "2.1";
    public static final String UMS_POLICY_VERSION = "1.1";

    // member
    public static final String UMS_MEMBER = "/ums/member";
    /**
     * Joining the base and the suffix gives "/ums/member/get", and a change to UMS_MEMBER moves
     * every member path built on it at once.
     */
    public static final String UMS_MEMBER_INDEX = UMS_MEMBER + "/get";
    public static final String UMS_MEMBER_ACCESS_TOKEN_GET = UMS_MEMBER + "/access_token/get";
    public static final String UMS_MEMBER_ACCESS_TOKEN_GUEST = UMS_MEMBER + "/access_token/guest";
    public static final String UMS_MEMBER_GUEST = UMS_MEMBER + "/guest";
    public static final String UMS_MEMBER_BINDING = UMS_MEMBER + "/binding";
    /**
     * Built on UMS_MEMBER_BINDING rather than UMS_MEMBER, so it nests two levels and reads
     * "/ums/member/binding/guest".
     */
    public static final String UMS_MEMBER_BINDING_GUEST = UMS_MEMBER_BINDING + "/guest";
    public static final String UMS_MEMBER_BINDING_WITH_PLATFORM = UMS_MEMBER_BINDING + "/with_platform";
    public static final String UMS_MEMBER_PLATFORM = UMS_MEMBER + "/platform";
    public static final String UMS_MEMBER_ACCESS_TOKEN_PLATFORM = UMS_MEMBER + "/access_token/platform";
    /**
     * Written as the literal "/binding/platform" after UMS_MEMBER instead of reusing
     * UMS_MEMBER_BINDING, so a change to UMS_MEMBER_BINDING alone would not reach this path.
     */
    public static final String UMS_MEMBER_BINDING_PLATFORM = UMS_MEMBER + "/binding/platform";
    public static final String UMS_MEMBER_WEB_SSO_TOKEN = UMS_MEMBER + "/sso_token";

    // policy
    public static final String UMS_POLICY = "/ums/policy";
    public static final String UMS_POLICY_POLICIES = UMS_POLICY+"/policies";
    public static final String UMS_POLICY_AGREE = UMS_POLICY+"/agree";
    public static final String UMS_POLICY_DISAGREE = UMS_POLICY+"/disagree";
    public static final String UMS_POLICY_HAS_AGREED = UMS_POLICY+"/has_agreed";
    public static final String UMS_POLICY_POPUP_IN_SETTING_PAGE = UMS_POLICY+"/popup_in_setting_page";

    //verify
    public static final String UMS_VERIFY = "/ums/verify";
    /**
     * Adds a "/client" segment under the verify base, which gives "/ums/verify/client/get_state".
     */
    public static final String UMS_VERIFY_GET_VERIFY_STATE = UMS_VERIFY + "/client/get_state";

    //prime
    public static final String PRIME_USER_INDEX = "/ums/prime/client/user/index";

    //STORAGE
    public static final String STORAGE_GAME_STORAGE_PUSH = "/storage/game_storage/push";
    public static final String STORAGE_GAME_STORAGE_PULL = "/storage/game_storage/pull";
    public static final String STORAGE_GAME_GET_TOKEN = "/storage/game/c/get_token";
    /**
     * Unlike its neighbours, this path does not start with "/storage", so it sits in the storage
     * group without sharing that prefix.
     */
    public static final String STORAGE_GAME_STORAGE_UPLOAD = "/api/c/image/v2/upload";
    public static final String STORAGE_PROTRACTED_CDN_PUSH = "/storage/game_storage/protracted/cdn/push";
    public static final String STORAGE_PROTRACTED_CDN_PULL = "/storage/game_storage/protracted/cdn/pull";

    //PUSH
    public static final String COMMOM_PUSH_REGISTER_DEVICE = "/common/push/register_device";
    public static final String COMMOM_PUSH_UNREGISTER_DEVICE = "/common/push/unregister_device";
    public static final String COMMOM_PUSH_GET_MSG_TYPE = "/common/push/get_msg_type";
    public static final String COMMOM_PUSH_GET_DEVICE = "/common/push/get_device";
    public static final String COMMOM_PUSH_SET_DEVICE = "/common/push/set_device";
    public static final String COMMOM_PUSH_SET_MSG_OPENED = "/common/push/set_msg_opened";
    public static final String COMMOM_PUSH_SET_USER = "/common/push/set_user";
    public static final String COMMOM_PUSH_GET_USER = "/common/push/get_user";
    public static final String COMMOM_PUSH_USER_DEVICE = "/common/push/user_device";

    //PAY HUB
    public static final String PAY_HUB_ANTI_ADDICTION = "/pay/hub/anti_addiction";
    public static final String PAY_HUB_GET_USER_LIMIT = "/pay/hub/get_user_limit";
    public static final String PAY_HUB_GET_CARD_LIST = "/pay/hub/get_card_list";

    //REPORT_CENTER
    public static final String REPORT_CENTER_REPORT_INFO_SCORE_DO = "/report_center/report_info/score/do";
    public static final String REPORT_CENTER_REPORT_INFO_COMPLAIN_DO = "/report_center/report_info/complain/do";
    public static final String REPORT_CENTER_APP_BUG_COLLECT_COLLECT = "/report_center/app_bug_collect/collect";

    //GET_SOME_COMMON_INFO
    public static final String COMMOM_TRANSLATION_GET = "/common/translation/get";

    //CS_GETLINK
    public static final String CS_GOTO_FORWARD = "/cs/goto/forward";
    public static final String UNREAD_MESSAGE_COUNT = "/cs/ticket/messages_unread";
    /**
     * Uses a hyphen in "upload-token", while the livechat and community upload paths use an
     * underscore, so each spelling must be kept exactly as it is.
     */
    public static final String CS_UPLOAD_TOKEN = "/cs/ticket/upload-token";

    //LIVECHAT
    public static final String LIVECHAT_UPLOAD_TOKEN = "/cs/livechat/upload_token";

    //GAME COMMUNITY
    public static final String GAME_COMMUNITY_UNREAD_MESSAGE = "/social/community/pull_new_message";
    public static final String SOCIAL_COMMUNITY_UPLOAD_TOKEN = "/social/community/upload_token";
    /**
     * Listed under the community group, but it points into "/cs/livechat", the same base as
     * LIVECHAT_UPLOAD_TOKEN.
     */
    public static final String GET_LIVE_STATUS = "/cs/livechat/get_unread_msg";

    //PAY GATEWAY
    public static final String PAY_GATEWAY_AMAZON_APP_NOTIFY = "/pay/gateway/amazon/app/notify";
    public static final String PAY_GATEWAY_APPROVAL_APP_NOTIFY = "/pay/gateway/approval/app/notify";
    public static final String PAY_GATEWAY_ALIPAY_APP_CREATE = "/pay/gateway/alipay/app/create";
    public static final String PAY_GATEWAY_ANDROID_APP_NOTIFY = "/pay/gateway/android/app/notify";
    public static final String PAY_GATEWAY_SAMSUNG_APP_CREATE = "/pay/gateway/samsung/app/create";
    public static final String PAY_GATEWAY_SAMSUNG_APP_NOTIFY = "/pay/gateway/samsung/app/notify";
    public static final String PAY_GATEWAY_WECHAT_APP_CREATE = "/pay/gateway/wechat/app/create";
    public static final String PAY_GATEWAY_TRADE_APP_IS_SUBSCRIPTION_AVAILABLE = "/pay/gateway/trade/app/is_subscription_available";
    public static final String PAY_GATEWAY_ANDROID_SUB_NOTIFY = "/pay/gateway/android/sub/notify";

    //BUSINESS
    public static final String MESSAGE_GET_NOTICE = "/business/message_integration/get_notice";

    /**
     * Blocks construction from outside, so INSTANCE stays the only object of this type.
     */
    private APIGateway_API() {}
}
