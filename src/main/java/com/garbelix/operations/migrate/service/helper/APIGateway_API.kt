/*
 * Collects server endpoint paths as compile-time string constants, grouped by service prefix:
 * /pay, /ums, /common, /social, /cs, /storage and /report_center. Each path starts with a slash
 * and holds no host part. Because const values are inlined at every use site, changing one takes
 * effect only where callers are recompiled. A few entries are bare values rather than paths.
 */
package com.garbelix.operations.migrate.service.helper

/**
 * Silences the named Kotlin naming inspection for the properties of this object.
 */
@Suppress("ObjectPropertyName")
object APIGateway_API {
    //支付中心api Pay Gateway

    /**
     * 获取Alipay下单所需token
     */
    const val PAY_GATEWAY_ALIPAY_APP_CREATE = "/pay/gateway/alipay/app/create"

    /**
     * Sits among the create routes but is a notify route under the approval segment, not a create
     * route.
     */
    const val PAY_GATEWAY_APPROVAL_APP_NOTIFY = "/pay/gateway/approval/app/notify"

    /**
     * 获取wechat下单所需token
     */
    const val PAY_GATEWAY_WECHAT_APP_CREATE = "/pay/gateway/wechat/app/create"

    /**
     * 获取samsung下单所需token
     */
    const val PAY_GATEWAY_SAMSUNG_APP_CREATE = "/pay/gateway/samsung/app/create"

    /**
     * samsung通知订单结果
     */
    const val PAY_GATEWAY_SAMSUNG_APP_NOTIFY = "/pay/gateway/samsung/app/notify"

    /**
     * tapPay Amazon Pay通知接口 通知处理
     */
    const val PAY_GATEWAY_AMAZON_APP_NOTIFY = "/pay/gateway/amazon/app/notify"

    /**
     * android 支付订单通知处理接口 通知处理
     */
    const val PAY_GATEWAY_ANDROID_APP_NOTIFY = "/pay/gateway/android/app/notify"

    /**
     * 获取用户信用卡列表
     */
    const val PAY_HUB_GET_CARD_LIST = "/pay/hub/get_card_list"

    /**
     * gp订阅订单回调信息通知接口
     */
    const val PAY_GATEWAY_ANDROID_SUB_NOTIFY = "/pay/gateway/android/sub/notify"

    /**
     * 查询订阅是否可用
     */
    const val PAY_GATEWAY_TRADE_APP_IS_SUBSCRIPTION_AVAILABLE = "/pay/gateway/trade/app/is_subscription_available"


    /**
     * 获取android_pay 时时限制信息
     */
    const val PAY_HUB_GET_USER_LIMIT = "/pay/hub/get_user_limit"

    /**
     * Shares the /pay/hub prefix with the card list and user limit paths; unlike the gateway
     * routes it has no /app segment.
     */
    const val PAY_HUB_ANTI_ADDICTION = "/pay/hub/anti_addiction"

    //  支付中心 end

    //  统一登录中心 api Unify Main

    /**
     * 获取access_token
     */
    const val UMS_MEMBER_ACCESS_TOKEN_GET = "/ums/member/access_token/get"

    /**
     * 新用户登录接口
     */
    const val UMS_MEMBER = "/ums/member"

    /**
     * 获取用户信息
     */
    const val UMS_MEMBER_INDEX = "/ums/member/get"

    /**
     * H5获取access_token
     */
    const val UMS_MEMBER_WEB_SSO_TOKEN = "/ums/member/sso_token"

    /**
     * Base of the binding family: the guest, platform and with_platform paths below all extend
     * this prefix.
     */
    const val UMS_MEMBER_BINDING = "/ums/member/binding"

    /**
     * 游客网络切换绑定
     */
    const val UMS_MEMBER_BINDING_GUEST = "/ums/member/binding/guest"

    /**
     * 游客登录接口
     */
    const val UMS_MEMBER_GUEST = "/ums/member/guest"

    /**
     * 刷新access_token
     */
    const val UMS_MEMBER_ACCESS_TOKEN_GUEST = "/ums/member/access_token/guest"

    /**
     * A bare value rather than a path: it has no leading slash, and nothing in this object ties it
     * to a particular route.
     */
    const val UMS_MEMBER_VERSION = "2.4"

    /**
     * 第三方平台登录接口
     */
    const val UMS_MEMBER_PLATFORM = "/ums/member/platform"

    /**
     * 第三方网络切换绑定
     */
    const val UMS_MEMBER_BINDING_PLATFORM = "/ums/member/binding/platform"

    /**
     * 第三方平台刷新access_token
     */
    const val UMS_MEMBER_ACCESS_TOKEN_PLATFORM = "/ums/member/access_token/platform"

    /**
     * Distinct from /ums/member/binding/platform above; the two differ only by the with_ segment,
     * so check which one a call site uses before changing either.
     */
    const val UMS_MEMBER_BINDING_WITH_PLATFORM = "/ums/member/binding/with_platform"

    /**
     * Also the prefix of UMS_VERIFY_GET_VERIFY_STATE, which appends /client/get_state.
     */
    const val UMS_VERIFY = "/ums/verify"

    /**
     * 查询用户验证状态
     */
    const val UMS_VERIFY_GET_VERIFY_STATE = "/ums/verify/client/get_state"

