/*
 * Turns a JSON compliance-configuration string into a tree of plain mutable objects. Parsing
 * starts at the outer companion's parseFromJson(String), which builds the root JSONObject and
 * passes it to each section parser. Every nested parseFromJson takes its parent object, looks up
 * its own key, returns null when that key is absent or JSON null, and otherwise fills a fresh
 * instance whose field defaults survive for keys that isNullOrEmpty skips. Text, Cap,
 * PeriodAllowed and DurationAllowed are shared building blocks for the guest and minors sections.
 * A JSONException raised anywhere in the tree discards the whole result.
 */
package com.garbelix.sdk.compliance.bean

import com.garbelix.util.LogUtils
import com.garbelix.util.isNullOrEmpty
import org.json.JSONException
import org.json.JSONObject

/**
 * Root of the parsed tree; each section field stays null when its key is missing, so readers must
 * null-check every section separately from the master on flag.
 */
class GPCComplianceConfig {
    var on = false
    var realNameConfig: RealNameConfig ?= null
    var verifyingConfig: VerifyingConfig ?= null
    var minorsComplianceConfig: MinorsComplianceConfig ?= null
    var guestComplianceConfig: GuestComplianceConfig ?= null

    override fun toString(): String {
        return "GPCComplianceConfig(on=$on, realNameConfig=$realNameConfig, guestComplianceConfig=$guestComplianceConfig, minorsComplianceConfig=$minorsComplianceConfig)"
    }

    class RealNameConfig {
        var on =false
        /**
         * Default mode is MODE_FORCE ("force") and is kept when the JSON omits mode.
         */
        var mode ="$MODE_FORCE"

        companion object {
            const val MODE_FORCE = "force"
            const val MODE_GRACEFULLY = "gracefully"

            /**
             * Reads the lowercase "realname" key from the root object; isNull is true both for a
             * missing key and for an explicit JSON null, and either yields null.
             */
            fun parseFromJson(jsonObject: JSONObject):RealNameConfig? {
                if (jsonObject.isNull("realname")) {
                    return null
                }
                //强制实名规则
                val realNameObject = jsonObject.getJSONObject("realname")
                val realNameConfig = RealNameConfig()
                if (!realNameObject.isNullOrEmpty("on")) {
                    // Any nonzero integer enables the rule, so 1 and 2 both give true while 0
                    // gives false; a value that cannot be read as an int throws JSONException up
                    // to the root parser.
                    realNameConfig.on = realNameObject.getInt("on") != 0
                }

                if (!realNameObject.isNullOrEmpty("mode")) {
                    // Only an exact, case-sensitive "gracefully" selects graceful mode; any other
                    // text, such as "Gracefully" or "soft", falls back to force.
                    if (MODE_GRACEFULLY.equals(realNameObject.getString("mode"))) {
                        realNameConfig.mode = MODE_GRACEFULLY
                    }else {
                        realNameConfig.mode = MODE_FORCE
                    }

                }
                return realNameConfig
            }
        }


    }

    class VerifyingConfig {
        /**
         * Defaults to true and stays true unless "verifying" carries an asAdult value; for
         * example, asAdult 0 turns it off.
         */
        var asAdult =true

        companion object {
            fun parseFromJson(jsonObject: JSONObject): VerifyingConfig? {
                if (jsonObject.isNull("verifying")) {
                    return null
                }

                val verifyingObject = jsonObject.getJSONObject("verifying")
                val verifyingConfig = VerifyingConfig()
                if (!verifyingObject.isNullOrEmpty("asAdult")) {
                    verifyingConfig.asAdult = verifyingObject.getInt("asAdult") != 0
                }
                return verifyingConfig


            }
        }
    }

    /**
     * Guest-player section: same on and advanceNotice handling as the minors section, but with a
     * single PaymentCap instead of staged caps.
     */
    class GuestComplianceConfig{
        var on = false
        /**
         * Stays empty when the key is missing.
         */
        var advanceNotice = ""//前置通知id
        var periodAllowed: PeriodAllowed?= null
        var durationAllowed: DurationAllowed ?= null
        var paymentCap: PaymentCap ?= null

        override fun toString(): String {
            return "GuestComplianceConfig(on=$on, periodAllowed=$periodAllowed, durationAllowed=$durationAllowed, paymentCap=$paymentCap)"
        }

