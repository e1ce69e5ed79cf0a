/*
 * Sends a router's Wi‑Fi name, password and link id to a device as one JSON UDP datagram, and
 * reports the device's first reply through a Callback. send() records the target and the time
 * limit. connectWifiDeviceBySoftAP stores the credentials and start time and checks the phone's
 * current SSID. init() then binds one DatagramSocket to port 22000 and starts a SendThread and a
 * ReceiveThread, which share that socket, the flags and sentJson. stopUdp clears the flags and
 * closes the socket, and that is also how the receive loop ends. Static helpers build and parse a
 * framed binary packet: a 'Z','Z' header, a command byte, a length byte, content encrypted through
 * AesCbcPkcUtils, and a trailing 16-byte digest from MD5Utils.
 */
package com.lanmenex.siweike.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.lanmenex.siweike.Interface.SendClient;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DeviceResultModel;
import com.lanmenex.siweike.bean.SocketInfo;
import com.lanmenex.siweike.callback.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

public class SoftApUtil implements SendClient {

    private static final String TAG = "SoftApUtil";

    /**
     * Set in connectWifiDeviceBySoftAP. Both worker threads report onSuccess or onFailed through
     * it, so it must be assigned before init starts them.
     */
    private Callback callBackInfa;

    private Context mContext = null;
    /**
     * One socket for both sending and receiving. init creates it only when it is null, and stopUdp
     * sets it back to null so a later init opens a fresh one. Each thread returns at once if it
     * finds it null.
     */
    private DatagramSocket theSocket = null;

    /**
     * Local port the socket binds to. sendPort is the destination port; init replaces it with
     * socketInfo's port whenever socketInfo carries an IP.
     */
    private int socketPort = 22000;//socket的端口号(接收)
    private int sendPort = 22000;

    private boolean sendFlag = true;
    /**
     * stopUdp clears this before closing the socket, so the receive loop exits and its exception
     * handler returns without reporting a failure.
     */
    private boolean receiveFlag = true;//true表示接收udp

    /**
     * Overall limit in milliseconds: 120000 (two minutes) until send() overwrites it.
     * ReceiveThread compares it with endTime minus starTime.
     */
    private long TIMEOUT = 1000 * 120;

    private SocketInfo socketInfo;

    private String broadCastIP;

    /**
     * Written by SendThread and read by ReceiveThread, hence volatile. Any reply equal to it is
     * the phone's own broadcast echoing back and is skipped.
     */
    private volatile String sentJson;//已发给设备的数据

    private DeviceResultModel deviceResultModel = new DeviceResultModel();


    public SoftApUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads the current BSSID, then starts the exchange. The result arrives later through the
     * callback; the returned string is always null.
     */
    @Override
    public String send(final String ssid, final String pwd, final String linkId, final int cloudType, SocketInfo socketInfo, long timeout, final Callback callback) {
        String wifiBssid = WifiUtils.getWifiBssid(mContext);
        this.socketInfo = socketInfo;
        TIMEOUT = timeout;
        connectWifiDeviceBySoftAP(mContext, ssid, pwd, linkId, wifiBssid, cloudType, callback);
        return null;
    }

    Object lock = new Object();


