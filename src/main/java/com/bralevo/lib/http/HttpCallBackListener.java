/*
 * Receives the HttpResult of an HttpRequest call on the main thread.
 */
package com.bralevo.lib.http;

public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> result);
}
