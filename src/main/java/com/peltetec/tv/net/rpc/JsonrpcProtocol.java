/*
 * Sends one JSON-RPC call by wrapping the parameters, finding the matching JsonrpcService method
 * by name through reflection, and subscribing to the Observable it returns. The network work runs
 * on an io scheduler, while every JsonrpcCallback method is delivered on the Android main thread.
 * Transport failures are mapped to fixed messages, and server errors go through ErrorMap. A result
 * counts as success only when its status equals 1.
 */
package com.peltetec.tv.net.rpc;

import com.google.gson.JsonParseException;
import com.peltetec.tv.net.MyRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsonrpcProtocol {

    // Runs and tests point it at the stand-in update server.
    public static String BASE_URL = "http://dev.tvapp.example/api/";

    /**
     * Returns immediately; the outcome arrives later through callback. Inside the subscriber a
     * null callback is tolerated and every event is dropped.
     */
    public static <P, T> void request(final String methodName, P params, final JsonrpcCallback<T> callback) {
        try {
            JsonrpcParam<P> requestParam = JsonrpcParam.getRequestParam(methodName, params);
            JsonrpcService service = MyRequest.getInstance().getService(BASE_URL, JsonrpcService.class);
            // The service method is looked up by the RPC method name
            Method method = JsonrpcService.class.getMethod(methodName, JsonrpcParam.class);
            // Reflection failures end in the catch blocks below, before any subscription, so
            // onStart never fires in that case. These happen when no method of that name takes a
            // JsonrpcParam, or when the invoked method throws.
            Observable<JsonrpcResult<T>> request = (Observable<JsonrpcResult<T>>) method.invoke(service, requestParam);
            // subscribeOn sends the call to the io pool; observeOn moves every subscriber method
            // below onto the main thread.
            request
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JsonrpcResult<T>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (callback != null) callback.onStart();
                        }

                        @Override
                        public void onCompleted() {
                            if (callback != null) callback.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback == null) return;
                            // ConnectException extends SocketException, so it must be tested
                            // before the SocketException branch. Otherwise a refused connection
                            // would get the connection-failure text instead of the timeout text.
                            // Every branch passes -1 as the error id.
                            if (e instanceof ConnectException
                                    || e instanceof SocketTimeoutException
                                    || e instanceof TimeoutException) {
                                callback.onError(e, -1, "请求超时，请稍后重试！");
                            } else if (e instanceof HttpException) {
                                callback.onError(e, -1, "网络错误！");
                            } else if (e instanceof JsonParseException
                                    || e instanceof JSONException
                                    || e instanceof ParseException) {
                                callback.onError(e, -1, "解析错误！");
                            } else if (e instanceof UnknownHostException) {
                                callback.onError(e, -1, "网络未连接！");
                            } else if (e instanceof SocketException) {
                                callback.onError(e, -1, "网络连接失败！");
                            } else {
                                callback.onError(e, -1, "未知错误！");
                            }
                        }

                        @Override
                        public void onNext(JsonrpcResult<T> data) {
                            if (callback != null) {
                                // A non-null error takes precedence over the result; if both are
                                // null, nothing is delivered here and the caller only gets
                                // onCompleted.
                                if (data.getError() != null) {
                                    String errMsg = ErrorMap.getErrMsg(data.getError().getMessage());
                                    callback.onError(new Throwable(errMsg), data.getError().getCode(), errMsg);
                                } else if (data.getResult() != null) {
                                    // Status 1 means success; any other status, e.g. 0, becomes
                                    // onError(throwable, 0, message), so the status doubles as the
                                    // error id.
                                    if (data.getResult().getStatus()==1) {
                                        callback.onNext(data.getResult().getStatus(), data.getResult().getMessage(), data.getResult().getData(),data.getResult().getFile());
                                    } else {
                                        callback.onError(new Throwable(data.getResult().getMessage()), data.getResult().getStatus(), data.getResult().getMessage());
                                    }
                                }
                            }
                        }
                    });
        } catch (NoSuchMethodException e) {
            // Reports reflection failures synchronously on the calling thread, with error id -1
            // and the exception's own message.
            callback.onError(e, -1, e.getMessage());
        } catch (InvocationTargetException e) {
            callback.onError(e, -1, e.getMessage());
        } catch (IllegalAccessException e) {
            callback.onError(e, -1, e.getMessage());
        }
    }
}