        companion object {
            fun parseFromJson(jsonObject: JSONObject): GuestComplianceConfig? {
                if (jsonObject.isNull("guest")) {
                    return null
                }
                val guestObject = jsonObject.getJSONObject("guest")
                val guestComplianceConfig = GuestComplianceConfig()
                if (!guestObject.isNullOrEmpty("on")) {
                    guestComplianceConfig.on = guestObject.getInt("on") != 0
                }
                if (!guestObject.isNullOrEmpty("advanceNotice")) {
                    guestComplianceConfig.advanceNotice = guestObject.getString("advanceNotice")
                }
                // The three sub-parsers read from the guest object, not the root, and each returns
                // null on its own, so any combination of limits may be present.
                guestComplianceConfig.periodAllowed = PeriodAllowed.parseFromJson(guestObject)
                guestComplianceConfig.durationAllowed = DurationAllowed.parseFromJson(guestObject)
                guestComplianceConfig.paymentCap = PaymentCap.parseFromJson(guestObject)
                return guestComplianceConfig
            }
        }
    }

    /**
     * text is never null because Text.parseFromJson returns an empty Text when "text" is missing;
     * only cap can be null.
     */
    class PaymentCap {
        var text =Text()
        var cap :Cap? =null
        override fun toString(): String {
            return "PaymentCap(text='$text', purchase=$cap)"
        }

        companion object {
            fun parseFromJson(jsonObject: JSONObject): PaymentCap?{
                // Reads "paymentCap" from the enclosing guest object.
                if (!jsonObject.isNull("paymentCap")) {
                    val paymentCapObject = jsonObject.getJSONObject("paymentCap")
                    val paymentCap = PaymentCap()
                    paymentCap.text = Text.parseFromJson(paymentCapObject)
                    paymentCap.cap =Cap.parseFromJson(paymentCapObject)

                    return paymentCap
                }else {
                    return null
                }
            }
        }

    }

    /**
     * Minors section; unlike the guest section it holds a StagedPaymentCap keyed by stage number
     * instead of one PaymentCap.
     */
    class MinorsComplianceConfig {
        var on = false
        var advanceNotice = ""//前置通知id
        var periodAllowed: PeriodAllowed?= null //游戏时间限制
        var durationAllowed: DurationAllowed?= null //游戏时长限制
        var stagedPaymentCap: StagedPaymentCap?= null


        override fun toString(): String {
            return "MinorsComplianceConfig(on=$on, timeAllowed=$periodAllowed, durationAllowed=$durationAllowed, stagedLimit=$stagedPaymentCap)"
        }

        companion object {
            fun parseFromJson(jsonObject: JSONObject): MinorsComplianceConfig?{
                if (jsonObject.isNull("minors")) {
                    return null
                }

                val minorsObject = jsonObject.getJSONObject("minors")
                val minorsComplianceConfig = MinorsComplianceConfig()
                if (!minorsObject.isNullOrEmpty("on")) {
                    minorsComplianceConfig.on = minorsObject.getInt("on") != 0
                }
                if (!minorsObject.isNullOrEmpty("advanceNotice")) {
                    minorsComplianceConfig.advanceNotice = minorsObject.getString("advanceNotice")
                }
                minorsComplianceConfig.periodAllowed = PeriodAllowed.parseFromJson(minorsObject)
                minorsComplianceConfig.durationAllowed = DurationAllowed.parseFromJson(minorsObject)
                // StagedPaymentCap comes back null only when "stagedPaymentCap" is missing; an
                // empty object yields an instance with no stages.
                minorsComplianceConfig.stagedPaymentCap = StagedPaymentCap.parseFromJson(minorsObject)

                return minorsComplianceConfig
            }


        }
    }

    /**
     * Daily allowed window held as "hour:minute" strings; an instance returned by parseFromJson
     * has already passed isValid.
     */
    class PeriodAllowed {
        var text =Text()
        var from =""
        var to =""


        /**
         * Splits on ':' and needs exactly two parts, hour 0 to 24 and minute 0 to 60, both
         * inclusive; "7:05" and "24:00" pass, while "12", "12:30:00", "25:00" and "8:xx" fail, the
         * last one through the caught NumberFormatException.
         */
        private fun isValidTimeFormat(timeformat :String):Boolean {
            val split = timeformat.split(":")
            if (split.size !=2){
                return false
            }

            try {
                val hour = split[0].toInt()
                if (hour >=0 && hour <=24) {

                    val minute = split[1].toInt()
                    if (minute >=0 && minute <= 60){
                        return true
                    }
                }
            }catch (e :NumberFormatException){

            }

            return false

        }

        /**
         * Both ends must pass; the check does not compare from with to.
         */
        fun isValid():Boolean {
            return isValidTimeFormat(from) && isValidTimeFormat(to)
        }


