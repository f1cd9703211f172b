/*
 * Holds a date string and the NasFile entries grouped under it.
 */
package com.peltetec.tv.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupNasFiles {

    String date;
    List<NasFile> nasFiles;

    public GroupNasFiles(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<NasFile> getNasFiles() {
        return nasFiles;
    }

    public void setNasFiles(List<NasFile> nasFiles) {
        this.nasFiles = nasFiles;
    }

    /**
     * The list is created on first add, so getNasFiles returns null for a group that never
     * received a file and had no list set.
     */
    public void addNasFile(NasFile nasFile) {
        if(nasFiles == null) {
            nasFiles = new ArrayList<>();
        }
        nasFiles.add(nasFile);
    }
}
