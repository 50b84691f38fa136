/*
 * Holds the SDK's payment error codes as string constants, grouped into blocks by their first four
 * digits: 1203 for the general payment client, 1209 for the Samsung client, 1201 for product
 * requests, 1204 for Amazon product requests, 1210 for repayment, 1206 for
 * subscription-availability checks and 1205 for subscription notifications. The last two digits
 * number the codes within a block, and no value is used twice. The 1201, 1205 and 1206 blocks
 * share a suffix pattern: 01 unknown, 02 network failure, 03 bad server data, 04 business error.
 * For example, GET_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK is 1201 + 02. Because the codes are
 * Strings, compare them with equals, not ==.
 */
package com.garbelix.sdk.payment.error;

/**
 * 支付错误码
 */
public interface GPCPaymentErrorCode {
    //=================================================支付客户端 start 1203--=================================================
    //init IabHelper error
    String PAYMENT_ERROR_FOR_IABHELPER_UNKNOW                   = "120301"; // 支付客户端内部错误
    //init IabHelper error
    String PAYMENT_ERROR_FOR_IABHELPER_BUSINESS                 = "120302"; // IabHelper 回调返回的错误
    /**
     * Each constant is implicitly public static final as an interface field, so implementing
     * classes can use it unqualified.
     */
    String PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE              = "120303"; // 支付不可用
    String PAYMENT_ERROR_FOR_LAST_TASK_UNCOMPLETE               = "120304"; // 上次支付未完成
    String PAYMENT_ERROR_FOR_HAS_SUBSCRIBED_BY_USER_ID          = "120305"; // 当前用户id已经订阅商品
    /**
     * The Samsung client has a separate purchase-flow exception code, 120907; report the code that
     * belongs to the client in use.
     */
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION             = "120306"; // Exception
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_RESULT_FAILURE        = "120307"; // IabHelper error
    /**
     * This is the general-client counterpart of the Samsung consume code 120906.
     */
    String PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE              = "120308"; // consume purchase is null
    /**
     * This code is for an init request that arrives while a destroy is still running.
     */
    String PAYMENT_ERROR_FOR_INIT_BUT_DESTORYING                = "120309"; //wait destory finish and then init iabHelper again
    /**
     * Compare with 120305: that code says the user id has already subscribed, while this one
     * covers the check for it.
     */
    String PAYMENT_ERROR_FOR_CHECK_HAS_SUBSCRIBED_BY_USER_ID    = "120310"; // 检查当前用户id是否已订阅商品
    String PAYMENT_ERROR_FOR_HUAWEI_ACCOUNT_IS_NOT_LOGGED       = "120311"; // 华为账号未登录
    /**
     * This code has no inline note, so its name is its only description.
     */
    String PAYMENT_ERROR_FOR_HUAWEI_SERVICE_DOES_NOT_SUPPORT_CURRENT_LOCALE = "120312";
    String PAYMENT_ERROR_FOR_BUY_SAME_ITEM                      = "120313"; // 不能购买同一个商品
    /**
     * This is the highest code in the 1203 block; the next new general-client code would be
     * 120315, keeping the run unbroken.
     */
    String PAYMENT_ERROR_FOR_QUERY_ITEM                         = "120314";
    //=================================================支付客户端 end 1203--=================================================

