/*
 * Holds one request result in several forms: the task id of the request, the parsed JSON map, the
 * raw string, an optional typed bean, and a flag for data served from cache. The same object is
 * also delivered to onDateReceiver as a broadcast. Every field is mutable, and unset ones stay
 * null or false.
 */
package com.lanmenex.siweike.bean;

import java.util.Map;

/**
 * 网络请求结果（也用作广播消息）：resultMap 为服务器返回的 JSON
 */
public class NetEntity<T> {
    private String taskId;
    private Map<String, Object> resultMap;
    private String resultString;
    private T resultBean;
    private boolean cacheData;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public T getResultBean() {
        return resultBean;
    }

    public void setResultBean(T resultBean) {
        this.resultBean = resultBean;
    }

    public boolean isCacheData() {
        return cacheData;
    }

    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }
}
