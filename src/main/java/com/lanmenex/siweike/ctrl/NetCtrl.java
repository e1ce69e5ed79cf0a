/*
 * Sends every server call as a POST to the server_base_url string plus a path, with a token header
 * when one exists, and delivers a NetEntity on the main thread. The endpoint methods only pick a
 * path and build a key/value map, request turns the map into a JSON body, and post does the
 * network work on a cached thread pool before handing the entity to a Handler on the main looper.
 * Any exception in post becomes a result map with code -1, which commonNetResult maps to
 * NET_ERROR, while code 0 maps to SUCCESS. taskId is only copied into the entity, so one NetResult
 * can tell its calls apart.
 */
package com.lanmenex.siweike.ctrl;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.worthcloud.net.ResultUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器接口：每个请求以 JSON 提交到 server_base_url 下的路径，登录后带 token 请求头，结果在主线程回调
 */
public class NetCtrl {

    // 分页列表的接口路径（页码参数 page）
    public static final String GET_DEVICES_LIST = "device/list";
    public static final String GET_EVEN_MSG = "msg/list";

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static NetCtrl netCtrl;

    /**
     * With LONG_OR_DOUBLE, whole numbers in a response parse to Long instead of Gson's default
     * Double, so a code of 0 is held as 0 rather than 0.0. The builder does not call
     * serializeNulls, so map entries with null values are left out of every JSON body.
     */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /**
     * Reuses idle threads and creates a new one whenever all are busy, so requests run in parallel
     * without a queue limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Main-thread handler through which every NetResult is called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called once per request, on the main thread, for both success and failure.
     */
    public interface NetResult {
        void onResult(NetEntity entity);
    }

    /**
     * Adds nothing to Cfg.OperationResult, so either type can be passed to commonNetResult.
     */
    public interface OperationResult extends Cfg.OperationResult {
    }

    private NetCtrl() {
    }

    public static NetCtrl getInstance() {
        if (netCtrl == null) {
            netCtrl = new NetCtrl();
        }
        return netCtrl;
    }

    /**
     * 结果码 0 为成功，-1 为连不上服务器，其余为失败；提示语取 message
     */
    public void commonNetResult(NetEntity entity, Cfg.OperationResult operationResult) {
        // The code is compared as text: "0" gives SUCCESS, "-1", which post also writes on any
        // exception, gives NET_ERROR, and any other value such as "5" gives FAIL.
        String code = ResultUtils.getStringFromResult(entity.getResultMap(), "code");
        Cfg.OperationResultType type = "0".equals(code) ? Cfg.OperationResultType.SUCCESS
                : "-1".equals(code) ? Cfg.OperationResultType.NET_ERROR : Cfg.OperationResultType.FAIL;
        // An empty message falls back to the type's default text.
        operationResult.onResult(type.setMessage(ResultUtils.getStringFromResult(entity.getResultMap(), "message")));
    }

    /**
     * 请求 url（相对 server_base_url 的路径），参数以 JSON 提交
     */
    public void request(String taskId, String url, Map<String, Object> params, NetResult netResult) {
        // Null params are sent as {}. The body string is built now on the calling thread, so later
        // changes to the map do not reach the request.
        String body = gson.toJson(params == null ? new HashMap<>() : params);
        post(taskId, url, "application/json; charset=utf-8", () -> body.getBytes(StandardCharsets.UTF_8), netResult);
    }

    /**
     * 上传文件，结果 data 为文件地址
     */
    public void upload(String taskId, File file, NetResult netResult) {
        // The file name is URI-encoded, so a b.jpg becomes a%20b.jpg. The whole file is read into
        // memory inside the Callable on the worker thread, so a read failure is caught there and
        // reported as code -1.
        post(taskId, "upload?name=" + Uri.encode(file.getName()), "application/octet-stream", () -> Files.readAllBytes(file.toPath()), netResult);
    }

