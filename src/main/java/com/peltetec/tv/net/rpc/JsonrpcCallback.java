package com.peltetec.tv.net.rpc;

public interface JsonrpcCallback<T> {
    void onStart();

    void onNext(int isSuccess, String msg, T result, String imwaUrl);

    void onCompleted();

    void onError(Throwable e, int errorId, String errorMsg);
}