        override fun toString(): String {
            return "TimeAllowed(text='$text', from='$from', to='$to')"
        }

        companion object {
            fun parseFromJson(jsonObject: JSONObject): PeriodAllowed?{
                if (!jsonObject.isNull("periodAllowed")) {
                    val periodAllowedObject = jsonObject.getJSONObject("periodAllowed")
                    // Missing bounds default to "0:00" and "24:00", so an object holding only text
                    // allows the whole day.
                    val timeAllowed = PeriodAllowed()

                    timeAllowed.text = Text.parseFromJson(periodAllowedObject)
                    if (!periodAllowedObject.isNullOrEmpty("from")) {
                        timeAllowed.from = periodAllowedObject.getString("from")
                    }else {
                        timeAllowed.from = "0:00"
                    }
                    if (!periodAllowedObject.isNullOrEmpty("to")) {
                        timeAllowed.to = periodAllowedObject.getString("to")
                    }else {
                        timeAllowed.to = "24:00"
                    }

                    // A bad bound drops the whole period rather than one field; for example, from
                    // "8:00" with to "late" returns null, the same as an absent "periodAllowed".
                    if (timeAllowed.isValid()) {
                        return timeAllowed
                    }else {
                        return null
                    }

                }else {
                    return null
                }
            }
        }

    }

    /**
     * Playtime limits as Doubles, so fractional values such as 1.5 are kept as read.
     */
    class DurationAllowed {
        var text =Text()
        //每日最高游戏时长,0为无限制
        var general =0.0
        //法定节假日最高游戏时长
        var legalHolidays =0.0

        /**
         * Defaults to 1 and is read as an int when present; no other code in this class reads it.
         */
        var rotation =1


        override fun toString(): String {
            return "DurationAllowed(text='$text', general=$general, legalHolidays=$legalHolidays, rotation=$rotation)"
        }

        companion object {
            /**
             * Missing general or legalHolidays values are set to this 0.0, matching the comment on
             * general that 0 means no limit.
             */
            const val  UNLIMITED =0.0
            fun parseFromJson(jsonObject: JSONObject): DurationAllowed?{
                if (!jsonObject.isNull("durationAllowed")) {
                   val durationAllowedObject = jsonObject.getJSONObject("durationAllowed")
                    val durationAllowed = DurationAllowed()
                    durationAllowed.text = Text.parseFromJson(durationAllowedObject)
                    if (!durationAllowedObject.isNullOrEmpty("general")) {
                        durationAllowed.general = durationAllowedObject.getDouble("general")
                    } else {
                        durationAllowed.general = UNLIMITED
                    }

                    if (!durationAllowedObject.isNullOrEmpty("legalHolidays")) {
                        durationAllowed.legalHolidays = durationAllowedObject.getDouble("legalHolidays")
                    }else {
                        durationAllowed.legalHolidays = UNLIMITED
                    }

                    if (!durationAllowedObject.isNullOrEmpty("rotation")) {
                        durationAllowed.rotation = durationAllowedObject.getInt("rotation")
                    }
                    return durationAllowed

                }else {
                    return null
                }
            }
        }

    }

    class StagedPaymentCap {
        /**
         * Keys are the 1-based stage numbers taken from the "stageN" key names.
         */
        var stages =mutableMapOf<Int ,Stage>()

        override fun toString(): String {
            return "StagedLimit(stages=$stages)"
        }

        companion object {
            fun parseFromJson(jsonObject: JSONObject) : StagedPaymentCap ?{
                if (jsonObject.isNull("stagedPaymentCap")) {
                    return null
                }

                val stagedPaymentCapObject = jsonObject.getJSONObject("stagedPaymentCap")
                val stagePaymentCap = StagedPaymentCap()
                // The loop probes stage1 through stageN, where N is the object's total key count,
                // so stages must be numbered consecutively from 1 to all be read; an empty object
                // gives the range 1..0 and no iterations.
                val stageCount = stagedPaymentCapObject.length()
                for (i in 1..(stageCount) ) {
                    // A null or missing stage number is skipped, leaving no map entry for that
                    // index.
                    if (stagedPaymentCapObject.isNull("stage$i")) {
                        continue
                    }
                    val stageObject = stagedPaymentCapObject.getJSONObject("stage$i")
                    stagePaymentCap.stages.put(i, Stage.parseFromJson(stageObject))
                }

                return stagePaymentCap
            }
        }

    }

    /**
     * One step of a staged payment cap; parseFromJson never returns null here, though cap may be
     * null when the stage has no "cap" object.
     */
    class Stage {
        var text =Text()
        var cap :Cap? =null

