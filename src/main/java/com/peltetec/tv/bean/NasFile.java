/*
 * Describes one file on the storage box, with its path, name, size, times and type codes, and
 * passes between Android components as a Parcelable. Its type is either a stored media code or is
 * derived from the name's extension. Its download URL is fetched from NasModel on first use and
 * then cached. NasBoxManager fills instances from database rows through setType, so getType
 * returns the stored code while fileType keeps its default.
 */
package com.peltetec.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peltetec.tv.net.NasModel;

public class NasFile implements Parcelable {
    private String createDate;
    private String filePath;
    /**
     * -1 means not set; while fileType is -1, getType returns mediaType as given instead of
     * recomputing it.
     */
    private int fileType = -1;
    private int mediaType = -1;
    private String modifyTime;
    private String name;
    private long size;
    private String url;
    /**
     * Only carried through the Parcel and printed by toString; getRequetPath builds its result
     * from filePath and name.
     */
    private String requetPath;

    private long recordTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected NasFile(Parcel in) {
        createDate = in.readString();
        filePath = in.readString();
        fileType = in.readInt();
        mediaType = in.readInt();
        modifyTime = in.readString();
        name = in.readString();
        size = in.readLong();
        url = in.readString();
        requetPath = in.readString();
        recordTime = in.readLong();
    }

    public static final Creator<NasFile> CREATOR = new Creator<NasFile>() {
        @Override
        public NasFile createFromParcel(Parcel in) {
            return new NasFile(in);
        }

        @Override
        public NasFile[] newArray(int size) {
            return new NasFile[size];
        }
    };

    public NasFile(){}

    public NasFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(createDate);
        parcel.writeString(filePath);
        parcel.writeInt(fileType);
        parcel.writeInt(mediaType);
        parcel.writeString(modifyTime);
        parcel.writeString(name);
        parcel.writeLong(size);
        parcel.writeString(url);
        parcel.writeString(requetPath);
        parcel.writeLong(recordTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a unit string from sizeToString; the database writes use getSizeLong for the raw
     * byte count.
     */
    public String getSize() {
        return sizeToString(size);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSizeLong() {
        return size;
    }

    /**
     * Sets mediaType only; getType returns it unchanged only while fileType is still -1.
     */
    public void setType(int type) {
        this.mediaType = type;
    }

    /**
     * With fileType -1 returns mediaType as set. With fileType 1, resets mediaType to -1.
     * Otherwise recomputes it from the name, so fileType 0 and name "a.JPG" give 1. The last two
     * branches overwrite mediaType.
     */
    public int getType() {
        if(fileType == -1) {
            return mediaType;
        }else{
            if(fileType == 1){
                mediaType = -1;
            }else{
                mediaType = getMediatype(name);
            }
            return mediaType;
        }
    }

    public String getUrl() {
        // Asks NasModel only when url is null or empty and stores the answer, so later calls reuse
        // it.
        if(TextUtils.isEmpty(url)) {
            setUrl(NasModel.getModel().getDownloadUrl(filePath+"/"+name));
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequetPath() {
        // Adds no slash at the root: filePath "/" and name "a.mp4" give "/a.mp4", while "/docs"
        // gives "/docs/a.mp4".
        return filePath + (TextUtils.equals(filePath, "/") ? "" : "/") + name;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getMineType() {
        // Takes the text after the last dot, always under "video/": "clip.mkv" gives "video/mkv".
        // A name without a dot becomes the whole subtype, and a null name throws.
        String postfix = name.substring(name.lastIndexOf(".") + 1);
        return "video/"+postfix;
    }

    /**
     * Ignoring case, maps the extension to categories 1 to 10 in the order of the lists below.
     * Null, empty or unmatched names give 0. Every list is scanned without stopping, so a later
     * match would override an earlier one. For example, "Clip.MP4" lowercases to "clip.mp4" and
     * gives 3.
     */
    public static int getMediatype(String fileName) {
        int type = 0;
        String[] picPostfix = new String[]{".jpg", ".png", ".gif", ".bmp",".jpeg"};
        String[] voicePostfix = new String[]{".mp3", ".wma", ".wav", ".amr"};
        String[] videoPostfix = new String[]{".avi", ".rm", ".rmvb", ".flv", ".mpg", ".mov", ".mkv", ".mp4", ".3gp"};
        String[] filePostfix = new String[]{".txt", ".html", ".htm",".note"};
        String[] rarPostFix = new String[]{".zip", ".rar",  ".iso", ".cab", ".7z", ".tar"};
        String[] pdfPostFix = new String[]{".pdf"};
        String[] docPostFix = new String[]{".doc", ".docx", ".pages"};
        String[] excelPostFix = new String[]{".xlsx", ".number", ".xls"};
        String[] pptPostFix = new String[]{".ppt", ".pptx", ".key"};
        String[] exePostFix = new String[]{".exe", ".sys", ".com",".dmg"};
        if (!TextUtils.isEmpty(fileName)) {
            for (String postfix : picPostfix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 1;
                }
            }
            for (String postfix : voicePostfix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 2;
                }
            }
            for (String postfix : videoPostfix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 3;
                }
            }
            for (String postfix : filePostfix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 4;
                }
            }
            for (String postfix : rarPostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 5;
                }
            }
            for (String postfix : pdfPostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 6;
                }
            }
            for (String postfix : docPostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 7;
                }
            }
            for (String postfix : excelPostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 8;
                }
            }
            for (String postfix : pptPostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 9;
                }
            }
            for (String postfix : exePostFix) {
                if (fileName.toLowerCase().endsWith(postfix)) {
                    type = 10;
                }
            }
        }
        return type;
    }

    /**
     * Divides by the largest 1024-based unit reached and keeps one decimal up to 102 units, none
     * above. So 1536 gives "1.5 KB", 209715200 gives "200 MB" and 500 gives "500 B". The separator
     * follows the default locale.
     */
    public String sizeToString(long size){
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        long tb = gb * 1024;
        if (size >= tb) {
            float f = (float) size / tb;
            return String.format(f > 102 ? "%.0f TB" : "%.1f TB", f);
        } else if (size >= gb) {
            float f = (float) size / gb;
            return String.format(f > 102 ? "%.0f GB" : "%.1f GB", f);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 102 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 102 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    @Override
    public String toString() {
        // Calls getUrl, so printing a file without a url triggers the NasModel lookup and caches
        // it.
        return "NasFile{" +
                "createDate='" + createDate + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType=" + fileType +
                ", modifyTime='" + modifyTime + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", url='" + getUrl() + '\'' +
                ", requetPath='" + requetPath + '\'' +
                '}'+"\n";
    }
}
