package com.ld.sport.http.core;

/** The server's envelope: code 200 is success; a draw also carries the prize's id, tip and remark. */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T data;
    public String id;
    public String tip;
    public String remark;
}
