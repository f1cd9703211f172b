package com.peltetec.tv.net;

import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.bean.NasNewFile;
import com.peltetec.tv.bean.NasStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every call is a GET on the same relative path, filled from nasBoxPath, and the method query
 * value chooses the server action. getFileListCall mirrors getFileList but returns a Call for
 * direct execute or enqueue. createFolder and renameFolder both send the new name as newName.
 */
public interface NasService {
    @GET("{path}")
    Observable<NasFileList> getFileList(@Path("path") String nasBoxPath, @Query("method") String method, @Query("path") String path, @Query("equipmentId") String equipmentId);

    @GET("{path}")
    Call<NasFileList> getFileListCall(@Path("path") String nasBoxPath, @Query("method") String method, @Query("path") String path, @Query("equipmentId")String equipmentId);

    @GET("{path}")
    Observable<NasNewFile> createFolder(@Path("path") String nasBoxPath, @Query("method") String method, @Query("path") String path,@Query("equipmentId") String equipmentId,@Query("newName") String newName);

    @GET("{path}")
    Observable<NasStatus> renameFolder(@Path("path") String nasBoxPath, @Query("method") String method, @Query("path") String path,@Query("equipmentId") String equipmentId,@Query("newName") String newName);

    @GET("{path}")
    Observable<NasStatus> delFolderAndFile(@Path("path") String nasBoxPath, @Query("method") String method, @Query("path") String path,@Query("equipmentId") String equipmentId);
}
