/*
 * Holds three fixed prompt strings for a time-based restriction and returns them unchanged; there
 * is no placeholder substitution here, so any of them may be null.
 */
package com.garbelix.sdk.compliance.bean;

/**
 * 游戏防沉迷时间类提示文本
 */
public class GPCComplianceTimeRestrictionText {


    //弹框提示文本
    private String alertText;
    //已完成通知提示文本
    private String executedText;
    //受限通知提示文本
    private String restrictedText;


    /**
     * 游戏防沉迷时间类提示文本
     */
    public GPCComplianceTimeRestrictionText(String alert, String executed, String restrcied) {
        this.alertText = alert;
        this.executedText = executed;
        this.restrictedText = restrcied;
    }



    /**
     * 弹框提示文案
     */
    public String alert(){
        return alertText;
    }


    /**
     * 完成通知提示文案
     */
    public String executed(){
        return executedText;
    }

    /**
     * 受限通知提示文案
     */
    public String restrcied(){
        return restrictedText;
    }


}
