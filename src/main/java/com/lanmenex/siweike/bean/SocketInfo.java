/*
 * Holds an ip string and a port, both set once in the constructor; there are no setters.
 */
package com.lanmenex.siweike.bean;

/**
 * 设备热点的地址
 */
public class SocketInfo {
    private String ip;
    private int port;

    public SocketInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
