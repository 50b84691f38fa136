/*
 * Keeps an ordered list of server prefix strings and works out the order in which callers should
 * try them. A preferred prefix can be saved in the app's SharedPreferences file named at
 * construction. setSal, setSalRuleMode and setUpdatedAt load the configuration. setPickPrefix
 * records the prefix chosen at runtime in memory, and in PICK_OVER mode also saves it on disk with
 * the mode name and updatedAt stamp. getPickPrefix returns the in-memory pick alone if set;
 * otherwise it returns the list, rotated to start at the saved pick when the saved stamp matches
 * the current one, with every LinkInfo carrying UNDEFINED_TIMEOUT.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GPCServerListModel implements ServerListModel {
    private static final String TAG = "GPCServerListModel";
    //默认的Prefix
    private List<String> sal;
    //默认规则
    private SALRuleMode salRuleMode;
    /**
     * Version stamp of the current list; a saved pick is honoured only while the stamp saved with
     * it equals this value, so a new stamp makes an older pick stale.
     */
    private String updatedAt;
    /**
     * Pick made in this process; while non-empty, getPickPrefix returns it alone and ignores the
     * rule mode.
     */
    private String pickPrefix;
    private String persistentFileName;

    private Context context;

    private static final String PICK_PREFIX = "pick_prefix";
    private static final String SAL_RULE_MODE = "sal_rule_mode";
    private static final String UPDATED_AT = "updated_at";


    public GPCServerListModel(Context context, String persistentFileName){
        this.context = context;
        this.persistentFileName = persistentFileName;
        this.sal = new ArrayList<>();
        this.salRuleMode = SALRuleMode.GENERAL;
    }


    /**
     * 更新本地持久化参数
     */
    private void updatePersistentInfo(Context context, String pickPrefix,
                                      String salRuleMode, String updatedAt){
        // All three keys are written in one commit, which writes synchronously; its boolean result
        // is not checked.
        SharedPreferences preferences = context.getSharedPreferences(
                this.persistentFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PICK_PREFIX, pickPrefix);
        editor.putString(SAL_RULE_MODE, salRuleMode);
        editor.putString(UPDATED_AT, updatedAt);
        editor.commit();
    }

    @Override
    public List<LinkInfo> getPickPrefix() {
        // A null or empty pickPrefix falls through to the rule mode.
        List<String> prefixes = new ArrayList<>();
        if(!TextUtils.isEmpty(pickPrefix)){
            prefixes.add(pickPrefix);
        }else{
            switch (salRuleMode){
                case GENERAL:
                    prefixes.addAll(sal);
                    break;
                case PICK_OVER:
                    //检查Timestamp
                    SharedPreferences preferences = context.getSharedPreferences(
                            persistentFileName, Context.MODE_PRIVATE);
                    // A missing key reads as "", and a null updatedAt never equals a String, so
                    // either case falls back to the list unchanged.
                    String persistentUpdatedAt = preferences.getString(UPDATED_AT, "");
                    if(persistentUpdatedAt.equals(updatedAt)){
                        //相同.继续判断是否有存在于SAL列表
                        String persistentPickPrefix = preferences.getString(PICK_PREFIX, "");
                        if(TextUtils.isEmpty(persistentPickPrefix)){
                            //本地没有Pick端口.直接使用原始配置的列表
                            prefixes.addAll(sal);
                        }else{
                            // Rotates the list so the saved pick comes first and the entries
                            // before it go to the end, e.g. sal [a, b, c, d] with saved pick c
                            // gives [c, d, a, b]. If the pick is not in the list, found stays
                            // false and the order is unchanged; after the first match found stays
                            // true, so later duplicates keep their place.
                            boolean found = false;
                            List<String> others = new ArrayList<>();
                            for(String one: sal){
                                if(one.equals(persistentPickPrefix)){
                                    found = true;
                                }
                                if(!found){
                                    others.add(one);
                                }else{
                                    prefixes.add(one);
                                }
                            }
                            //把其他的装入进去
                            prefixes.addAll(others);
                        }
                    }else{
                        //不一样，直接使用原始的SAL
                        prefixes.addAll(sal);
                    }
                    break;
            }
        }

        // Every prefix is wrapped with the single-argument constructor, so each returned timeout
        // is UNDEFINED_TIMEOUT.
        List<LinkInfo> linkInfos = new ArrayList<>();
        for(String prefix: prefixes){
            LogUtils.d(TAG, "getPickPrefix:" + prefix);
            linkInfos.add(new LinkInfo(prefix));
        }

        return linkInfos;
    }

    /**
     * Builds new LinkInfo objects on each call, so callers get a fresh list whose timeouts are
     * UNDEFINED_TIMEOUT.
     */
    public List<LinkInfo> getSal() {
        List<LinkInfo> linkInfos = new ArrayList<>();
        for(String prefix: sal){
            linkInfos.add(new LinkInfo(prefix));
        }

        return linkInfos;
    }

    @Override
    public void setPickPrefix(LinkInfo pickPrefix) {
        // A null argument leaves both the in-memory and the saved pick unchanged.
        if(pickPrefix == null){
            LogUtils.e(TAG, "setPickPrefix pickPrefix is null.");
            return;
        }
        this.pickPrefix = pickPrefix.getPrefix();

        switch (salRuleMode) {
            case GENERAL:
                // The saved mode name, not the current one, decides whether storage is cleared; a
                // missing key reads as "" and leaves storage as is.
                String rulerMode = context.getSharedPreferences(persistentFileName,
                        Context.MODE_PRIVATE).getString(SAL_RULE_MODE, "");
                if (SALRuleMode.PICK_OVER.name().equals(rulerMode)) {
                    //之前是PICK_OVER规则的, 但是SAL的规则已经切回了General，清空所有数据
                    updatePersistentInfo(context, "", "", "");
                }
                break;
            case PICK_OVER:
                // Saving updatedAt with the pick ties it to the current list version, which
                // getPickPrefix checks before reusing it.
                updatePersistentInfo(context, this.pickPrefix, salRuleMode.name(), updatedAt);
                break;
        }
    }

    /**
     * A null list is ignored and keeps the previous entries; otherwise only each prefix string is
     * kept, so incoming timeouts are lost.
     */
    public void setSal(List<LinkInfo> sal) {
        if(sal != null){
            this.sal.clear();
            for(LinkInfo linkInfo: sal){
                this.sal.add(linkInfo.getPrefix());
            }
        }
    }

    @Override
    public String toString() {
        return "mode:" + salRuleMode.name() +
                "\nprefixes:" + sal +
                "\npersistentFileName:" + persistentFileName
                +"\n";
    }

    @Override
    public SALRuleMode getSalRuleMode() {
        return salRuleMode;
    }

    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setSalRuleMode(SALRuleMode salRuleMode) {
        this.salRuleMode = salRuleMode;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
