/*
 * Request envelope built only through getRequestParam, which sets method and params. jsonrpc and
 * id keep their field defaults, so every request carries version 2.0 and id 1.
 */
package com.peltetec.tv.net.rpc;

/**
 * JSON-RPC 2.0 request body, e.g. {"jsonrpc":"2.0","method":"clientDownloadUrlTV","id":1}. Gson
 * leaves params out when it is null.
 */
public class JsonrpcParam<P> {
    private String jsonrpc = "2.0";
    private String method;
    private P params;
    private int id = 1;

    public static <P> JsonrpcParam<P> getRequestParam(String method, P params) {
        JsonrpcParam<P> param = new JsonrpcParam<>();
        param.method = method;
        param.params = params;
        return param;
    }
}
