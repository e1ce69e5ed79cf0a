package com.lanmenex.siweike.base;

/**
 * 页面的 Presenter 类型（各页面均返回 null）
 */
public interface IPresenter {
}
