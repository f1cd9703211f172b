/*
 * A status result that also carries a list of NasFile entries.
 */
package com.peltetec.tv.bean;

import java.util.List;

public class NasFileList extends NasStatus{
    List<NasFile> fileList;

    public List<NasFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<NasFile> fileList) {
        this.fileList = fileList;
    }
}
