/*
 * Holds the relative request paths the SDK's service layer uses for payment gateways, payment hub
 * limits, cloud game storage, push registration, translation, reporting, and the policy,
 * verification and member account endpoints. Each value is a compile-time string constant, so
 * callers inline it. Nothing here builds full URLs or picks a host. The three *_VERSION entries
 * are version strings kept next to their endpoint groups, not paths. The policy, verify and member
 * paths are built from a base prefix with string templates, so editing a prefix moves every path
 * derived from it.
 */
package com.garbelix.sdk.service.helper

internal object APIGateway_API {

    //中心pay
    const val PAY_GATEWAY_ANDROID_SUB_NOTIFY = "/pay/gateway/android/sub/notify"
    const val PAY_GATEWAY_ANDROID_APP_NOTIFY = "/pay/gateway/android/app/notify"
    const val PAY_GATEWAY_ALIPAY_APP_CREATE = "/pay/gateway/alipay/app/create"
    /**
     * The QR-code paths have no /app/ segment even though the constant names include APP, so go by
     * the string when matching server routes.
     */
    const val PAY_GATEWAY_ALIPAY_APP_QRPAY_CREATE = "/pay/gateway/alipay/qrpay/create"
    const val PAY_GATEWAY_ALIPAY_APP_QRPAY_QRPAY_WAITING_FOR_PAY = "/pay/gateway/alipay/qrpay/waiting_for_pay"
    const val PAY_GATEWAY_WECHAT_APP_CREATE = "/pay/gateway/wechat/app/create"
    const val PAY_GATEWAY_WECHAT_APP_QRPAY_CREATE = "/pay/gateway/wechat/qrpay/create"
    const val PAY_GATEWAY_WECHAT_APP_QRPAY_QRPAY_WAITING_FOR_PAY = "/pay/gateway/wechat/qrpay/waiting_for_pay"
    const val PAY_GATEWAY_AMAZON_APP_NOTIFY = "/pay/gateway/amazon/app/notify"
    const val PAY_GATEWAY_APPROVAL_APP_NOTIFY = "/pay/gateway/approval/app/notify"
    const val PAY_GATEWAY_SAMSUNG_APP_CREATE = "/pay/gateway/samsung/app/create"
    const val PAY_GATEWAY_SAMSUNG_APP_NOTIFY = "/pay/gateway/samsung/app/notify"
    
    const val PAY_GATEWAY_TRADE_APP_IS_SUBSCRIPTION_AVAILABLE = "/pay/gateway/trade/app/is_subscription_available"

    const val PAY_HUB_GET_USER_LIMIT = "/pay/hub/get_user_limit"
    const val PAY_HUB_ANTI_ADDICTION = "/pay/hub/anti_addiction"
    const val PAY_HUB_GET_CARD_LIST = "/pay/hub/get_card_list"

    //storage
    const val STORAGE_GAME_STORAGE_PULL = "/storage/game_storage/pull"
    const val STORAGE_GAME_STORAGE_PUSH = "/storage/game_storage/push"
    /**
     * The CDN variants nest under /storage/game_storage/protracted/, beside the plain pull and
     * push paths, not under a separate root.
     */
    const val STORAGE_PROTRACTED_CDN_PULL = "/storage/game_storage/protracted/cdn/pull"
    const val STORAGE_PROTRACTED_CDN_PUSH = "/storage/game_storage/protracted/cdn/push"

    //common
    const val COMMOM_PUSH_REGISTER_DEVICE = "/common/push/register_device"
    const val COMMOM_PUSH_UNREGISTER_DEVICE = "/common/push/unregister_device"
    const val COMMOM_PUSH_SET_DEVICE = "/common/push/set_device"
    const val COMMOM_PUSH_SET_USER = "/common/push/set_user"
    const val COMMOM_PUSH_GET_DEVICE = "/common/push/get_device"
    const val COMMOM_PUSH_GET_USER = "/common/push/get_user"
    const val COMMOM_PUSH_USER_DEVICE = "/common/push/user_device"
    const val COMMOM_PUSH_GET_MSG_TYPE = "/common/push/get_msg_type"
    const val COMMOM_PUSH_SET_MSG_OPENED = "/common/push/set_msg_opened"
    const val COMMOM_TRANSLATION_GET = "/common/translation/get"

    const val REPORT_CENTER_REPORT_INFO_SCORE_DO = "/report_center/report_info/score/do"
    const val REPORT_CENTER_REPORT_INFO_COMPLAIN_DO = "/report_center/report_info/complain/do"
    const val REPORT_CENTER_APP_BUG_COLLECT_COLLECT = "/report_center/app_bug_collect/collect"

    const val UMS_POLICY = "/ums/policy"
    /**
     * This is not a path but a version string kept with the policy group, and no constant here
     * combines it with a path.
     */
    const val UMS_POLICY_VERSION = "1.1"
    /**
     * A template over const vals still yields a compile-time constant, so this expands to
     * /ums/policy/policies at compile time.
     */
    const val UMS_POLICY_POLICIES = "$UMS_POLICY/policies"
    const val UMS_POLICY_AGREE = "$UMS_POLICY/agree"
    const val UMS_POLICY_DISAGREE = "$UMS_POLICY/disagree"
    const val UMS_POLICY_HAS_AGREED = "$UMS_POLICY/has_agreed"
    const val UMS_POLICY_POPUP_IN_SETTING_PAGE = "$UMS_POLICY/popup_in_setting_page"

    const val UMS_VERIFY = "/ums/verify"
    const val UMS_VERIFY_VERSION = "2.2"
    const val UMS_VERIFY_GET_VERIFY_STATE = "$UMS_VERIFY/client/get_state"

    const val UMS_MEMBER = "/ums/member"
    const val UMS_MEMBER_VERSION = "2.5"
    const val UMS_MEMBER_PLATFORM = "$UMS_MEMBER/platform"
    const val UMS_MEMBER_GUEST = "$UMS_MEMBER/guest"
    const val UMS_MEMBER_BINDING = "$UMS_MEMBER/binding"
    const val UMS_MEMBER_ACCESS_TOKEN_GET = "$UMS_MEMBER/access_token/get"
    /**
     * Unlike the access-token paths, the SSO token path sits directly under /ums/member, giving
     * /ums/member/sso_token.
     */
    const val UMS_MEMBER_WEB_SSO_TOKEN = "$UMS_MEMBER/sso_token"
    const val UMS_MEMBER_BINDING_WITH_PLATFORM = "$UMS_MEMBER/binding/with_platform"
    /**
     * Guest and platform token requests each have their own path, separate from the generic
     * access_token/get one.
     */
    const val UMS_MEMBER_ACCESS_TOKEN_GUEST = "$UMS_MEMBER/access_token/guest"
    const val UMS_MEMBER_ACCESS_TOKEN_PLATFORM = "$UMS_MEMBER/access_token/platform"
    const val UMS_MEMBER_BINDING_GUEST = "$UMS_MEMBER/binding/guest"
    const val UMS_MEMBER_BINDING_PLATFORM = "$UMS_MEMBER/binding/platform"
}
