package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import logger.AppLogger

/**
 * 安装商店工具类
 */
object AppStoreUtils {

    /**
     * 获取当前包名
     * @param context   Context
     */
    fun getOwnPackageName(context: Context): String {
        // An empty string is returned if the lookup fails.
        var packageName = ""
        try {
            packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (exception: Exception) {
            AppLogger.logInfo("Exception:{$exception}")
        }
        return packageName
    }

    /**
     * 检测设备中是否安装了此商店
     * @param context   Context
     * @param packageName   包名
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // The result depends on which packages the system lets this app see; a hidden store is
        // reported as not installed.
        val pkgInfoList = context.packageManager.getInstalledPackages(0)
        val installedPkgList = ArrayList<String>()
        for (pi in pkgInfoList) {
            installedPkgList.add(pi.packageName)
        }
        return installedPkgList.contains(packageName)
    }

    /**
     * 打开网页
     *
     * @param context   Context
     * @param webUrl    网页链接
     */
    fun openUrl(context: Context, webUrl: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(webUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 打开应用商店中的游戏详情
     *
     * @param context       Context
     * @param gameAppId     应用包名
     * @param storeAppId    商店应用包名
     * @param storeUrl      商店渠道地址
     */
    fun openStoreDetail(context: Context, gameAppId: String?, storeAppId: String?, storeUrl: String?) {
        try {
            // Returns silently without opening anything for a null or empty game id.
            if (TextUtils.isEmpty(gameAppId)) {
                return
            }
            // A non-empty storeUrl takes priority over the market details link built from the game
            // id.
            val uri: Uri = if (storeUrl.isNullOrEmpty()) {
                Uri.parse("market://details?id=$gameAppId")
            } else {
                Uri.parse(storeUrl)
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(storeAppId)) {
                //指定打开某一个应用商店
                intent.setPackage(storeAppId)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Errors here are logged, but openUrl has no such guard, so a missing browser throws
            // to the caller.
            AppLogger.logThrowable (e)
        }
    }

    /**
     * 打开游戏详情，如果未安装商店或者游戏ID为空，则进入游戏主页
     *
     * @param context   Context
     * @param gameAppId 应用包名
     * @param storeAppId    商店应用包名
     * @param webUrl    游戏官方主页
     * @param storeUrl      商店渠道地址
     */
    fun openGameOrWeb(
        context: Context,
        gameAppId: String,
        storeAppId: String,
        webUrl: String,
        storeUrl: String
    ) {
        // Falls back to the web page when the store is not installed or the game id is empty.
        if (isPackageInstalled(context, storeAppId) && !TextUtils.isEmpty(gameAppId)) {
            openStoreDetail(context, gameAppId, storeAppId, storeUrl)
        } else {
            openUrl(context, webUrl)
        }
    }

    /**
     * 打开游戏在商店中的主页
     *
     * @param context   Context
     * @param gameAppId 应用包名
     * @param storeAppId 商店应用包名
     */
    fun openStore(context: Context, gameAppId: String?, storeAppId: String?) {
        // An empty storeUrl forces the market details link.
        openStoreDetail(context, gameAppId, storeAppId, "")
    }

    /**
     * 打开游戏详情，如果未安装商店或者游戏ID为空，则进入游戏主页
     *
     * @param context   Context
     * @param gameAppId     应用包名
     * @param storeAppId    商店应用包名
     * @param webUrl    游戏官方主页
     */
    fun openGameOrWebUrl(context: Context, gameAppId: String, storeAppId: String, webUrl: String) {
        openGameOrWeb(context, gameAppId, storeAppId, webUrl, "")
    }
}
