/*
 * Holds one paged list request, filled through setters and read back through getters. Nothing is
 * checked or defaulted here, so fields that are never set stay null, and canLoadMore stays false.
 */
package com.lanmenex.siweike.widget.universallist.bean;

import com.lanmenex.siweike.camera.view.EmptyLayout;
import com.lanmenex.siweike.ctrl.NetCtrl;

import java.util.Map;

/**
 * One paged list request for UniversalRVWithPullToRefresh: where to post, with which parameters,
 * under which key the page number goes and the list comes back, and who gets each answer.
 */
public class RequestParam {
    private EmptyLayout.EmptyType emptyLayout;
    private String url;
    /**
     * The setter stores the given map reference, so later changes to that map show up here.
     */
    private Map<String, Object> param;
    /**
     * The key under which the response carries the list, per the class comment.
     */
    private String listKeys;
    private String taskId;
    /**
     * False until setCanLoadMore(true) is called.
     */
    private boolean canLoadMore;
    /**
     * The parameter key under which the page number is sent.
     */
    private String pageKey;
    /**
     * Receives each network answer for this request.
     */
    private NetCtrl.NetResult onNetReturnListeners;

    public EmptyLayout.EmptyType getEmptyLayout() {
        return emptyLayout;
    }

    public void setEmptyLayout(EmptyLayout.EmptyType emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public String getListKeys() {
        return listKeys;
    }

    public void setListKeys(String listKeys) {
        this.listKeys = listKeys;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public NetCtrl.NetResult getOnNetReturnListeners() {
        return onNetReturnListeners;
    }

    public void setOnNetReturnListeners(NetCtrl.NetResult onNetReturnListeners) {
        this.onNetReturnListeners = onNetReturnListeners;
    }
}
