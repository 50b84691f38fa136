/*
 * Produces a signing digest for HTTP parameters. sort bubble-sorts the keys by character code with
 * compareString, then signByOrderAsc joins the pairs built by buildKeyValue with "&" and returns
 * the result of MD5().getMD5ofStr on that string.
 */
package com.garbelix.util

import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class HttpParamsSigner {
    /**
     * 字段名+“=”+utf8(字段值)
     */
    private fun buildKeyValue(key: String?, value: String?, isEncode: Boolean): String {
        // A null key is appended as the text "null", and a null value becomes empty, so key "k"
        // with a null value gives "k=".
        val sb = StringBuilder()
        sb.append(key)
        sb.append("=")
        val value2 = value ?: ""
        if (isEncode) {
            try {
                // The single-argument encoder turns spaces into "+", so "x y" becomes "x+y".
                sb.append(URLEncoder.encode(value2))
            } catch (e: UnsupportedEncodingException) {
                sb.append(value2)
            }
        } else {
            sb.append(value2)
        }

        return sb.toString()
    }

    /**
     * 比较两个字符串(由大写字母和小写字母组成) <br></br>
     * 如果str1按照字母顺序出现在前，则返回false <br></br>
     * 如果str2按照字母顺序出现在前，则返回true
     *
     * @param str1 第一个字符串
     * @param str2 第二个字符串
     * @return boolean
     */
    private fun compareString(str1: String?, str2: String?): Boolean {
        if (str1 == null || str2 == null || "" == str1 || "" == str2) {
            return false
        }

        val str1Chars = str1.toCharArray()
        val str2Chars = str2.toCharArray()

        val len = Math.min(str1Chars.size, str2Chars.size)
        for (i in 0..<len) {

            // Chars compare by UTF-16 code, so uppercase "Z" (90) sorts before lowercase "a" (97).
            if (str1Chars[i] > str2Chars[i]) {
                return true
            } else if (str1Chars[i] < str2Chars[i]) {
                return false
            }
        }
        // When one key is a prefix of the other, the longer one sorts later: "ab" vs "abc" returns
        // false, so they are not swapped.
        return str1Chars.size > str2Chars.size
    }

    /**
     * 按key升序排列
     */
    private fun sort(signDatas: Map<String, String>): Map<String, String> {
        val uppers = signDatas.keys.toTypedArray<String>()
        val ulen = uppers.size
        // Each pass of the bubble sort moves the largest remaining key to the end, and a true
        // result from compareString means the pair is swapped.
        for (i in 0..<ulen - 1) {
            for (j in 0..<ulen - i - 1) {
                if (compareString(uppers[j], uppers[j + 1])) {
                    val t = uppers[j]
                    uppers[j] = uppers[j + 1]
                    uppers[j + 1] = t
                }
            }
        }

        // 将排序好的keys，重新添加进Map
        val orderedMap: MutableMap<String, String> = LinkedHashMap()
        for (i in uppers.indices) {
            val nkey = uppers[i]
            val value = signDatas[uppers[i]]
            // Every key came from signDatas itself, so each lookup finds a value.
            orderedMap[nkey] = value!!
        }
        return orderedMap
    }

    /**
     * 根据key的ascii排序结果 顺序从小到大，对：字段名+“=”+utf8(字段值)以&作为分隔拼接字符串
     */
    fun signByOrderAsc(params: Map<String, String>): String {

        val sortedParamsMap = sort(params)

        val keys: List<String> = ArrayList(sortedParamsMap.keys)

        val sb = StringBuilder()

        // Every pair except the last is encoded and followed by "&", so {b=2, a="x y"} yields
        // "a=x+y&b=2".
        for (i in 0..<keys.size - 1) {
            sb.append(buildKeyValue(keys[i], sortedParamsMap[keys[i]], true))
            sb.append("&")
        }
        if (keys.isNotEmpty()) {
            // The last pair is appended without encoding and without a trailing "&", and an empty
            // map leaves the string empty.
            sb.append(buildKeyValue(keys[keys.size - 1], sortedParamsMap[keys[keys.size - 1]], false))
        }

        Log.d("HttpParamsSigner", "sign data:" + sb.toString())

        val md5 = MD5().getMD5ofStr(sb.toString())


        return md5
    }

    companion object {
        private const val TAG = "HttpParamsSigner"
    }
}
