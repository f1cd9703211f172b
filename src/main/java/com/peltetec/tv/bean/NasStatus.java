/*
 * Holds an integer status inherited by the file results.
 */
package com.peltetec.tv.bean;

public class NasStatus {
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
