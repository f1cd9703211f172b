/*
 * Declares the Retrofit endpoints; each method name must equal the RPC method name passed to
 * JsonrpcProtocol.request.
 */
package com.peltetec.tv.net.rpc;

import com.peltetec.tv.bean.UpdateInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface JsonrpcService {
    /**
     * 更新地址
     */
    @POST("user")
    Observable<JsonrpcResult<UpdateInfo>> clientDownloadUrlTV(@Body JsonrpcParam jsonrpcParam);
}
