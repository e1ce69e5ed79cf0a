/*
 * Generic result callback where Success carries the value and Fail a code and message.
 */
package com.lanmenex.siweike.callback;

/**
 * 带值的结果回调
 */
public interface ValueCallBack<T> {
    void Success(T t);

    void Fail(int code, String msg);
}
