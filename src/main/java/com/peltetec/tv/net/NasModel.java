/*
 * Wraps NasService calls for the NAS box. Each request passes NAS_BOX_PATH as the endpoint
 * segment, a method name as the method query, and the shared equipmentId. Direct download URLs are
 * built from the same host, path and equipmentId. equipmentId is a static field that the local
 * database managers also read, so whatever it holds when a query runs decides which rows come
 * back.
 */
package com.peltetec.tv.net;

import android.text.TextUtils;

import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.bean.NasNewFile;
import com.peltetec.tv.bean.NasStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;

import rx.Observable;

public class NasModel {

    private static NasModel model;

    public static String equipmentId = "";

    private NasModel(){
        // Runs once, on the first getModel: a leading slash is dropped, e.g.
        // "/peltetecFileStation" becomes "peltetecFileStation", so getDownloadUrl does not produce
        // a double slash after the host; a value set later is not stripped.
        if(MyRequest.NAS_BOX_PATH.indexOf("/") == 0) {
            MyRequest.NAS_BOX_PATH = MyRequest.NAS_BOX_PATH.substring(1);
        }
    }

    public static NasModel getModel() {
        synchronized (NasModel.class){
            if(model == null){
                model = new NasModel();
            }
        }
        return model;
    }

    public Observable<NasFileList> getFileList(String path) {
        // An empty or null path is sent as the root "/".
        if(TextUtils.isEmpty(path)){
            path = "/";
        }
        return MyRequest.getNasService().getFileList(MyRequest.NAS_BOX_PATH,"getFileList", path,equipmentId);
    }

    public Call<NasFileList> getFileListCall(String path) {
        if(TextUtils.isEmpty(path)){
            path = "/";
        }
        return MyRequest.getNasService().getFileListCall(MyRequest.NAS_BOX_PATH,"getFileList", path,equipmentId);
    }

    public Observable<NasNewFile> createFolder(String path, String folderName) {
        if(TextUtils.isEmpty(path)){
            path = "/";
        }
        return MyRequest.getNasService().createFolder(MyRequest.NAS_BOX_PATH,"createFolder", path,equipmentId,folderName);
    }

    public Observable<NasStatus> renameFolder(String path, String newName) {
        // Unlike the other calls, an empty path is passed through unchanged.
        return MyRequest.getNasService().renameFolder(MyRequest.NAS_BOX_PATH,"renameFolder", path,equipmentId,newName);
    }

    public Observable<NasStatus> delFolderAndFile(String path) {
        // An empty path falls back to "/", so the request names the root.
        if(TextUtils.isEmpty(path)){
            path = "/";
        }
        return MyRequest.getNasService().delFolderAndFile(MyRequest.NAS_BOX_PATH,"delFolderAndFile", path,equipmentId);
    }

    public String getDownloadUrl(String path) {

        try {
            // URLEncoder applies form encoding, so "/a b.mp4" becomes "%2Fa+b.mp4"; if encoding
            // throws, the raw path is used.
            path= URLEncoder.encode(path,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // equipmentId is appended without encoding.
        return MyRequest.NAS_BOX_HOST + "/" + MyRequest.NAS_BOX_PATH + "?method=downLoadFile&path=" + path + "&equipmentId=" + equipmentId;
    }
}
