/*
 * Carries one saved snapshot between screens as a Serializable extra, holding its absolute file
 * path and the millisecond time also used in the file name.
 */
package com.lanmenex.siweike.camera.bean;

import java.io.Serializable;

/**
 * 本地截图：文件路径和拍摄时间（毫秒时间戳）
 */
public class PhotoBean implements Serializable {
    private String photoPath;
    private Long lastTime;

    public PhotoBean(String photoPath, Long lastTime) {
        this.photoPath = photoPath;
        this.lastTime = lastTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Long getLastTime() {
        return lastTime;
    }
}