        override fun toString(): String {
            return "Stage(text='$text', cap=$cap)"
        }

        companion object {
            fun parseFromJson(stageObject: JSONObject): Stage {
                val stage =Stage()
                stage.text = Text.parseFromJson(stageObject)
                stage.cap = Cap.parseFromJson(stageObject)
                return stage
            }
        }
    }

    /**
     * Spending limits as Doubles; the parser copies numbers without range checks, so any value in
     * the JSON, including negatives, reaches the fields unchanged.
     */
    class Cap {
        var single =0.0 //单笔消费上限, 0为无限制
        var daily =0.0 //每日消费上限
        var weekly =0.0 //每周消费上限
        var monthly =0.0 //每月消费上限

        override fun toString(): String {
            return "Purchase(single=$single, daily=$daily, weekly=$weekly, monthly=$monthly)"
        }

        companion object {
            /**
             * 0.0 is also each field's initial value, so missing keys leave a limit at UNLIMITED.
             */
            const val UNLIMITED = 0.0
            const val DISABLE = -1.0
            fun parseFromJson(jsonObject: JSONObject): Cap?{
                // A missing "cap" gives null instead of an all-UNLIMITED Cap, so callers must tell
                // "no cap object" apart from "cap with zeros".
                if (jsonObject.isNull("cap")) {
                    return null
                }
                val capObject = jsonObject.getJSONObject("cap")
                val cap =Cap()
                if (!capObject.isNullOrEmpty("single")) {
                    cap.single = capObject.getDouble("single")
                }
                if (!capObject.isNullOrEmpty("daily")) {
                    cap.daily = capObject.getDouble("daily")
                }
                if (!capObject.isNullOrEmpty("weekly")) {
                    cap.weekly = capObject.getDouble("weekly")
                }

                if (!capObject.isNullOrEmpty("monthly")) {
                    cap.monthly = capObject.getDouble("monthly")
                }
                return cap
            }
        }
    }

    /**
     * Message strings attached to a limit; each defaults to empty.
     */
    class Text {
        var staged = ""
        var alert = ""
        var executed = ""
        var restricted = ""

        override fun toString(): String {
            return "Text(staged='$staged', alert='$alert', executed='$executed', restricted='$restricted')"
        }

        companion object {
            /**
             * Never returns null: a missing "text" gives an instance with all four strings empty,
             * so callers can read fields without null checks.
             */
            fun parseFromJson(jsonObject: JSONObject) : Text {
                if (jsonObject.isNull("text")) {
                    return Text()
                }
                val textObject = jsonObject.getJSONObject("text")
                val text =Text()
                if (!textObject.isNullOrEmpty("staged")) {
                    text.staged = textObject.getString("staged")
                }
                if (!textObject.isNullOrEmpty("alert")) {
                    text.alert = textObject.getString("alert")
                }
                if (!textObject.isNullOrEmpty("executed")) {
                    text.executed = textObject.getString("executed")
                }
                if (!textObject.isNullOrEmpty("restricted")) {
                    text.restricted = textObject.getString("restricted")
                }
                return text
            }
        }

    }

    companion object {
        const val TAG = "GPCComplianceConfig"
         /**
          * Entry point; a malformed string, or a wrong-typed value in any section, throws
          * JSONException, which is logged with an empty message and turns the whole result into
          * null instead of a partly filled tree.
          */
         fun parseFromJson(json :String) : GPCComplianceConfig?{
            try {
                val rootObject = JSONObject(json)
                val gpcComplianceConfig = GPCComplianceConfig()

                // Master switch: any nonzero int turns it on, and it stays false when the key is
                // missing.
                if (!rootObject.isNullOrEmpty("on")) {
                    gpcComplianceConfig.on = rootObject.getInt("on") != 0
                }
                // The section parsers only read rootObject and do not depend on one another, so
                // their order does not matter; an exception in a later one still discards the
                // sections parsed before it.
                gpcComplianceConfig.realNameConfig = RealNameConfig.parseFromJson(rootObject)

                gpcComplianceConfig.verifyingConfig = VerifyingConfig.parseFromJson(rootObject)

                gpcComplianceConfig.minorsComplianceConfig = MinorsComplianceConfig.parseFromJson(rootObject)

                gpcComplianceConfig.guestComplianceConfig = GuestComplianceConfig.parseFromJson(rootObject)
                return gpcComplianceConfig
            }catch (e :JSONException){
                LogUtils.e(TAG,"",e)
            }
            return null
        }
    }
}
