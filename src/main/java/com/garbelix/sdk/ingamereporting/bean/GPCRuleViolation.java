/*
 * Describes the reported player and the offence. Every field except the remark is set at
 * construction. The remark stays null until setRemark is called, so a violation can be reported
 * with or without one.
 */
package com.garbelix.sdk.ingamereporting.bean;

/**
 * The player being reported (user id, nickname, server) and what they did (type, content, remark).
 */
public class GPCRuleViolation {
    private String userId;
    private String nickname;
    private int serverId;
    private String type;
    private String content;
    private String remark;

    public GPCRuleViolation(String userId, String nickname, int serverId, String type, String content) {
        this.userId = userId;
        this.nickname = nickname;
        this.serverId = serverId;
        this.type = type;
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getServerId() {
        return serverId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The only mutable field; it can be set any time before the violation is sent.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
