/*
 * Applies the same ordering rules as the string-based list model but keeps whole LinkInfo objects,
 * so timeouts survive and matching a saved pick compares prefix and timeout. Configuration comes
 * in through setSal, setSalRuleMode and setUpdatedAt. setPickPrefix stores the runtime choice in
 * memory, and in PICK_OVER mode saves it as LinkInfo JSON with the mode name and updatedAt.
 * getPickPrefix returns the in-memory pick alone when set; otherwise it returns the list, rotated
 * to start at the saved pick when the saved stamp equals updatedAt.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerListModelLinkImpl implements ServerListModel{
    private static final String TAG = "ServerListModelLinkImpl";
    //默认的Prefix
    private List<LinkInfo> sal;
    //默认规则
    private SALRuleMode salRuleMode;
    /**
     * A saved pick is used only while the stamp saved with it equals this value.
     */
    private String updatedAt;
    /**
     * Non-null means a pick made in this process, which getPickPrefix returns alone;
     * setPickPrefix(null) clears it.
     */
    private LinkInfo pickPrefix;
    private String persistentFileName;

    private Context context;

    private static final String PICK_PREFIX = "pick_prefix";
    private static final String SAL_RULE_MODE = "sal_rule_mode";
    private static final String UPDATED_AT = "updated_at";


    public ServerListModelLinkImpl(Context context, String persistentFileName){
        this.context = context;
        this.persistentFileName = persistentFileName;
        this.sal = new ArrayList<>();
        this.salRuleMode = SALRuleMode.GENERAL;
    }


    /**
     * 更新本地持久化参数
     */
    private void updatePersistentInfo(LinkInfo pickPrefix,
                                      String salRuleMode, String updatedAt){
        SharedPreferences preferences = context.getSharedPreferences(
                this.persistentFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null pickPrefix is stored as an empty string, like clearPersistentInfo does.
        editor.putString(PICK_PREFIX, pickPrefix == null ? "" : pickPrefix.toPersistenceData());
        editor.putString(SAL_RULE_MODE, salRuleMode);
        editor.putString(UPDATED_AT, updatedAt);
        editor.commit();
    }

    /**
     * 清空缓存
     */
    private void clearPersistentInfo(){
        // Writes empty strings rather than removing the keys; an empty pick then fails to parse in
        // getPickLink, which yields null.
        SharedPreferences preferences = context.getSharedPreferences(
                this.persistentFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PICK_PREFIX, "");
        editor.putString(SAL_RULE_MODE, "");
        editor.putString(UPDATED_AT, "");
        editor.commit();
    }


    /**
     * Returns null when context is null, the key is missing or empty, or the stored text is not
     * valid LinkInfo JSON.
     */
    private LinkInfo getPickLink(){
        if (context == null) {
            LogUtils.e(TAG, "context is null.");
            return null;
        }
        String pickPrefix = context.getSharedPreferences (
                persistentFileName, Context.MODE_PRIVATE ).getString (PICK_PREFIX, "" );
        return LinkInfo.createFromData (pickPrefix);
    }

    /**
     * Returns "" when context is null or no stamp is saved.
     */
    private String getUpdatedAtTmp(){
        if (context == null) {
            LogUtils.e(TAG, "context is null.");
            return "";
        }
        return context.getSharedPreferences (persistentFileName,
                Context.MODE_PRIVATE).getString(UPDATED_AT, "");
    }

    @Override
    public List<LinkInfo> getPickPrefix() {
        // The elements are the list's own LinkInfo objects, not copies.
        List<LinkInfo> linkInfos = new ArrayList<>();
        if(pickPrefix != null){
            linkInfos.add(pickPrefix);
        }else{
            switch (salRuleMode){
                case GENERAL:
                    linkInfos.addAll(sal);
                    break;
                case PICK_OVER:
                    //检查Timestamp
                    String persistentUpdatedAt = getUpdatedAtTmp();
                    // persistentUpdatedAt is never null here, and a null updatedAt never matches
                    // it, which gives the plain list.
                    if(persistentUpdatedAt.equals(updatedAt)){
                        //相同.继续判断是否有存在于SAL列表
                        LinkInfo persistentPickPrefix = getPickLink();
                        if(persistentPickPrefix == null){
                            //本地没有Pick端口.直接使用原始配置的列表
                            linkInfos.addAll(sal);
                        }else{
                            // Moves the run that starts at the saved pick to the front, e.g. sal
                            // [a, b, c] with saved pick b gives [b, c, a]. A saved pick whose
                            // prefix matches but whose timeout differs is not found, so the
                            // configured order stays.
                            boolean found = false;
                            List<LinkInfo> others = new ArrayList<>();
                            for(LinkInfo one: sal){
                                if(one.equals(persistentPickPrefix)){
                                    found = true;
                                }
                                if(!found){
                                    others.add(one);
                                }else{
                                    linkInfos.add(one);
                                }
                            }
                            //把其他的装入进去
                            linkInfos.addAll(others);
                        }
                    }else{
                        //不一样，直接使用原始的SAL
                        linkInfos.addAll(sal);
                    }
                    break;
                // Reached only for a rule mode other than GENERAL and PICK_OVER; the returned list
                // is then empty.
                default:
                    LogUtils.e(TAG, "Unknown Type:" + salRuleMode);
                    break;
            }
        }

        for(LinkInfo one: linkInfos){
            LogUtils.d(TAG, "getPickPrefix:" + one.toString());
        }

        return linkInfos;
    }

    @Override
    public void setPickPrefix(LinkInfo pickPrefix) {
        // Assigned before the mode check, so a null argument also clears the in-memory pick and
        // getPickPrefix falls back to the rules.
        this.pickPrefix = pickPrefix;
        switch (salRuleMode){
            case GENERAL:
                // Storage is cleared only when the saved mode name is PICK_OVER; a saved "" or
                // GENERAL leaves it as is.
                String rulerMode = context.getSharedPreferences (persistentFileName,
                        Context.MODE_PRIVATE).getString(SAL_RULE_MODE, "");
                if(SALRuleMode.PICK_OVER.name().equals(rulerMode)){
                    //之前是PICK_OVER规则的, 但是SAL的规则已经切回了General，清空所有数据
                    clearPersistentInfo();
                }
                break;
            case PICK_OVER:
                // A null pick in PICK_OVER mode stores an empty pick, so the plain list is used.
                updatePersistentInfo(pickPrefix, salRuleMode.name(), updatedAt);
                break;
            default:
                LogUtils.e(TAG, "Unknown Type:" + salRuleMode);
                break;
        }
    }

    /**
     * A null list keeps the old entries; otherwise the references are copied into this model's own
     * list.
     */
    public void setSal(List<LinkInfo> sal) {
        if(sal != null){
            this.sal.clear();
            this.sal.addAll(sal);
        }
    }

    @Override
    public String toString() {
        return "mode:" + salRuleMode.name() +
                "\nprefixes:" + sal +
                "\npersistentFileName:" + persistentFileName
                +"\n";
    }

    /**
     * Returns the internal list itself, so changes made through it alter what getPickPrefix
     * returns.
     */
    public List<LinkInfo> getSal() {
        return sal;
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
