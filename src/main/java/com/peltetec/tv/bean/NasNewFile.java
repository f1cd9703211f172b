/*
 * A status result carrying one NasFile.
 */
package com.peltetec.tv.bean;

public class NasNewFile extends NasStatus {
    NasFile file;

    public NasFile getFile() {
        return file;
    }

    public void setFile(NasFile file) {
        this.file = file;
    }
}
