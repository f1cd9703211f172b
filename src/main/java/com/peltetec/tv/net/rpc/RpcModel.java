/*
 * Entry points that start specific RPC calls, here an update check sent without parameters.
 */
package com.peltetec.tv.net.rpc;

import com.peltetec.tv.bean.UpdateInfo;

public class RpcModel {

    public static void checkUpdate(JsonrpcCallback<UpdateInfo> callback) {
        JsonrpcProtocol.request("clientDownloadUrlTV", null, callback);
    }

}
