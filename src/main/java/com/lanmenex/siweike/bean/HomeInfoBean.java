/*
 * Home list entry whose fields are public, so they can be read or written without the getter.
 */
package com.lanmenex.siweike.bean;

/**
 * 家庭列表项
 */
public class HomeInfoBean {
    public int home_id;
    public String home_name;
    // 1 = 家庭创建者
    public int own;

    public int getHome_id() {
        return home_id;
    }
}
