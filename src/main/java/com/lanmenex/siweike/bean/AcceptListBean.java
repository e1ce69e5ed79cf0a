package com.lanmenex.siweike.bean;

/**
 * 分享给我的一个账号及他分享给我的设备（与 ShareListBean 同样的字段）
 */
public class AcceptListBean extends ShareListBean {
}
