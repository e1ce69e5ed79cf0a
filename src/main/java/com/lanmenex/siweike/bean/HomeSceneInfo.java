/*
 * Mutable scene item holding an int image value and a scene name, both set through setters.
 */
package com.lanmenex.siweike.bean;

/**
 * 首页场景条目
 */
public class HomeSceneInfo {
    private int imageView;
    private String txtSceneName;

    public int getImageView() {
        return imageView;
    }

    public void setImageView(int imageView) {
        this.imageView = imageView;
    }

    public String getTxtSceneName() {
        return txtSceneName;
    }

    public void setTxtSceneName(String txtSceneName) {
        this.txtSceneName = txtSceneName;
    }
}
