/*
 * Holds the four prompt strings for a play-duration limit and fills the elapsed minutes into the
 * alert and staged texts on request; the executed and restricted texts come back exactly as
 * stored.
 */
package com.garbelix.sdk.compliance.bean;

/**
 * 游戏防沉迷时长类提示文本
 */
public class GPCComplianceDurationRestrictionText {

    //已通过时长提示文本
    private String stagedText;

    //弹框提示文本
    private String alertText;
    //已完成通知提示文本
    private String executedText;
    //受限通知提示文本
    private String restrictedText;


    /**
     * 游戏防沉迷时长类提示文本
     */
    public GPCComplianceDurationRestrictionText(String staged, String alert, String executed, String restrcied) {
        this.stagedText = staged;
        this.alertText = alert;
        this.executedText = executed;
        this.restrictedText = restrcied;
    }


    /**
     * 弹框提示文案
     */
    public String alertOf(int passMin){
        if(alertText==null)
            return "";
        // A null template yields "" instead of null, and every "{passed}" occurrence is replaced,
        // e.g. "played {passed} min" with 90 gives "played 90 min".
        return alertText.replace("{passed}",passMin+"");
    }

    /**
     * 阶段性已通过时长提示文案
     */
    public String stagedOf(int passMin){
        if(stagedText==null)
            return "";
        return stagedText.replace("{passed}",passMin+"");
    }


    /**
     * 完成通知提示文案
     */
    public String executed(){
        // Unlike the two formatters above, this getter may return null.
        return executedText;
    }

    /**
     * 受限通知提示文案
     */
    public String restrcied(){
        return restrictedText;
    }

}