    /**
     * Another bare value with no leading slash, kept beside the verify paths.
     */
    const val UMS_VERIFY_VERSION = "2.1"

    /**
     * Prefix shared by every /ums/policy path that follows.
     */
    const val UMS_POLICY = "/ums/policy"

    /**
     * 获取最新的政策
     */
    const val UMS_POLICY_POLICIES = "/ums/policy/policies"

    /**
     * 同意政策
     */
    const val UMS_POLICY_AGREE = "/ums/policy/agree"

    /**
     * 是否同意政策
     */
    const val UMS_POLICY_HAS_AGREED = "/ums/policy/has_agreed"

    /**
     * A bare value like the other version entries, not usable as a route.
     */
    const val UMS_POLICY_VERSION = "1.1"

    /**
     * Counterpart to UMS_POLICY_AGREE; both sit directly under the policy prefix.
     */
    const val UMS_POLICY_DISAGREE = "/ums/policy/disagree"

    /**
     * 查询设置页显示那些政策弹窗列表
     */
    const val UMS_POLICY_POPUP_IN_SETTING_PAGE = "/ums/policy/popup_in_setting_page"

    // 统一登录中心  end

    // 通用api Common

    /**
     * 获取Push device信息
     */
    const val COMMOM_PUSH_GET_DEVICE = "/common/push/get_device"

    /**
     * 拿到登录用户
     */
    const val COMMOM_PUSH_GET_USER = "/common/push/get_user"

    /**
     * 指定对应登录用户
     */
    const val COMMOM_PUSH_SET_USER = "/common/push/set_user"

    /**
     * 注册Push device
     */
    const val COMMOM_PUSH_REGISTER_DEVICE = "/common/push/register_device"

    /**
     * 删除注册的Push device
     */
    const val COMMOM_PUSH_UNREGISTER_DEVICE = "/common/push/unregister_device"

    /**
     * 拿到对应登录用户Device信息
     */
    const val COMMOM_PUSH_USER_DEVICE = "/common/push/user_device"

    /**
     * 调用Push消息类型
     */
    const val COMMOM_PUSH_GET_MSG_TYPE = "/common/push/get_msg_type"

    /**
     * 设置Message已打开
     */
    const val COMMOM_PUSH_SET_MSG_OPENED = "/common/push/set_msg_opened"

    /**
     * 设置通用Device
     */
    const val COMMOM_PUSH_SET_DEVICE = "/common/push/set_device"

    /**
     * The only translation path here; it shares the /common prefix with the push routes but not
     * their /push segment.
     */
    const val COMMOM_TRANSLATION_GET = "/common/translation/get"

    // End 通用api   ==================


    // 公共服务api   ==================

    /**
     * 上传图片token列表（游戏社区）
     */
    const val SOCIAL_COMMUNITY_UPLOAD_TOKEN = "/social/community/upload_token"

    /**
     * 拉取最新的论坛通知
     */
    const val GAME_COMMUNITY_UNREAD_MESSAGE = "/social/community/pull_new_message"

    // End 公共服务api   ==============

    // CS客服api   ==================

    const val CS_UPLOAD_TOKEN = "/cs/ticket/upload-token"

    /**
     * Lives under /cs/goto, while the neighbouring CS paths sit under /cs/ticket or /cs/livechat.
     * CS_UPLOAD_TOKEN above spells its segment with a hyphen, upload-token, where the livechat
     * path uses an underscore, so copy these paths exactly.
     */
    const val CS_GOTO_FORWARD = "/cs/goto/forward"

    /**
     * 获取未读消息数量
     */
    const val UNREAD_MESSAGE_COUNT = "/cs/ticket/messages_unread"

    /**
     * 获取livechat上传token
     */
    const val LIVECHAT_UPLOAD_TOKEN = "/cs/livechat/upload_token"


    /**
     * Fetches unread livechat messages.
     */
    const val LIVECHAT_UNREAD_MESSAGE = "/cs/livechat/get_unread_msg"
    // End CS客服api   ==============


    // 云存储api   ==================
    /**
     * 云存储拉取
     */
    const val STORAGE_GAME_STORAGE_PULL = "/storage/game_storage/pull"

    /**
     * 云存储推送
     */
    const val STORAGE_GAME_STORAGE_PUSH = "/storage/game_storage/push"

    /*
        迁移队列 拉取
     */
    const val STORAGE_PROTRACTED_CDN_PULL = "/storage/game_storage/protracted/cdn/pull"
    /*
       迁移队列 推送
    */
    const val STORAGE_PROTRACTED_CDN_PUSH = "/storage/game_storage/protracted/cdn/push"


    // End 云存储api   ==================


    // 举报服务api   ==================

    /**
     * 举报接口
     */
    const val REPORT_CENTER_REPORT_INFO_COMPLAIN_DO = "/report_center/report_info/complain/do"

    /**
     * 评论接口
     */
    const val REPORT_CENTER_REPORT_INFO_SCORE_DO = "/report_center/report_info/score/do"

    /**
     * bug 收集
     */
    const val REPORT_CENTER_APP_BUG_COLLECT_COLLECT = "/report_center/app_bug_collect/collect"

    // END 举报服务api   ==================

    // START Prime服务api   ==================
    /**
     *  Prime状态
     */
    const val PRIME_USER_INDEX = "/ums/prime/client/user/index"

    //END  Prime服务api   ==================
}