    private void post(String taskId, String url, String contentType, Callable<byte[]> body, NetResult netResult) {
        // Paths have no leading slash and are appended directly, so the base string must end with
        // one.
        String address = ProjectContext.appContext.getString(R.string.server_base_url) + url;
        // Read on the calling thread, so the token in use when the call was made is sent even if
        // it changes before the worker runs; before login it is null and no header is added.
        String token = UserCtrl.getInstance().getToken();
        executor.execute(() -> {
            NetEntity entity = new NetEntity();
            entity.setTaskId(taskId);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                // The connection is given 10 s and each read 20 s before a timeout exception leads
                // to code -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                if (token != null) {
                    conn.setRequestProperty("token", token);
                }
                // The body is produced here, and the stream is closed before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.call());
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // For HTTP statuses of 400 and above, HttpURLConnection throws from
                // getInputStream, so server error statuses also end in the catch with code -1.
                try (InputStream in = conn.getInputStream()) {
                    byte[] b = new byte[8192];
                    // Copies 8 KB at a time until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                }
                String text = buf.toString("UTF-8");
                entity.setResultString(text);
                // A body that is not JSON makes Gson throw, and the catch then replaces the map
                // while the raw text set above stays in the entity.
                entity.setResultMap(gson.fromJson(text, new TypeToken<Map<String, Object>>() {
                }.getType()));
            } catch (Exception e) {
                // The failure map uses the same keys as a server reply, so callers and
                // commonNetResult handle it like any other result.
                Map<String, Object> map = new HashMap<>();
                map.put("code", -1);
                map.put("message", ProjectContext.appContext.getString(R.string.net_request_fail));
                entity.setResultMap(map);
            }
            // Posted to the main looper once per request, after either branch.
            handler.post(() -> netResult.onResult(entity));
        });
    }

    /**
     * Arguments alternate String key and value, so params("a", 1, "b", null) gives {a=1, b=null},
     * sent as {"a":1}. An odd count throws ArrayIndexOutOfBoundsException, a non-String key throws
     * ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---------------- 账号 ----------------

    /** 登录，code 为推送注册 id */
    public void login(String taskId, String name, String pwd, String code, NetResult netResult) {
        // The push registration id goes out as reg_id.
        request(taskId, "user/login", params("account", name, "password", pwd, "reg_id", code), netResult);
    }

    /** 登录客服 */
    public void loginKF(String taskId, String name, String pwd, String code, NetResult netResult) {
        request(taskId, "user/loginKF", params("account", name, "password", pwd, "reg_id", code), netResult);
    }

    /** 获取短信验证码，type：reg 注册 / forget 找回密码 / change 更换手机号 */
    public void getCode(String taskId, String account, String type, String countryCode, NetResult netResult) {
        request(taskId, "user/getCode", params("account", account, "type", type, "country_code", countryCode), netResult);
    }

    public void verifySmsCode(String taskId, String account, String code, NetResult netResult) {
        request(taskId, "user/verifyCode", params("account", account, "code", code), netResult);
    }

    public void register(String taskId, String account, String pwd, String code, NetResult netResult) {
        request(taskId, "user/register", params("account", account, "password", pwd, "code", code), netResult);
    }

    public void forgetPwd(String taskId, String account, String code, String newPwd, NetResult netResult) {
        request(taskId, "user/forgetPwd", params("account", account, "code", code, "password", newPwd), netResult);
    }

    public void changerPsw(String taskId, String newPwd, String confirmPwd, NetResult netResult) {
        request(taskId, "user/changePwd", params("password", newPwd, "confirm_password", confirmPwd), netResult);
    }

    /** 校验当前密码 */
    public void checkPsw(String taskId, String pwd, NetResult netResult) {
        request(taskId, "user/checkPwd", params("password", pwd), netResult);
    }

    public void changePhoneNumber(String taskId, String phone, String code, NetResult netResult) {
        request(taskId, "user/changePhone", params("account", phone, "code", code), netResult);
    }

    /** 修改用户资料，空串的项不修改 */
    public void userHeaderChange(String taskId, String profile, String nickname, String sex, NetResult netResult) {
        // Empty strings are sent as "" rather than dropped, unlike null values.
        request(taskId, "user/update", params("profile", profile, "nickname", nickname, "sex", sex), netResult);
    }

    public void logout(String taskId, NetResult netResult) {
        // No parameters, so the body is {}.
        request(taskId, "user/logout", null, netResult);
    }

    public void getPush(String taskId, NetResult netResult) {
        request(taskId, "user/getPush", null, netResult);
    }

    /** 消息推送总开关，1 开 0 关 */
    public void setPush(String taskId, int state, NetResult netResult) {
        // state is sent as a JSON number.
        request(taskId, "user/setPush", params("master_push", state), netResult);
    }

    public void deviceNum(String taskId, NetResult netResult) {
        request(taskId, "user/deviceNum", null, netResult);
    }

    /** 最新版本信息 */
    public void getVersion(String taskId, NetResult netResult) {
        request(taskId, "app/version", null, netResult);
    }

    // ---------------- 家庭与房间 ----------------

    public void getHomeList(String taskId, NetResult netResult) {
        request(taskId, "home/list", null, netResult);
    }

    public void getHomeDetail(String taskId, String homeId, NetResult netResult) {
        request(taskId, "home/detail", params("home_id", homeId), netResult);
    }

    /** 新建家庭，roomId 为房间名的 JSON 数组 */
    public void addOneSlefRoom(String taskId, String homeName, String roomId, NetResult netResult) {
        // rooms is a string holding a JSON array, so it is sent as an escaped JSON string and not
        // as a nested array, for example "rooms":"[\"A\"]".
        request(taskId, "home/add", params("home_name", homeName, "rooms", roomId), netResult);
    }

    public void getRoomList(String taskId, int homeId, NetResult netResult) {
        // homeId is an int here, so it is sent as a number, while getHomeDetail sends home_id as a
        // string.
        request(taskId, "room/list", params("home_id", homeId), netResult);
    }

    public void addOneRoom(String taskId, String homeId, String roomName, String icon, NetResult netResult) {
        request(taskId, "room/add", params("home_id", homeId, "room_name", roomName, "icon", icon), netResult);
    }

    public void delRoom(String taskId, String roomId, NetResult netResult) {
        request(taskId, "room/delete", params("room_id", roomId), netResult);
    }

    // ---------------- 产品与设备 ----------------

    public void getDevicesType(String taskId, String brand, NetResult netResult) {
        request(taskId, "product/types", params("brand", brand), netResult);
    }

    public void getDevicesTypeList(String taskId, String typeId, NetResult netResult) {
        request(taskId, "product/list", params("type_id", typeId), netResult);
    }

    public void getDevicesTypeInfo(String taskId, String devicesName, NetResult netResult) {
        request(taskId, "product/info", params("name", devicesName), netResult);
    }

    /** 型号的界面参数（NVR 通道数 range_end） */
    public void getUiAssemblyData(String taskId, String deviceType, NetResult netResult) {
        request(taskId, "product/uiAssembly", params("device_type", deviceType), netResult);
    }

    /** 绑定设备 */
    public void addzktDevices(String taskId, String deviceId, String deviceName, String deviceType, String groupName,
                              String code, String productId, String classifyId, String homeId, String roomId,
                              String serialNumber, String authKey, NetResult netResult) {
        // Sends eleven key/value pairs; any null argument is left out of the body.
        request(taskId, "device/add", params("device_id", deviceId, "device_name", deviceName, "device_type", deviceType,
                "group_name", groupName, "code", code, "product_id", productId, "classify_id", classifyId,
                "home_id", homeId, "room_id", roomId, "serial_number", serialNumber, "auth_key", authKey), netResult);
    }

    /** 设置设备所在房间及名称 */
    public void devicesWhereRoom(String taskId, int roomId, String deviceId, String deviceName, NetResult netResult) {
        // room_id is sent as a JSON number.
        request(taskId, "device/room", params("room_id", roomId, "device_id", deviceId, "device_name", deviceName), netResult);
    }

    /** 设备列表（GET_DEVICES_LIST）的参数，roomId 为空表示全部房间 */
    public Map<String, Object> getCameraList(String homeId, String roomId) {
        // Only builds the body map and sends nothing; a null roomId is left out of the JSON, so
        // the key is absent rather than null.
        return params("home_id", homeId, "room_id", roomId);
    }

    // ---------------- 分享 ----------------

    public void getShareUserList(String taskId, String deviceId, NetResult netResult) {
        request(taskId, "share/users", params("device_id", deviceId), netResult);
    }

    public void getShareDevicesList(String taskId, NetResult netResult) {
        request(taskId, "share/list", null, netResult);
    }

    public void getAcceptList(String taskId, NetResult netResult) {
        request(taskId, "share/acceptList", null, netResult);
    }

    // ---------------- 消息 ----------------

    /** 消息列表（GET_EVEN_MSG）的参数，null 表示不筛选 */
    public Map<String, Object> getMessageList(String deviceId, String evenType, String startDate, String endDate) {
        // Null filters are dropped from the JSON body, so a field that is not filtered is absent.
        return params("device_id", deviceId, "even_type", evenType, "start_date", startDate, "end_date", endDate);
    }

    public void delAllEvent(String taskId, NetResult netResult) {
        request(taskId, "msg/deleteAll", null, netResult);
    }
}
