package com.peltetec.tv.net;

import com.peltetec.tv.bean.UpdateInfo;
import com.peltetec.tv.net.rpc.JsonrpcParam;
import com.peltetec.tv.net.rpc.JsonrpcResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Declares one Retrofit call that POSTs a JsonrpcParam as the body to clientDownloadUrlTV and
 * emits the JsonrpcResult wrapping UpdateInfo.
 */
public interface AppService {
    @POST("clientDownloadUrlTV")
    Observable<JsonrpcResult<UpdateInfo>> checkUpdate(@Body JsonrpcParam jsonrpcParam);
}
