package com.garbelix.operations.base.picker;

import java.util.List;

/**
 * What a pick ended with: the chosen files (PhotoModel) and their kind, a failure, or a cancel.
 */
public class PickResult {
    public enum Status {
        SUCCESS,
        FAILURE,
        CANCEL
    }

    /**
     * Null until setStatus is called; nothing here gives it a default.
     */
    private Status status;
    private String type;
    /**
     * A raw List, so callers cast each item themselves.
     */
    private List fileBeans;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getFileBeans() {
        return fileBeans;
    }

    public void setFileBeans(List fileBeans) {
        this.fileBeans = fileBeans;
    }
}
