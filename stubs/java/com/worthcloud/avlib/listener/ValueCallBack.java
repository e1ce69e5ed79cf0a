// Stand-in for the vendor media SDK's result callback (com.worthcloud.avlib.listener.ValueCallBack).
package com.worthcloud.avlib.listener;

public interface ValueCallBack<T> {
    void success(T t);

    void fail(long code, String msg);
}
