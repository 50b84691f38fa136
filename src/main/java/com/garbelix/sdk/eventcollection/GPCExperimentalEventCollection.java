/*
 * Gates access to experimental log and game-event collectors behind a key derived from the game
 * id, and forwards buffer flushing and proxy setup to the event hub from ModulesManager. Both
 * collector getters throw until unlock receives the matching key, and isLocked only ever changes
 * from true to false. Flushing and setting the proxy need no unlock.
 */
package com.garbelix.sdk.eventcollection;

import android.text.TextUtils;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

public class GPCExperimentalEventCollection {
    private static final String TAG = "GPCExperimentalEventCollection";
    public static final String SALT = "./23e0-";

    private GPCUnmanagedEventCollector unmanagedEventCollector = null;
    /**
     * Starting with a null-client collector means logCollector never returns null; the constructor
     * swaps in a real client only if the event hub exists at construction time.
     */
    private GPCLogCollector logCollector = new GPCLogCollector(null);
    private boolean isLocked = true;

    public GPCExperimentalEventCollection() {
        if (ModulesManager.eventHub() != null) {
            logCollector = new GPCLogCollector(ModulesManager.eventHub().getExperimentalClient());
        }
    }



    public GPCLogCollector logCollector() throws Exception{
        if (isLocked) {
            LogUtils.e(TAG, "need to unlock!");
            throw new Exception("need to unlock!");
        }
        return logCollector;
    }

    // 解锁口令为 "f" 加 gameId 前4位加盐后 MD5 的前4位，按16进制解析
    public void unlock(int key) {
        try {
            // Any failure here, such as a missing event hub or a game id shorter than four
            // characters, is caught and logged and leaves the instance locked; a wrong key is
            // silent.
            String gameId = ModulesManager.eventHub().getProxy().getGameId();
            if (!TextUtils.isEmpty(gameId)) {
                String gameIdPrefix = gameId.substring(0, 4);
                String md5String = "f" + new MD5().getMD5ofStr(gameIdPrefix + SALT).substring(0, 4);
                // The text is parsed as hexadecimal, so the caller must pass its integer value,
                // not the string itself.
                int md5 = Integer.parseInt(md5String, 16);
                if (key == md5) {
                    LogUtils.d(TAG, "unlock");
                    isLocked = false;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * 获取游戏类事件上报收集对象
     * @throws Exception 事件收集对象未解锁会抛出异常
     * @return 游戏类事件上报收集对象
     */
    public GPCUnmanagedEventCollector unmanagedEventCollector() throws Exception{
        if (isLocked) {
            LogUtils.e(TAG, "need to unlock!");
            throw new Exception("need to unlock!");
        }
        if (ModulesManager.eventHub().getGameClient() == null) {
            LogUtils.w(TAG, "Event Collection is not ready yet.");
        }
        // Created once and cached, but only once the game client exists; before that an
        // uncached collector is returned.
        if (unmanagedEventCollector == null) {
            if (ModulesManager.eventHub().getGameClient() == null) {
                return new GPCUnmanagedEventCollector(null);
            }
            unmanagedEventCollector = new GPCUnmanagedEventCollector(ModulesManager.eventHub().getGameClient());
        }
        return unmanagedEventCollector;
    }

    /**
     * 立即上报内存中的上报数据
     */
    public void purgeBuffer() {
        // Unlike the collector getters, this needs no unlock.
        ModulesManager.eventHub().purgeBuffer();
    }
    /**
     * 设置事件收集所需参数
     * @param proxy 数据代理
     */
    public void setCompatProxy(GPCEventCollectionCompatProxy proxy) {
        ModulesManager.eventHub().setProxy(proxy);
    }




}
