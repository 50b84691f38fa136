/*
 * Small string helpers: MD5 hex digests, resource string lookup, password and e-mail checks,
 * padding, URL percent-encoding, and a TextView whose trailing text becomes a clickable link. Most
 * of them catch exceptions, log them through AppLogHolder.AppLogger and return an empty string or
 * false instead of throwing. md5String turns text into UTF-8 bytes and passes them to md5Hex.
 * validatePassword relies on containsLetterAndDigit for its format check.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import app.config3.AppConfigManager

import com.google.api.client.util.escape.PercentEscaper
import com.syvitia.android.hub.R
import com.syvitia.android.hub.web.ui.SingleWebActivity

import java.security.MessageDigest
import java.util.regex.Pattern

const val ALLOWED_CHARS_PATTERN = "[0-9a-zA-Z,.~!@#\$%^&*()-+\\{\\}\\[\\];\\'\\\":\\?<>]+"
const val SPECIAL_CHARS_PATTERN = "[,.~!@#\$%^&*()-+\\{\\}\\[\\];\\'\\\":\\?<>]"

/**
 * 计算MD5并转为十六进制字符串
 */
fun md5Hex(byteArray: ByteArray?): String {
    if (byteArray == null || byteArray.isEmpty()) return ""

    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        val digest = messageDigest.digest(byteArray)
        val md5StrBuff = StringBuffer()
        for (aDigest in digest) {
            // Masking turns the signed byte into the range 0..255, e.g. -1 becomes 255 ("ff").
            // Values below 16 get a leading zero, e.g. 10 becomes "0a", so the result is always 32
            // lowercase hex characters.
            val value = aDigest.toInt() and 0xFF
            if (value < 16) {
                md5StrBuff.append("0")
            }
            md5StrBuff.append(Integer.toHexString(value))
        }
        return md5StrBuff.toString()
    } catch (e: Exception) {
        AppLogHolder.AppLogger.logThrowable(e)
    }
    return ""
}

fun getResString(resId: Int): String {
    try {
        // Any failure, such as an unknown resource id, is logged and yields "", so
        // getStringWithSuffix then returns only its suffix.
        return AppConfigManager.getInstance().getApplicationContext().getString(resId)
    } catch (e: Exception) {
        AppLogHolder.AppLogger.logThrowable(e)
    }
    return ""
}

fun getStringWithSuffix(resId: Int, append: String): String {
    return getResString(resId) + append
}

/**
 * 输入的是否包含字母和数字
 */
fun containsLetterAndDigit(str: String): Boolean {
    var hasDigit = false
    var hasLetter = false
    // Character.isDigit and isLetter accept any Unicode digit or letter, not just ASCII. "abc123"
    // passes; "abcdef" fails.
    for (i in 0 until str.length) {
        if (Character.isDigit(str[i])) {
            hasDigit = true
        } else if (Character.isLetter(str[i])) {
            hasLetter = true
        }
    }
    return hasDigit && hasLetter
}

fun isValidEmail(email: String): Boolean {
    try {
        val pattern = Pattern.compile(
            "^[\\.a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(" +
                    "\\.[a-zA-Z0-9_-]+)+\$"
        )
        val mc = pattern.matcher(email)
        return mc.matches()
    } catch (t: Exception) {
        AppLogHolder.AppLogger.logThrowable(t)
    }
    return false
}

/**
 * Null and empty give true; otherwise the result is true only if the text is all whitespace.
 */
fun String?.isBlank(): Boolean {
    if (TextUtils.isEmpty(this)) return true
    return this!!.trim().isEmpty()
}

fun matchesRegex(regex: String, data: String): Boolean {
    // Compiles the pattern on every call, and the whole string must match. A bad pattern throws.
    return Pattern.compile(regex).matcher(data).matches()
}

/**
 * Outcome order: empty goes to onPasswordEmpty, bad format to onPasswordInvalid, mismatch to
 * onPasswordMismatch, success to onPasswordValid. The confirm value is compared only once the format is valid.
 */
fun validatePassword(password: String, passwordConfirm: String, callback: PasswordValidationCallback) {
    if (TextUtils.isEmpty(password)) {
        AppLogHolder.AppLogger.logVerbose("password is empty")
        callback.onPasswordEmpty()
        return
    }
    // Valid format means 8 to 16 characters with at least one letter and one digit. "abcdefgh" is
    // reported invalid even when the confirm value matches.
    if (containsLetterAndDigit(password) && password.length >= 8
        && password.length <= 16
    ) {
        if (!TextUtils.equals(password, passwordConfirm)) {
            AppLogHolder.AppLogger.logVerbose("confirm password Dif")
            callback.onPasswordMismatch()
            return
        }
        AppLogHolder.AppLogger.logVerbose("password valid")
        callback.onPasswordValid()
        return
    }
    AppLogHolder.AppLogger.logVerbose("password is invalid")
    callback.onPasswordInvalid()
}

/**
 * 按总长度左填充
 *
 * @param totalLen 总长度
 */
fun leftPad(content: String, totalLen: Int): String {
    var i = 0
    var substring: String
    val builder = StringBuilder("")
    // The loop runs totalLen − length times and adds two spaces each time. "ab" with totalLen 5
    // gets six spaces. When totalLen ≤ length, nothing is added.
    val times = totalLen - content.length - 1
    if (times >= 0) {
        do {
            substring = "  "
            builder.append(substring)
            AppLogHolder.AppLogger.logVerbose("i:$i")
            if (i == times) break
            ++i
        } while (true)
    }
    builder.append(content)
    AppLogHolder.AppLogger.logVerbose("content:$builder")
    return builder.toString()
}

fun setClickableAgreement(
    registerAgreement: String,
    serviceProtocol: String,
    textView: TextView,
    activity: Activity
) {
    val span = SpannableString(registerAgreement + serviceProtocol)
    val current = span.toString()
    // The spans cover exactly the serviceProtocol part, which starts right after
    // registerAgreement.
    val startIndex = current.length - serviceProtocol.length
    val endIndex = current.length
    span.setSpan(object : ClickableSpan() {
        override fun onClick(view: View) {
            val context = view.context
            // The page opens only when the view's context is an Activity; the highlight is then
            // made transparent to hide the tap flash.
            if (context is Activity) {
                SingleWebActivity.launchWeb(context, "https://policies.vendor.example/terms_of_service/eng/app")
                if (view is TextView) {
                    view.highlightColor = ContextCompat.getColor(view.context, android.R.color.transparent)
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    span.setSpan(
        ForegroundColorSpan(activity.getColor(R.color.blue_tone)),
        startIndex,
        endIndex,
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
    )
    span.setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    textView.text = span
    // Without LinkMovementMethod, the ClickableSpan would never receive taps.
    textView.movementMethod = LinkMovementMethod.getInstance()
}

/**
 * 对url进行编码
 * 配置了排除字符
 */
fun urlEncode(str: String?): String {
    val SAFECHARS_URLENCODER = "-_.~"
    // Letters, digits and these four marks stay literal; with plusForSpace false, a space becomes
    // %20 rather than +.
    return PercentEscaper(SAFECHARS_URLENCODER, false).escape(str)
}

fun md5String(data: String?): String {
    return md5Hex(data?.toByteArray())
}
