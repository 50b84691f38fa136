/*
 * Builds fixed default compliance settings for an account without real-name registration, as beans
 * from the garbelix SDK. Functions in the companion object each return a newly built object.
 * createRestrictions calls the three restriction builders and wraps their results, with a summary
 * text, in one restrictions object. createComplianceStatus separately builds a status with forced
 * real-name verification and an unauthorized result. No state is kept between calls, so they can
 * be called in any order.
 */
package app.compliance.defaults

import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestrictionText
import com.garbelix.sdk.compliance.bean.GPCComplianceRestrictions
import com.garbelix.sdk.compliance.bean.GPCComplianceStatus
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestrictionText
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction
import com.garbelix.sdk.payment.bean.GPCPurchaseRestrictionText
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState

class ComplianceDefaults {

    companion object Factory {

        /**
         * Combines the time, duration and purchase restrictions under one summary message, so the
         * parts built below and the message must agree.
         */
        fun createRestrictions() : GPCComplianceRestrictions {
            val time = createTimeRestriction()
            val duration = createDurationRestriction()
            val purchase = createPurchaseRestriction()

            // The summary lists the limits the builders below encode: play of at most one hour, a
            // 15-day wait on the same device before guest mode again, no login from 22:00 to 8:00,
            // and no purchases.
            val message = "由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统：\n" +
                    "- 游戏时间与时长限制：\n" +
                    "1、单次游玩时间不超过 1 小时，同一个设备 15 天内无法再次进行游客模式体验\n" +
                    "2、每日 22:00 ~ 次日 8:00 无法登录游戏\n" +
                    "- 消费限制\n" +
                    "无法进行游戏内消费\n" +
                    "\n" +
                    "我们建议您尽快完成实名注册，避免游戏过程受到影响。"
            val status = GPCComplianceRestrictions(message)
            status.setTime(time);
            status.setDuration(duration);
            status.setPurchase(purchase);
            return status
        }

        /**
         * The start and end bound the span from 8:00 to 22:00, the opposite of the blocked 22:00
         * to 8:00 span the texts name.
         */
        fun createTimeRestriction() : GPCComplianceTimeRestriction {
            val timeRestriction = GPCComplianceTimeRestriction()
            timeRestriction.setStart("8:00")
            timeRestriction.setEnd("22:00")
            // Three message variants: forced exit in five minutes, forced exit at 21:59:59, and a
            // plain notice that login is blocked.
            timeRestriction.setText(GPCComplianceTimeRestrictionText("由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，每日 22:00 ~ 次日 8:00 无法登录游戏，系统将在 5 分钟后强制将您退出游戏，我们建议您尽快完成实名注册，避免游戏过程受到影响。",
                "由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，每日 22:00 ~ 次日 8:00 无法登录游戏，系统将在21:59:59强制将您退出游戏，我们建议您尽快完成实名注册，避免游戏过程受到影响。",
                "由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，每日 22:00 ~ 次日 8:00 无法登录游戏，我们建议您尽快完成实名注册，避免游戏过程受到影响。"))
            return timeRestriction
        }

        fun createDurationRestriction(): GPCComplianceDurationRestriction {
            val durationRestriction = GPCComplianceDurationRestriction()
            // The 15 and 1.0 match the texts' "every 15 days" and "1 hour" limits.
            durationRestriction.setRotation(15);
            durationRestriction.setDuration(1.0);
            // The first two texts keep the {passed} minutes token as written; the last two say the
            // account was forced out.
            durationRestriction.setText(GPCComplianceDurationRestrictionText("您的游戏时间已满 {passed} 分钟，请妥善安排游戏时间。",
                "您的游戏时间已满 {passed} 分钟，请妥善安排游戏时间。",
                "由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，每 15 日的游戏时长不得超过 1 小时，目前您的账号已被强制退出游戏，我们建议您尽快完成实名注册，避免游戏过程受到影响。",
                "由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，每 15 日的游戏时长不得超过 1 小时，目前您的账号已被强制退出游戏，我们建议您尽快完成实名注册，避免游戏过程受到影响。"))
            return durationRestriction
        }

        fun createPurchaseRestriction(): GPCPurchaseRestriction {
            val purchaseRestriction = GPCPurchaseRestriction()
            // All three purchase limits get the same value, and the text says in-game purchases
            // are not possible.
            purchaseRestriction.setMonthly(-1.0);
            purchaseRestriction.setSingle(-1.0);
            purchaseRestriction.setDaily(-1.0);
            purchaseRestriction.setText(GPCPurchaseRestrictionText("由于您的账号未进行实名注册，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏工作的通知》，您的账号将被纳入防沉迷系统，无法在游戏内进行消费，我们建议您尽快完成实名注册，避免游戏过程受到影响。"));
            return purchaseRestriction
        }

        fun createComplianceStatus(): GPCComplianceStatus {
            val status = GPCComplianceStatus();
            status.setRealNameVerficationEnable(true);
            status.setRealNameVerficationMode(GPCComplianceStatus.RealnameMode.MODE_FORCE);
            status.setGuestRestrictEnable(true);
            // The timestamp is taken at call time, so each call returns a status with its own
            // time.
            status.setTimestamp(System.currentTimeMillis());
            val realnameChecker = GPCRealNameVerificationResult()
            // Marks the account as not verified, matching the restriction texts above.
            realnameChecker.setState(GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized)
            status.setRealNameVerificationResult(realnameChecker);
            return status
        }
    }
}
