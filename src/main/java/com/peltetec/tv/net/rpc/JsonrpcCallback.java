/*
 * Receives the stages of one JSON-RPC request: start, success payload, completion or failure.
 */
package com.peltetec.tv.net.rpc;

public interface JsonrpcCallback<T> {
    void onStart();

    void onNext(int status, String msg, T result, String file);

    void onCompleted();

    void onError(Throwable e, int errorId, String errorMsg);
}
