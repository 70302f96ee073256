/*
 * Reply holder: errcode, message, typed data and the data's raw JSON text.
 */
package com.bralevo.lib.http;

public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
    public String text;
}
