/*
 * Reply envelope with no setters, so its private fields are filled reflectively when a reply is
 * parsed; T is the type of result.data. Neither getter guards against the half that is unset, so a
 * caller must null-check getResult and getError before reading from them.
 */
package com.peltetec.tv.net.rpc;

/**
 * JSON-RPC 2.0 reply. Either result ({"status":1,"message":"ok","data":{...},"file":""}) or error
 * ({"code":-32601,"message":100003}, message being an ErrorMap code) is set.
 */
public class JsonrpcResult<T> {
    private String jsonrpc;
    private int id;
    private Result<T> result;
    private Error error;

    public Result<T> getResult() {
        return result;
    }

    public Error getError() {
        return error;
    }

    public static class Result<T> {
        private int status;
        private String message;
        private T data;
        private String file;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public T getData() {
            return data;
        }

        public String getFile() {
            return file;
        }
    }

    public static class Error {
        private int code;
        private int message;

        public int getCode() {
            return code;
        }

        public int getMessage() {
            return message;
        }
    }
}