    /**
     * 发送数据到设备
     *
     * @param ip   设备的ip
     * @param data 数据
     */
    private void sendData(InetAddress ip, String data) {
        // getBytes() uses the platform default charset, while ReceiveThread decodes replies as
        // UTF-8.
        byte[] packetsBytes = data.getBytes();
        Logger.e("发送数据 sendPort=" + sendPort + "; 字节长度=" + packetsBytes.length);
        DatagramPacket packet = new DatagramPacket(packetsBytes, packetsBytes.length, ip,
                sendPort);
        //发送udp
        if (theSocket != null) {
            // A send failure is only printed; nothing reaches the callback from here.
            try {
                theSocket.send(packet);
                Logger.e("发送数据完成 receiveFlag =" + receiveFlag);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送数据到设备
     *
     * @param ip   设备ip
     * @param code 识别码
     * @param data 数据
     * @param key  加密串key
     * @param iv   iv码
     */
    private void sendData(InetAddress ip, byte code, String data, byte[] key, byte[] iv) {
        // Encrypts data with the given key and iv, then frames the ciphertext with getDataBytes.
        // The appended digest is of the plain text, not the ciphertext, which matches what
        // getDataByDev checks on replies.
        byte[] aesStr = AesCbcPkcUtils.EncryptBackByte(data, key, iv);
        Logger.e("加密数据内容（16进制）=" + HexAStrUtils.toHexString(aesStr));
        Logger.e("加密字节数组长度=" + aesStr.length);
        if (aesStr != null) {
            //发送数据内容转为byte数组
            byte[] packetsBytes = getDataBytes(code, aesStr, data);//发送内容
            Logger.e("加密后zong的数据（16进制）=" + HexAStrUtils.toHexString(packetsBytes));
            Logger.e("发送数据=" + Arrays.toString(packetsBytes) + ";sendPort=" + sendPort + "; 字节长度=" + packetsBytes.length);
            DatagramPacket packet = new DatagramPacket(packetsBytes, packetsBytes.length, ip,
                    sendPort);
            //发送udp
            if (theSocket != null) {
                try {
                    theSocket.send(packet);
                    Logger.e("发送数据完成 receiveFlag =" + receiveFlag);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.e("生成加密数据失败");
        }

    }

    /**
     * 结束udp,udp已完成操作
     */
    public void stopUdp() {
        Logger.e("正在停止UDP receiveFlag=" + receiveFlag);
        // The flags are cleared before the socket is closed. Closing makes a blocked receive()
        // throw, and the handler checks receiveFlag so it returns quietly instead of retrying.
        receiveFlag = false;
        sendFlag = false;
        if (theSocket != null) {
            theSocket.disconnect();
            theSocket.close();
            theSocket = null;
        }
    }

    /**
     * 让UDP等待
     */
    public void waitUdp() {
        try {
            synchronized (lock) {
                // Blocks the caller until another thread calls nodifyUdp, then pauses another 300
                // ms. notify wakes only one waiter.
                lock.wait();
            }
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止UDP等待
     */
    public void nodifyUdp() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 获取自己手机的ip
     */
    public String getWifiIp(boolean isBroadcast) {
        if (mContext != null) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // 获取ip地址
            int localIp = wifiinfo.getIpAddress();
            if (isBroadcast) {
                //获取掩码
                int netMask = dhcpInfo.netmask;
                //得出广播地址
                int broadcast = (localIp & netMask) | ~netMask;
                return Formatter.formatIpAddress(broadcast);
            } else {
                return Formatter.formatIpAddress(localIp);
            }
        }
        return null;
    }

    /**
     * 多线程接收Udp
     */
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            if (theSocket == null) return;

            try {
                while (receiveFlag) {
                    // A new 1024-byte buffer per datagram; receive() truncates anything longer.
                    byte[] buf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // Blocks for at most 3000 ms, the timeout set in init. A timeout throws and is
                    // handled in the catch block below, which enforces the overall limit.
                    theSocket.receive(packet);
                    String strPacket = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                    // 收到的是本机自己发出的包，不是设备的回复
                    if (strPacket.equals(sentJson)) {
                        continue;
                    }

                    // The first datagram that is not the echo counts as the device's answer. The
                    // socket is closed, the loop ends, and the raw text goes to onSuccess.
                    isGetNetInfo = false;
                    stopUdp();
                    callBackInfa.onSuccess(strPacket);
                    if (endTime - starTime >= TIMEOUT) {
                        stopUdp();
                        callBackInfa.onFailed(-1, "time out");
                    }
                }

            } catch (Exception e) {
                Logger.e("Exception" + " receiveFlag=" + receiveFlag + ", error:" + e.getLocalizedMessage());
                e.printStackTrace();
                //有数据结束AP就主动停止了，会报异常，直接继续。
                if (!receiveFlag) {
                    return;
                }
                // endTime is only refreshed here. If the overall limit has passed, the socket is
                // closed and onFailed(-1) is reported. Otherwise, after 100 ms, run() is
                // re-entered on the same thread. With the default 120000 ms limit and a 3000 ms
                // read timeout, a silent device gets about 120000 / 3100 ≈ 38 retries before the
                // failure.
                endTime = System.currentTimeMillis();
                if (endTime - starTime >= TIMEOUT) {
                    stopUdp();
                    callBackInfa.onFailed(-1, e.getMessage());
                    return;
                } else {
                    SystemClock.sleep(100);
                    run();
                }
            }
        }
    }


    /**
     * 多线程发送Udp
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            if (theSocket == null) return;
            try {
                // broadCastIP was chosen in init, either from socketInfo or from the
                // softap_device_host string resource.
                InetAddress ip = InetAddress.getByName(broadCastIP);//发送的目标ip地址
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("wifi_name", mSsid);
                jsonObj.put("wifi_password", mPwd);
                jsonObj.put("link_id", mLinkId);
                // Assigned before sendData, so ReceiveThread can already recognise the echo of
                // this exact text.
                sentJson = jsonObj.toString();
                sendData(ip, sentJson);
            } catch (Exception e) {
                e.printStackTrace();
                stopUdp();
                callBackInfa.onFailed(-1, e.getMessage());
            }

        }
    }

    /**
     * starTime is set in connectWifiDeviceBySoftAP; endTime changes only in ReceiveThread's
     * exception path.
     */
    private long starTime;
    private long endTime;

    private String mSsid = null;
    private String devInfoKey = null;
    private String mPwd = null;
    private String mLinkId = null;
    private String mBssid = null;
    private String mDevSsid = null;
    private String cloudType = "0";

    /**
     * 通过SoftAP连接设备
     *
     * @param context
     * @param ssid
     * @param pwd
     * @param linkId
     */
    private void connectWifiDeviceBySoftAP(Context context, String ssid, String pwd, String linkId, String bssid, int cloudType, Callback callback) {
        // Stores everything the threads read later. bssid must be non-null, because contains is
        // called on it.
        this.callBackInfa = callback;
        mSsid = ssid;
        mPwd = pwd;
        mLinkId = linkId;
        mBssid = bssid;
        // Strips the colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        this.mBssid = this.mBssid.contains(":") ? this.mBssid.replaceAll(":", "") : this.mBssid;
        // The int is narrowed to a byte first, so only its low 8 bits reach
        // HexAStrUtils.byteToInt.
        this.cloudType = String.valueOf(HexAStrUtils.byteToInt((byte) cloudType));
        Logger.e("cloudType " + this.cloudType);
        starTime = System.currentTimeMillis();
        mDevSsid = WifiUtils.getWIFISSID(context);
        // mDevSsid is the SSID the phone is on now. If it is null, empty or "unknown id", no
        // socket is opened and only onStepNotify is called, with no onFailed.
        if (mDevSsid != null && !mDevSsid.equals("") && !mDevSsid.equals("unknown id")) {
            Logger.e("路由器Wi-Fi：" + "ssid = " + mSsid + "; bssid = " + mBssid);
            Logger.e("设备Wi-Fi：" + "DevSsid = " + mDevSsid);
            Logger.e("用户linkId = " + mLinkId);
            init();
        } else {
            callBackInfa.onStepNotify("mDevSsid is invalid");
        }
    }


    /**
     * 初始化
     */
    private void init() {
        try {
            // IP and port come from socketInfo only when it has an IP. Otherwise the resource host
            // is used with the current sendPort, 22000 by default.
            if (socketInfo != null && socketInfo.getIp() != null) {
                broadCastIP = socketInfo.getIp();
            } else {
                broadCastIP = mContext.getString(R.string.softap_device_host);
            }
            if (socketInfo != null && socketInfo.getIp() != null) {
                sendPort = socketInfo.getPort();
            }

            Logger.e("broadCastIP=" + broadCastIP);
            if (broadCastIP != null) {
                // The socket is created once and reused while it stays open.
                if (theSocket == null) {
                    /**
                     * 创建socket连接设备,接受和请求信息
                     **/
                    callBackInfa.onStepNotify("初始化Socket");
                    theSocket = new DatagramSocket(socketPort);
                    theSocket.setSoTimeout(3000);
                    Logger.e("" + theSocket.isConnected());
                    callBackInfa.onStepNotify("初始化Socket OK");
                }
                // Resets the flags for a new round, since stopUdp may have cleared receiveFlag in
                // an earlier one.
                receiveFlag = true;
                isGetRandom = true;
                isGetDevIfon = false;
                isGetNetInfo = false;
                // The two threads run in no fixed order. The socket is already bound, so a reply
                // that arrives before receive() is called waits in the socket's buffer.
                new SendThread().start();
                new ReceiveThread().start();

            } else {
                Logger.e("ip地址为空");
                if (callBackInfa != null) {
                    callBackInfa.onFailed(500, "ip地址为空");
                }
            }
        } catch (Exception e) {
            callBackInfa.onStepNotify("Exception when init: " + e.getLocalizedMessage());
            e.printStackTrace();
            if (callBackInfa != null) {
                callBackInfa.onFailed(-1, e.getMessage());
            }
        } finally {
        }
    }

    /**
     * 步骤
     */
    private static final String GET_RANDOM = "{\"Command\":\"Random\"}";
    /**
     * Step flags for the framed exchange. init resets them, and ReceiveThread clears isGetNetInfo
     * when a reply arrives.
     */
    private boolean isGetRandom = true;//是否已经获取了随机码
    private boolean isGetDevIfon = false;//是否已经获取了设备信息
    private boolean isGetNetInfo = false;//是否已经获取了路由器网络信息

    //命令
    private static final byte randomByte = (byte) 0x01;
    /**
     * checkDataBytes expects this value at offset 4 of a device answer; outgoing frames carry 0x00
     * there.
     */
    private static final byte answerByte = (byte) 0x80;
    private static final byte devInfoByte = (byte) 0x02;
    private static final byte netInfoByte = (byte) 0x03;

    //------对设备响应的处理------

    /**
     * 从设备返回中获取发送的信息
     *
     * @param dataBytes
     * @param keyBytes
     * @param ivBytes
     * @return
     */
    private static String getDataByDev(byte[] dataBytes, byte[] keyBytes, byte[] ivBytes) {
        // Reads the content length from byte 7, or from byte 8 when byte 7 is zero. Content starts
        // at offset 9 and is followed by a 16-byte digest. The content is decrypted, and the text
        // is returned only if the digest matches it; short input or a mismatch gives null. For 32
        // content bytes the frame needs at least 9 + 32 + 16 = 57 bytes.
        if (dataBytes == null || dataBytes.length < 1) {
            return null;
        }
        int allLength = dataBytes.length;// bytes数组长度
        if (allLength > 8) {
            //提取内容长度()
            int contextLength = HexAStrUtils.byteToInt(dataBytes[7]);//内容长度高位
            if (contextLength < 1) {
                contextLength = HexAStrUtils.byteToInt(dataBytes[8]);//内容长度低位
            }
            Logger.e("返回的数据内容长度(加密的)=" + contextLength);
            // allLength > 8 + contextLength means 9 + contextLength <= allLength, so the subBytes
            // call stays in range.
            if (allLength > (8 + contextLength) && contextLength > 0) {
                byte[] contextBytes = subBytes(dataBytes, 9, contextLength);
                Logger.e("数据内容=" + HexAStrUtils.toHexString(contextBytes));
                if (allLength >= (9 + contextLength + 16) && contextBytes != null) {
                    byte[] md5Bytes = subBytes(dataBytes, 9 + contextLength, 16);
                    Logger.e("Md5内容=" + HexAStrUtils.toHexString(md5Bytes));
                    if (md5Bytes != null && contextBytes != null) {
                        String aesStr = AesCbcPkcUtils.DecryptBackString(contextBytes, keyBytes, ivBytes);
                        Logger.e("数据内容一致,解密后的数据内容是=" + aesStr);
                        //MD5检验
                        if (byteToString(md5Bytes).equals(MD5Utils.encrypt32(aesStr))) {
                            Logger.e("MD5校验合法");
                        } else {
                            return null;
                        }
                        return aesStr;
                    }
                } else {
                    Logger.e("字节数据长度小于" + (9 + contextLength + 16) + ", 不满足要求");
                }
            } else {
                Logger.e("字节数据长度小于" + (8 + contextLength) + ", 不满足要求");
            }
        } else {
            Logger.e("字节数据长度小于7, 不满足要求");
        }
        return null;
    }

    /**
     * 获取生成随机数
     *
     * @return
     */
    private static String getRandomCallBackDev() {
        // Takes a random value in 0..9999 and returns its MD5Utils.encrypt32 string, not the
        // number itself.
        String randomReturn = String.valueOf((new Random()).nextInt(10000));
        return MD5Utils.encrypt32(randomReturn);
    }


    /**
     * Writes two hex digits per byte, with a leading zero where needed, then upper-cases: bytes
     * 0x0A, 0xFF give "0AFF".
     */
    private static String byteToString(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            int tmpInt = buf[i] & 0xFF;
            if (tmpInt < 0x10)
                strbuf.append("0");
            strbuf.append(Integer.toHexString(tmpInt));
        }
        return strbuf.toString().toUpperCase();
    }

    /**
     * 字节转字符串
     *
     * @param bytes
     * @return
     */
    private static String bytesToString(byte[] bytes) {
        // Every Java platform must support UTF-8, so the catch does not fire in practice.
        String str = null;
        try {
            str = new String(bytes, 0, bytes.length, "UTF-8");
            Logger.e("数据内容(字符串)=" + str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * byte数组取子字节数组
     */
    private static byte[] subBytes(byte[] buf, int from, int length) {
        // Callers must check bounds first. If from + length runs past buf, the copy throws
        // IndexOutOfBoundsException; a negative length throws NegativeArraySizeException.
        byte[] bytes = new byte[length];
        System.arraycopy(buf, from, bytes, 0, length);
        return bytes;
    }

    /**
     * 取得初始密码
     *
     * @param loginPass
     * @return
     */
    private static byte[] getInitKeyData(String loginPass) {
        if (loginPass == null) {
            return null;
        }
        return MD5Utils.encryptBackByte(loginPass + "SALT_PLACEHOLDER");
    }

    /**
     * 取Key或iv码
     *
     * @param kind
     * @param loginPass
     * @return
     */
    private static byte[] getKeyAndIv(String kind, String loginPass) {
        // The KEY branch takes the last 32 hex characters and the IV branch the first 32;
        // hexToByteArray turns each into bytes. On a 32-character input both give the same text.
        // Only the KEY branch checks the length; the IV branch needs at least 32 characters or
        // substring throws.
        if (kind == "KEY") {
            if (loginPass.length() < 32) {
                return null;
            }
            String keyStr = loginPass.substring(loginPass.length() - 32, loginPass.length());
            byte[] keyBytes = HexAStrUtils.hexToByteArray(keyStr);
            return keyBytes;
        } else if (kind == "IV") {
            String ivStr = loginPass.substring(0, 32);
            byte[] ivBytes = HexAStrUtils.hexToByteArray(ivStr);
            return ivBytes;
        } else {
            return null;
        }
    }


    /**
     * 从字符串取key之类
     *
     * @param str
     * @param begin
     * @param length
     * @return
     */
    private static String getKeyData(String str, int begin, int length) {
        if (str == null) {
            return null;
        }
        // The third argument is used as the exclusive end index, so getKeyData("abcdefgh", 2, 6)
        // returns "cdef".
        return str.substring(begin, length);
    }

    /**
     * 验证是否是符合的命令
     *
     * @param byteFalg 验证标识
     * @param dataBuf  字节数组内容
     * @return <br>true 验证通过
     */
    private static boolean checkDataBytes(byte byteFalg, byte[] dataBuf) {
        // Bytes 0 and 1 must be 'Z', byte 3 the expected command and byte 4 answerByte. Byte 2 and
        // everything after byte 4 are ignored. An empty buffer returns false.
        boolean flag = false;
        int i = 0;
        for (; i < dataBuf.length; i++) {
            if (i < 2 && dataBuf[i] != 'Z') {
                flag = false;
                break;
            }

            if (i == 3 && dataBuf[i] != byteFalg) {
                flag = false;
                break;
            }

            if (i == 4 && dataBuf[i] != answerByte) {
                flag = false;
                break;
            }

            flag = true;
        }
        Logger.e("flag = " + (flag ? "验证通过" : "验证不通过"));
        return flag;
    }


    /**
     * 从数据内容获得发送的数据字节数组
     *
     * @param kindByte   命令类型
     * @param contextBuf 数据内容
     * @param context    用于计算MD5摘要的原始内容
     * @return <br>
     */
    private static byte[] getDataBytes(byte kindByte, byte[] contextBuf, String context) {
        // Null or empty content yields a null frame, which callers must handle.
        if (contextBuf == null || contextBuf.length == 0) {
            Logger.e("异常: 数据内容为null");
            return null;
        }
        int dataLength = contextBuf.length;
        byte[] md5Bytes = MD5Utils.encryptBackByte(context);//16字节长度
        Logger.e("data = " + HexAStrUtils.toHexString(contextBuf));
        Logger.e("md5 = " + HexAStrUtils.toHexString(md5Bytes));

        // 定义总大小, (9个固定字节的长度)
        int byteSize = dataLength + 16 + 9;

        // 准备发送
        byte[] buf = new byte[byteSize];

        // 先把前面定好的字节值写到字节数组里面
        // 固定值 ZZ 2个字节
        buf[0] = (byte) 'Z';
        buf[1] = (byte) 'Z';

        // 默认值
        buf[2] = (byte) 0x01;

        // 命令类型
        buf[3] = kindByte;

        // 命令请求 0x00
        buf[4] = (byte) 0x00;

        // 默认值 2个字节
        buf[5] = (byte) 0x01;
        buf[6] = (byte) 0x00;

        //内容字节长度
        buf[7] = HexAStrUtils.intToByte(dataLength);
        buf[8] = (byte) 0x00;

        //内容字节
        for (int i = (dataLength + 9 - 1); i >= 9; i--) {
            buf[i] = contextBuf[i - 9];
        }

        //MD5摘要
        for (int i = byteSize - 1; i >= byteSize - 16; i--) {
            buf[i] = md5Bytes[i - byteSize + 16];
        }
        return buf;
    }

    /**
     * 转16进制字符串
     *
     * @param s
     * @return
     */
    public static String strTo16Hex(String s) {
        // Writes each char's code in hex with no zero padding, so "A" plus a newline gives "41a".
        // The result cannot always be split back into characters.
        String str = "";
        String itStr = null;
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            itStr = Integer.toHexString(ch);
            str = str + itStr;
        }
        return str;
    }

    @Override
    public void onDestroy() {
        stopUdp();
    }
}