    //=================================================支付客户端 SamsungPayment start 1209--=================================================
    String SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR        = "120901"; // 支付客户端内部错误
    /**
     * The Samsung block starts at 120901 and mirrors the role of 120301 as the client's
     * internal-error code.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_REQUEST_PRODUCT_NULL_PURCHASE  = "120902"; // 获取产品信息为空
    String SAMSUNG_PAYMENT_ERROR_FOR_OWNED_PRODUCT_NULL_PURCHASE    = "120903"; // 获取已购产品为空
    /**
     * Codes 120904 and 120905 cover the two separate pieces an order needs, the order number and
     * its signature.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_NUMBER_NULL_PURCHASE     = "120904"; // 生成支付订单为空
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_SIGN_NULL_PURCHASE       = "120905"; // 生成支付签名为空
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE          = "120906"; // 消耗订单为空
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION         = "120907"; // 支付回调异常
    /**
     * This code is for a purchase callback that comes back without the passthrough value that was
     * sent into the flow.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_PASSTHROUGH_VALUE_LOST = "120908"; // 支付回调返回透传值缺失
    /**
     * Codes 120909, 120910, 120911 and 120913 share the ANOTHER_OPERATION_RUNNING suffix; they
     * differ only in the operation named (consume, owned-product query, product-details query,
     * pay).
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_BUT_ANOTHER_OPERATION_RUNNING = "120909"; // 消耗处理中，执行其他操作
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_OWNED_PRODUCT_BUT_ANOTHER_OPERATION_RUNNING = "120910"; // 查询已购处理中，执行其他操作
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_PRODUCTS_DETAILS_BUT_ANOTHER_OPERATION_RUNNING = "120911"; // 查询产品信息处理中，执行其他操作
    /**
     * This code falls inside the run of busy-operation codes but reports a purchase left
     * unconsumed.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_NO_CONSUME        = "120912"; // 未消耗
    /**
     * This is the highest Samsung code, so the next one would be 120914.
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PAY_BUT_ANOTHER_OPERATION_RUNNING = "120913"; // 支付处理中，执行其他操作

    //=================================================支付客户端 SamsungPayment end 1209--=================================================


    //=====================================请求商品 start ======================================
    /**
     * 请求商品
     *
     * 未知错误
     */
    String GET_PRODUCTS_ERROR_FOR_UNKNOW                        = "120101";
    /**
     * 请求商品
     *
     * 请求服务器网络异常
     */
    String GET_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK        = "120102";
    /**
     * 请求商品
     *
     * 服务器返回错误数据
     */
    String GET_PRODUCTS_ERROR_FOR_REMOTE_DATA                   = "120103";
    /**
     * 请求商品
     *
     * 业务自定义错误
     */
    String GET_PRODUCTS_ERROR_FOR_BUSINESS                      = "120104";
    /**
     * 请求商品
     * 用户id为空
     */
    String GET_PRODUCTS_ERROR_FOR_USER_ID_EMPTY                 = "120105";
    //======================================请求商品 end ======================================

    //=====================================请求Amazon商品 start ======================================
    /**
     * 请求Amazon商品
     *
     * 未知错误
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_UNKNOW                 = "120401";
    /**
     * 请求Amazon商品
     *
     * 请求服务器网络异常
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK = "120402";
    /**
     * 请求Amazon商品
     *
     * 服务器返回错误数据
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_REMOTE_DATA            = "120403";
    /**
     * 请求Amazon商品
     *
     * 服务器返回无效商品数据
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_INVALID_PRODUCT_DATA   = "120404";
    /**
     * 请求Amazon商品
     *
     * 服务器返回错误商品数据
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_ERROR_PRODUCT_DATA     = "120405";
    //=====================================请求Amazon商品 end ======================================

    //=====================================补货支付 start ======================================
    /**
     * 补货订单不可用
     */
    String REPAYMENT_ERROR_FOR_UNAVAILABLE                      = "121001";
    /**
     * 补货订单在Gateway端
     * 查询失败
     */
    String REPAYMENT_ERROR_FOR_GATEWAY                          = "121002";
    /**
     * 补货订单在支付客户端中
     * 查询失败
     */
    String REPAYMENT_ERROR_FOR_IAB                              = "121003";
    /**
     * 支付客户端取消
     */
    String REPAYMENT_ERROR_FOR_IAB_CANCEL                       = "121004";
    /**
     * 补货时购买同一个商品
     */
    String REPAYMENT_ERROR_FOR_BUY_SAME_ITEM                    = "121005";
    /**
     * 补货时加载商品失败
     */
    String REPAYMENT_ERROR_FOR_LOAD_ITEMS                       = "121006";
    //=====================================补货支付 end ======================================

    //=====================================订阅 start =========================================
    // 订阅是否可用
    /**
     * 订阅是否可用检查异常
     *
     * 业务自定义错误
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_BUSINESS = "120604";
    /**
     * 订阅是否可用检查异常
     *
     * 服务器返回错误数据
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_REMOTE_DATA = "120603";
    /**
     * 订阅是否可用检查异常
     *
     * 请求服务器网络异常
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_REQUEST_SERVER_NETWORK = "120602";
    /**
     * 订阅是否可用检查异常
     *
     * 未知错误
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_UNKNOW = "120601";

    // 订阅通知
    /**
     * 订阅通知异常
     *
     * 业务自定义错误
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_BUSINESS = "120504";
    /**
     * 订阅通知异常
     *
     * 服务器返回错误数据
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_REMOTE_DATA = "120503";
    /**
     * 订阅通知异常
     *
     * 请求服务器网络异常
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_REQUEST_SERVER_NETWORK = "120502";
    /**
     * 订阅通知异常
     *
     * 未知错误
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_UNKNOW = "120501";
}
