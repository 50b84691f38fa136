package com.garbelix.sdk.payment.external;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;

/**
 * Payment
 * 支付相关接口
 */
public interface ExPaymentService {

    /**
     * Anti-addiction check
     * 防沉迷检查
     *
     * @param ssoToken                      SSO token
     * @param pcId                          项目id
     * @param payMethod                     pay method
     * @param purchaseRestriction           buy limit, please see the GPCPurchaseRestriction
     * @param currency                      ISO 4217 Currency Code
     * @param listener                      check result listener, please see the GPCPaymentAntiAddictionResultListener
     */
    void antiAddiction(
            final String ssoToken
            , final int pcId
            , final String payMethod
            , final GPCPurchaseRestriction purchaseRestriction
            , final String currency
            , GPCPaymentAntiAddictionResultListener listener
    );

    /**
     * Get buy limit status
     * 获取支付限额
     *
     * @param userId                    Game user id 游戏用户id
     * @param gameId                    Game id 游戏id
     * @param pcId                      项目id
     * @param purchaseRestriction       buy limit, please see the GPCPurchaseRestriction
     * @param listener                  request result listener
     */
    void requestLimitState(
            String userId,
            String gameId,
            int pcId,
            final GPCPurchaseRestriction purchaseRestriction,
            PaymentLimitStateWithPriorityListener listener
    );

    /**
     * Get buy limit status
     * 获取支付限额
     *
     * @param userId                    Game user id 游戏用户id
     * @param gameId                    Game id 游戏id
     * @param pcId                      项目id
     * @param isEnableAntiAddiction     enable or disable anti-addiction check
     * @param antiAddictionPCQ          anti-addiction PCQ
     * @param listener                  request result listener
     */
    void requestLimitState(
            String userId,
            String gameId,
            int pcId,
            int isEnableAntiAddiction,
            float antiAddictionPCQ,
            GPCPaymentLimitStateListener listener
    );



    /**
     * Create AliPay Order
     * 生成支付宝订单
     *
     * @param userId                游戏用户id
     * @param itemId                商品id
     * @param subject               商品名称
     * @param price                 商品金额
     * @param quantity              数量
     * @param orderInfo             订单信息
     * @param payload               自定义参数
     * @param listener              结果返回通知
     */
    void getAlipayOrder(
            String userId,
            String itemId,
            String subject,
            String price,
            String quantity,
            String orderInfo,
            String payload,
            PaymentOrdersNoListener listener
    );

    /**
     * 微信支付返回结果，向App服务器获取通知
     *
     * @param code                微信返回的code
     * @param userId              支付用户id
     * @param itemId              商品id
     * @param quantity            数量
     * @param currency            货币
     * @param payload             透传回去
     * @param listener            结果返回通知
     */
    void getApprovalAppNotify(
            final String code,
            final String userId,
            final String itemId,
            final String quantity,
            final String currency,
            final String payload,
            final ApprovalAppNotifyListener listener
    );

    /**
     * Create WeChat Order
     * 生成微信支付订单
     *
     * @param userId                游戏用户id
     * @param itemId                商品id
     * @param itemName              商品名称
     * @param price                 商品金额
     * @param quantity              数量
     * @param payload               自定义参数
     * @param listener              结果返回通知
     */
    void getWeChatOrder(
            String userId,
            String itemId,
            String itemName,
            String price,
            String quantity,
            String payload,
            PaymentAdvanceOrderDataListener listener
    );

    /**
     * Load items and user limit
     * 获取商品库和限额数据
     *
     * @param userId                 游戏用户id
     * @param channelName            支付渠道名称
     * @param label                  标签
     * @param shouldRetry            是否重试
     * @param listener               结果返回通知
     */
    void loadItemsAndUserLimit(
            String userId,
            String channelName,
            String label,
            boolean shouldRetry,
            PaymentItemsAndUserLimitListener listener
    );
}
