/*
 * Serializable home record; home_id is stored, but only home_name has a getter.
 */
package com.lanmenex.siweike.bean;

import java.io.Serializable;

/**
 * 家庭详情
 */
public class HomeDetailBean implements Serializable {
    private int home_id;
    private String home_name;

    public String getHome_name() {
        return home_name;
    }
}
