package com.garbelix.sdk.norlaro.error;

/**
 * <p>
 * GPC SDK 协议签署內部回报码,基本回报码 + 业务码, 格式大致: </p>
 *
 * - 基本回报码
 * 1xx，协议获取状态失败
 * 2xx，协议签署失败
 * 3xx，协议政策获取失败
 * 4xx，用户终端协议获取失败
 * 5xx，用户不同意终端协议时失败
 *
 * - 业务码
 * x01，未知错误
 * x02，网络异常错误
 * x03，网络返回的数据值错误
 * x04，服务商業務定義的錯誤码
 * x05，sso token過期
 *
 */
public interface GPCNorlaRoErrorCode {

    // **********************************************************************************************
    // ****** #1xx: error code of get signed agreement
    // **********************************************************************************************
    /**
     * GPC SDK 协议獲取状态失败, 未知错误
     */
    String AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_UNKNOW                = "320101";
    /**
     * GPC SDK 协议獲取状态失败, 网络异常错误
     */
    String AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_SYSTEM_NETWORK        = "320102";
    /**
     * GPC SDK 协议獲取状态失败, 返回的数据值错误
     */
    String AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_REMOTE_DATA           = "320103";
    /**
     * GPC SDK 协议獲取状态失败, 服务商業務定義的失败
     */
    String AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_BUSINESS             = "320104";
    /**
     * GPC SDK 协议獲取状态失败, SSO Token 過期
     */
    String AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_SSO_TOKEN             = "320105";


    // **********************************************************************************************
    // ****** #2xx: error code of sign agreement
    // **********************************************************************************************
    /**
     * GPC SDK 协议签署失败, 未知错误
     */
    String AGREEMENT_SIGNING_SIGN_ERROR_FOR_UNKNOW                  = "320201";
    /**
     * GPC SDK 协议签署失败, 网络异常错误
     */
    String AGREEMENT_SIGNING_SIGN_ERROR_FOR_SYSTEM_NETWORK          = "320202";
    /**
     * GPC SDK 协议签署失败, 返回的数据值错误
     */
    String AGREEMENT_SIGNING_SIGN_ERROR_FOR_REMOTE_DATA             = "320203";
    /**
     * GPC SDK 协议签署失败, 服务商業務定義的失败
     */
    String AGREEMENT_SIGNING_SIGN_ERROR_FOR_BUSINESS               = "320204";
    /**
     * GPC SDK 协议签署失败, SSO Token 過期
     */
    String AGREEMENT_SIGNING_SIGN_ERROR_FOR_SSO_TOKEN               = "320205";


    // **********************************************************************************************
    // ****** #3xx: error code of get policies
    // **********************************************************************************************
    /**
     * GPC SDK 协议清单获取失败, 未知错误
     */
    String AGREEMENT_SIGNING_POLICIES_ERROR_FOR_UNKNOW                  = "320301";
    /**
     * GPC SDK 协议清单获取失败, 网络异常错误
     */
    String AGREEMENT_SIGNING_POLICIES_ERROR_FOR_SYSTEM_NETWORK          = "320302";
    /**
     * GPC SDK 协议清单获取失败, 返回的数据值错误
     */
    String AGREEMENT_SIGNING_POLICIES_ERROR_FOR_REMOTE_DATA             = "320303";
    /**
     * GPC SDK 协议清单获取失败, 服务商業務定義的失败
     */
    String AGREEMENT_SIGNING_POLICIES_ERROR_FOR_BUSINESS               = "320304";



    // **********************************************************************************************
    // ****** #4xx: error code of get end user agreement
    // **********************************************************************************************
    /**
     * GPC SDK 用戶终端协议获取失败, 未知错误
     */
    String TERMINAL_AGREEMENT_ERROR_FOR_UNKNOW                  = "320401";
    /**
     * GPC SDK 用戶终端协议获取失败, 网络异常错误
     */
    String TERMINAL_AGREEMENT_ERROR_FOR_SYSTEM_NETWORK          = "320402";
    /**
     * GPC SDK 用戶终端协议获取失败, 返回的数据值错误
     */
    String TERMINAL_AGREEMENT_ERROR_FOR_REMOTE_DATA             = "320403";
    /**
     * GPC SDK 用戶终端协议获取失败, 服务商業務定義的失败
     */
    String TERMINAL_AGREEMENT_ERROR_FOR_BUSINESS               = "320404";



    // **********************************************************************************************
    // ****** #5xx: error code of disagree end user agreement
    // **********************************************************************************************
    /**
     * GPC SDK 用戶终端协议点击不同意按钮时候, 未知错误
     */
    String TERMINAL_AGREEMENT_DISAGREE_ERROR_FOR_UNKNOW                  = "320501";
    /**
     * GPC SDK 用戶终端协议点击不同意按钮时候, 网络异常错误
     */
    String TERMINAL_AGREEMENT_DISAGREE_ERROR_FOR_SYSTEM_NETWORK          = "320502";
    /**
     * GPC SDK 用戶终端协议点击不同意按钮时候, 返回的数据值错误
     */
    String TERMINAL_AGREEMENT_DISAGREE_ERROR_FOR_REMOTE_DATA             = "320503";
    /**
     * GPC SDK 用戶终端协议点击不同意按钮时候, 服务商業務定義的失败
     */
    String TERMINAL_AGREEMENT_DISAGREE_ERROR_FOR_BUSINESS               = "320504";
    /**
     * GPC SDK 用戶终端协议点击不同意按钮时候, SSO Token 過期
     */
    String TERMINAL_AGREEMENT_DISAGREE_ERROR_FOR_SSO_TOKEN               = "320505";

}
