/*
 * Builds "javascript:" URL strings that call functions on objects in a web page, such as WebView,
 * localHistory, GPCShareKit, Keyboard, UploadImg, UploadMedia and Repayment. Arguments are spliced
 * in by string concatenation, mostly inside single quotes, so the page receives them as string
 * literals. UploadImg and UploadMedia share the UploadJavascript interface, so upload code can
 * pick the target page object once and then call the same four builders.
 */
package com.garbelix.operations.base;

import org.json.JSONArray;

public class JavascriptCreater {

    public static String webViewScrollToTop() {
        return "javascript:WebView.scrollToTop()";
    }

    public static String localHistoryGoBack() {
        return "javascript:localHistory.goBack()";
    }

    public static String chatListClear() {
        return "javascript:chatList.clear()";
    }

    public static String onClose() {
        return "javascript:onClose()";
    }


    /**
     * Both values go in as quoted strings; for example, "a" and "b" produce
     * GPCShareKit.shareImageURLCallback('a', 'b').
     */
    public static String shareImageURLCallback(String base64Path, String gpcShareParam) {
        return "javascript:GPCShareKit.shareImageURLCallback('" + base64Path + "', '" + gpcShareParam + "')";
    }

    public static class Keyboard {

        /**
         * The int is sent as a quoted string; for example, displayHeight(320) gives
         * "javascript:Keyboard.displayHeight('320')".
         */
        public static String displayHeight(int right) {
            return "javascript:Keyboard.displayHeight('" + right + "')";
        }
    }

    /**
     * itemId is ignored by prepare and showResult, and showResult always passes '0' as its third
     * argument.
     */
    public static class UploadImg implements UploadJavascript {

        @Override
        public String checkLimitNum(String itemId, int count) {
            // count is emitted unquoted, so the page receives a number, while itemId arrives as a
            // string.
            return "javascript:UploadImg.checkLimitNum('" + itemId + "', " + count + ")";
        }

        @Override
        public String prepare(String itemId, String taskId) {
            return "javascript:UploadImg.prepare('" + taskId + "')";
        }

        @Override
        public String showLoading(String itemId, String taskId, float progress) {
            // progress uses Java's float text; for example, 0.5f becomes '0.5' inside the call.
            return "javascript:UploadImg.showLoading('" + itemId + "', '" + taskId + "', '" + progress + "')";
        }

        @Override
        public String showResult(String result, String itemId, String taskId) {
            // result is inserted without quotes, so it must already be valid JavaScript such as
            // JSON text; {"ok":1} with taskId t1 yields UploadImg.showResult({"ok":1}, 't1', '0').
            return "javascript:UploadImg.showResult(" + result + ", '" + taskId + "', '0')";
        }
    }

    /**
     * Produces the same call shapes as UploadImg, but targets the page's UploadMedia object.
     */
    public static class UploadMedia implements UploadJavascript {

        @Override
        public String checkLimitNum(String itemId, int count) {
            return "javascript:UploadMedia.checkLimitNum('" + itemId + "', " + count + ")";
        }

        @Override
        public String prepare(String itemId, String taskId) {
            return "javascript:UploadMedia.prepare('" + taskId + "')";
        }

        @Override
        public String showLoading(String itemId, String taskId, float progress) {
            return "javascript:UploadMedia.showLoading('" + itemId + "', '" + taskId + "', '" + progress + "')";
        }

        @Override
        public String showResult(String result, String itemId, String taskId) {
            return "javascript:UploadMedia.showResult(" + result + ", '" + taskId + "', '0')";
        }
    }

    public static class Repayment {

        public static String payItemsLoadCallback(int code, JSONArray message) {
            // The array's JSON text is wrapped in single quotes, so the page receives both the
            // code and the array as strings.
            return "javascript:Repayment.payItemsLoadCallback('" + code + "', '" + message.toString() + "')";
        }

        public static String payFailedCallback(int code, String message) {
            return "javascript:Repayment.payFailedCallback('" + code + "', '" + message + "')";
        }

        public static String paySuccessCallback() {
            return "javascript:Repayment.paySuccessCallback()";
        }
    }

    public interface UploadJavascript {

        String checkLimitNum(String itemId, int count);

        String prepare(String itemId, String taskId);

        String showLoading(String itemId, String taskId, float progress);

        String showResult(String result, String itemId, String taskId);
    }
}
