/*
 * Shows the devices of the chosen home in a two-column grid, with a tab for each room, and keeps
 * each device's online and power state current from pushed messages. The chosen home id is kept in
 * shared preferences under "home_id", and getHomeList, getListRoom, the home picker and the
 * broadcast handlers read or write it. Selecting a room tab is what calls getDevicesList. After
 * each loaded page, a status query is published through MediaControl; its 300009 replies reach
 * onMessage, update myDeviceInfos and start LinkCtrl links for online devices of classify 26 or
 * 62. The link results fill LinkSuccessList and LinkFailList, which set the LINK_SUCCESS extra
 * when a camera or NVR screen is opened. Location lookups feed a QWeather request for the weather
 * header, and a popup opens the add-device and scan screens.
 */
package com.lanmenex.siweike.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.worthcloud.avlib.basemedia.MediaControl;
import com.worthcloud.avlib.bean.LinkInfo;
import com.worthcloud.avlib.listener.ValueCallBack;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.DevicesControlWebActivity;
import com.lanmenex.siweike.activity.DevicesListActivity;
import com.lanmenex.siweike.activity.DevicesOffLineActivity;
import com.lanmenex.siweike.activity.FamilyManagerActivity;
import com.lanmenex.siweike.activity.FamilyRoomMangagerActivity;
import com.lanmenex.siweike.activity.ScanActivity;
import com.lanmenex.siweike.adapter.DevicesListAdapter;
import com.lanmenex.siweike.adapter.FamilyDataAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.HomeInfoBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.bean.RoomInfoBean;
import com.lanmenex.siweike.camera.activity.LiveActivity;
import com.lanmenex.siweike.camera.activity.NVRInfoActivity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.LinkCtrl;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.service.BackgroundThread;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.JsonUtils;
import com.lanmenex.siweike.util.LocationUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomToast;
import com.lanmenex.siweike.widget.universallist.bean.RequestParam;
import com.lanmenex.siweike.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the listener for view clicks, pushed device messages, room tab changes, LinkCtrl link
 * results and grid item taps, so all of that state lives in this one instance.
 */
public class DevicesListFragment extends BaseFragment implements View.OnClickListener,
        NotifyService.OnNotifyListener, TabLayout.OnTabSelectedListener,
        ValueCallBack<LinkInfo>, DevicesListAdapter.OnItemClickListener {

    /**
     * Request code for the location permission request, matched again in
     * onRequestPermissionsResult.
     */
    private final static int PERMISSIONS_CODE = 10001;

    /**
     * Opens room management for the cached home when tapped (see onClick).
     */
    @BindView(R.id.img_add_room)
    ImageView imgAdd;

    /**
     * Shows the current home's name; tapping it opens the home picker built in initFmailydata.
     */
    @BindView(R.id.txt_nickname)
    TextView txtNickName;
    /**
     * Anchor and trigger of the add-device popup; it is made visible only when the current home's
     * own flag is 1.
     */
    @BindView(R.id.txt_add_devices)
    RelativeLayout txtAddPop;

    @BindView(R.id.txt_tips)
    TextView mTvTips;

    /**
     * Empty-state tip, shown when there is no home or when page 1 of the device list comes back
     * empty.
     */
    @BindView(R.id.rlt_tips_null)
    RelativeLayout rltLayout;

    /**
     * Paged grid; getDevicesList hands it mRequestParam and a fresh adapter, and its getPage()
     * tells the reply handler whether to reset or append.
     */
    @BindView(R.id.recycle_view)
    UniversalRVWithPullToRefresh mRecycleView;

    /**
     * Tab 0 is the all-devices tab and tab p > 0 is room p - 1 of myRoomInfoList; getListRoom
     * rebuilds the tabs.
     */
    @BindView(R.id.tab)
    TabLayout tabLayout;

    /**
     * Replaced on every getDevicesList call; changeSmartStatus pushes myDeviceInfos into whichever
     * instance is current.
     */
    private DevicesListAdapter mDevicesListAdapter;

    /**
     * SimpleAdapter with no added behaviour; showPopWindow uses it to bind "listPic" to the row
     * image and "listContent" to the row text.
     */
    private static class HomeAdapterPop extends SimpleAdapter {
        private HomeAdapterPop(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
    }

    /**
     * Shared by the add popup and the home picker, so dismiss() acts on whichever of the two was
     * opened last.
     */
    private PopupWindow popupWindow;
    /**
     * The last room list from the server; getListRoom copies it into myRoomInfoList, which the
     * tabs index.
     */
    private List<RoomInfoBean> roomInfoList;
    private List<HomeInfoBean> homeInfoBeans = new ArrayList<HomeInfoBean>();

    /**
     * Every device loaded for the current home or room across all pages, in adapter order; grid
     * positions and push updates both index into this list.
     */
    private List<DeviceInfo> myDeviceInfos = new ArrayList<>();

    private List<RoomInfoBean> myRoomInfoList = new ArrayList<>();
    /**
     * Holds only the most recently received page, not the accumulated list.
     */
    private List<DeviceInfo> switchInfos = new ArrayList<>();

    /**
     * Parallel to listPic: index i of both arrays gives row i of the add popup. The strings are
     * read from ProjectContext.appContext when the fragment is constructed, so that context must
     * already be set.
     */
    private String[] listContent = {
            ProjectContext.appContext.getResources().getString(R.string.add_devices),
            ProjectContext.appContext.getResources().getString(R.string.scan)
    };
    private int[] listPic = {R.mipmap.home_add_device_icon, R.mipmap.home_scan_icon};

    //打洞成功设备列表
    private ArrayList<String> LinkSuccessList = new ArrayList<String>();
    /**
     * Device ids whose last link attempt failed; success, fail and removeDeviceId keep an id out
     * of both lists at once.
     */
    private ArrayList<String> LinkFailList = new ArrayList<String>();

    /**
     * Reused for the NVR channel extra, which is why onItemClick clears it before refilling.
     */
    private ArrayList<Integer> selectedList = new ArrayList<Integer>();

    /**
     * The request behind the current grid; its load-more flag is updated after each page arrives.
     */
    private RequestParam mRequestParam;

    /**
     * -1 selects the all-devices tab; any other value is the selected room's id, which the reloads
     * in mReceiver and onDateReceiver reuse so the filter is kept.
     */
    private int mRoom_id = -1;
    /**
     * Home id of the last getDevicesList call; it stays "" until the first load, and until then
     * mReceiver ignores add-device broadcasts.
     */
    private String mHouseId = "";

    /**
     * Guards against registering mReceiver twice across repeated onAttach calls; onDestroy resets
     * it.
     */
    private boolean isReceiverRegister = false;

    /**
     * Reloads the current home and room quietly, without the loading dialog, after a device is
     * added. For example, mRoom_id 7 reloads room "7", while -1 passes "" and reloads the whole
     * home.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"app.ACTION_ADD_DEVICE".equalsIgnoreCase(intent.getAction())) {
                return;
            }
            if (!TextUtils.isEmpty(mHouseId)) {
                getDevicesList(mHouseId, mRoom_id != -1 ? mRoom_id+"" : "", false);
            }
        }
    };

    /**
     * The arguments bundle is empty; the fragment reads all its state from shared preferences and
     * the server.
     */
    public static DevicesListFragment newInstance() {
        Bundle args = new Bundle();
        DevicesListFragment fragment = new DevicesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers mReceiver for the local "app.ACTION_ADD_DEVICE" action once; onDestroy unregisters
     * it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!isReceiverRegister) {
            BaseContext.appContext.registerLocalReceiver(mReceiver, "app.ACTION_ADD_DEVICE");
            isReceiverRegister = true;
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.frgment_devices_list;
    }


    /**
     * The recycler view is configured before any loadData call. getPermission only starts an
     * asynchronous request, so the weather lookup here uses whatever permission is already held
     * and runs again from onRequestPermissionsResult once access is granted.
     */
    @Override
    protected void init() {
        super.init();
        getPermission();

        txtAddPop.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        mTvTips.setOnClickListener(this);
        txtNickName.setOnClickListener(this);
        mRecycleView.setISFirstDeal(false);
        mRecycleView.isCustomData(true);
        getLocationWeather();
        getHomeList();
    }

    /**
     * Only the coarse permission is checked, but both location permissions are requested together.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, PERMISSIONS_CODE);
        }
    }

    /**
     * Only the first result, coarse location, is checked. If it is granted, the weather lookup is
     * retried; otherwise a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocationWeather();
            } else {
                CustomToast.toast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * All three lookups run, but the first non-empty result wins in this order: GPS, network, best
     * provider. If all three are empty, no weather request is made now; the GPS listener
     * registered in getGPSLocation can call this method again later.
     */
    private void getLocationWeather() {
        String gpsLocation = getGPSLocation();
        String bestLocation = getBestLocation();
        String networkLocation = getNetworkLocation();
        if (!StringUtils.isEmpty(gpsLocation)) {
            getWeather(gpsLocation);
        } else if (!StringUtils.isEmpty(networkLocation)) {
            getWeather(networkLocation);
        } else if (!StringUtils.isEmpty(bestLocation)) {
            getWeather(bestLocation);
        }

    }

    /**
     * Returns "" when there is no last GPS fix. The listener registered in that case looks the
     * weather up again once a fix arrives.
     */
    public String getGPSLocation() {
        Location location = LocationUtils.getGPSLocation(getActivity());
        if (location == null) {
            LocationUtils.addLocationListener(getActivity(), "gps",
                    new LocationUtils.ILocationListener() {
                        @Override
                        public void onSuccessLocation(Location location) {
                            getLocationWeather();
                        }
                    });
        } else {
            if (StringUtils.isEmpty(location.getLatitude() + "")
                    || StringUtils.isEmpty(location.getLongitude() + "")) {
                return "";
            } else {
                // The result puts longitude first. For example, lat
                // 31.2341 and lon 121.4737 give "121.47,31.23" (at most two decimals, trailing
                // zeros dropped).
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                NumberFormat instance = NumberFormat.getInstance(Locale.US);
                instance.setMaximumFractionDigits(2);
                String lon2 = instance.format(lon);
                String lat2 = instance.format(lat);
                return (lon2 + "," + lat2);
            }
        }
        return "";
    }

    /**
     * Same "lon,lat" format as getGPSLocation, but no listener is registered when there is no last
     * network fix.
     */
    private String getNetworkLocation() {
        Location location = LocationUtils.getNetWorkLocation(getActivity());
        if (location != null) {
            if (StringUtils.isEmpty(location.getLatitude() + "")
                    || StringUtils.isEmpty(location.getLongitude() + "")) {
                return "";
            } else {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                NumberFormat instance = NumberFormat.getInstance(Locale.US);
                instance.setMaximumFractionDigits(2);
                String lon2 = instance.format(lon);
                String lat2 = instance.format(lat);
                return (lon2 + "," + lat2);
            }
        }
        return "";
    }

    /**
     * Low power, altitude required, coarse bearing and fine accuracy are the criteria
     * LocationUtils uses to pick a provider. The result has the same "lon,lat" format as the GPS
     * case.
     */
    private String getBestLocation() {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        Location location = LocationUtils.getBestLocation(getActivity(), criteria);
        if (location != null) {
            if (StringUtils.isEmpty(location.getLatitude() + "")
                    || StringUtils.isEmpty(location.getLongitude() + "")) {
                return "";
            } else {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                NumberFormat instance = NumberFormat.getInstance(Locale.US);
                instance.setMaximumFractionDigits(2);
                String lon2 = instance.format(lon);
                String lat2 = instance.format(lat);
                return (lon2 + "," + lat2);
            }
        }
        return "";
    }


    /**
     * Loads the user's homes and settles which one is current. With no cached home_id, the first
     * home is taken and its devices are loaded at once. With a cached id, the matching home only
     * refreshes the name, own flag and add button; if no home matches, nothing is refreshed. The
     * cached id must parse as an int here and in getListRoom.
     */
    private void getHomeList() {
        DialogUtils.getInstance().showLoading(getActivity());
        NetCtrl.getInstance().getHomeList(TAG, (result) -> {
            NetCtrl.getInstance().commonNetResult(result, (type) -> {
                if (type == Cfg.OperationResultType.SUCCESS) {
                    homeInfoBeans = ResultUtils.getListBeanFromResult(result.getResultMap(), "data", HomeInfoBean.class);
                    if (homeInfoBeans.size() > 0) {
                        //判断sharePerfence是否有缓存数据
                        if (TextUtils.isEmpty(BaseContext.sharedPreferUtils.getString("home_id"))) {
                            txtNickName.setText(homeInfoBeans.get(0).home_name);
                            BaseContext.sharedPreferUtils.putString("home_id", homeInfoBeans.get(0).home_id + "");
                            BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(0).own == 1);
                            viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(0).own == 1);
                            myDeviceInfos.clear();
                            if (isAdded()) {
                                getDevicesList(homeInfoBeans.get(0).home_id + "", "");
                            }
                        } else {
                            for (int i = 0; i < homeInfoBeans.size(); i++) {
                                if (Integer.parseInt(BaseContext.sharedPreferUtils.getString("home_id"))
                                        == homeInfoBeans.get(i).home_id) {
                                    txtNickName.setText(homeInfoBeans.get(i).home_name);
                                    BaseContext.sharedPreferUtils.putString("home_id", "" + homeInfoBeans.get(i).home_id);
                                    BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(i).own == 1);
                                    viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(i).own == 1);
                                }
                            }
                        }
                    }
                    // Room tab 0 is selected in getListRoom, and that selection in turn reloads
                    // the device list. With no home there are no rooms: the no-devices tip shows.
                    if (TextUtils.isEmpty(BaseContext.sharedPreferUtils.getString("home_id"))) {
                        DialogUtils.getInstance().disMissDialog();
                        rltLayout.setVisibility(View.VISIBLE);
                    } else {
                        getListRoom();
                    }
                } else {
                    DialogUtils.getInstance().disMissDialog();
                    UIUtils.showToast(type.getMessage());
                }
            });
        });
    }

    /**
     * Same as the three-argument form, with the loading dialog shown.
     */
    private void getDevicesList(String housId, String roomId) {
        getDevicesList(housId, roomId, true);
    }

    /**
     * Builds a paged request for the devices of housId, filtered to roomId unless it is "", binds
     * it to a new adapter and starts loading into a two-column grid. The reply handler closes the
     * loading dialog, merges the page and then asks for each device's live state.
     */
    private void getDevicesList(String housId, String roomId, boolean showLoading) {
        mHouseId = housId;
        if (showLoading) {
            DialogUtils.getInstance().showLoading(getActivity());
        }

        mRequestParam = new RequestParam();
        mRequestParam.setUrl(NetCtrl.getInstance().GET_DEVICES_LIST);
        mRequestParam.setParam(NetCtrl.getInstance().getCameraList(housId, roomId));
        mRequestParam.setListKeys("data");
        mRequestParam.setTaskId(TAG);
        mRequestParam.setCanLoadMore(true);
        mRequestParam.setPageKey("page");

        mDevicesListAdapter = new DevicesListAdapter(getActivity());
        mDevicesListAdapter.setItemClickListener(this);

        mRequestParam.setOnNetReturnListeners((result) -> {
            NetCtrl.getInstance().commonNetResult(result, (type) -> {
                DialogUtils.getInstance().disMissDialog();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    switchInfos = ResultUtils.getListBeanFromResult(result.getResultMap(), "data", DeviceInfo.class);
                    // A page of 1 to 19 devices is taken as the last page. For example, 12 devices
                    // turn load-more off, while 20 leave it on so the next pull requests page 2.
                    // An empty page also leaves it on.
                    if (switchInfos.size() > 0 && switchInfos.size() < 20) {
                        mRequestParam.setCanLoadMore(false);
                    } else {
                        mRequestParam.setCanLoadMore(true);
                    }

                    if (switchInfos.size() > 0) {
                        mRecycleView.setVisibility(View.VISIBLE);
                        rltLayout.setVisibility(View.INVISIBLE);
                        // Page 1 replaces both the adapter rows and myDeviceInfos, so the two stay
                        // index-aligned; later pages append to both.
                        if (mRecycleView.getPage() == 1) {
                            mDevicesListAdapter.clear();
                            myDeviceInfos.clear();
                        }
                        myDeviceInfos.addAll(switchInfos);
                        mDevicesListAdapter.addAll(switchInfos);

                        // The query covers only this page; the live state arrives later as a
                        // 300009 push.
                        getDeviceState(switchInfos);
                    } else if (mRecycleView.getPage() == 1) {
                        // An empty later page keeps the rows already loaded.
                        mDevicesListAdapter.clear();
                        mDevicesListAdapter.notifyDataSetChanged();
                        myDeviceInfos.clear();
                        if (mDevicesListAdapter.getAllData().size() == 0) {
                            rltLayout.setVisibility(View.VISIBLE);
                            mRecycleView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The push listener is added here and in onResume, and removed in onPause.
                    BaseContext.baseContext.addNotifyListener(this);
                } else {
                    UIUtils.showToast(type.getMessage());
                }

            });
        });

        mRecycleView.loadData(mRequestParam, mDevicesListAdapter, new GridLayoutManager(getActivity(), 2));
    }

    /**
     * Rebuilds the room tabs for the cached home: tab 0 is all devices, followed by one tab per
     * room in server order. Selecting tab 0 at the end fires onTabSelected, and that is what loads
     * the device list.
     */
    private void getListRoom() {
        myRoomInfoList.clear();
        NetCtrl.getInstance().getRoomList(TAG, Integer.parseInt(BaseContext.sharedPreferUtils.getString("home_id")), (result) -> {
            NetCtrl.getInstance().commonNetResult(result, (type) -> {
                if (type == Cfg.OperationResultType.SUCCESS) {
                    roomInfoList = ResultUtils.getListBeanFromResult(result.getResultMap(), "data", RoomInfoBean.class);
                    myRoomInfoList.clear();
                    myRoomInfoList.addAll(roomInfoList);
                    tabLayout.removeAllTabs();
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.addOnTabSelectedListener(this);
                    // Only a holder for the all-devices tab label; it is not added to
                    // myRoomInfoList, so tab p still maps to room p - 1.
                    RoomInfoBean allDevicesList = new RoomInfoBean();
                    if (isAdded()) {
                        allDevicesList.setRoom_name(
                                getResources().getString(R.string.all_devices));
                    }
                    tabLayout.addTab(tabLayout.newTab().setText(allDevicesList.getRoom_name()), 0);
                    for (RoomInfoBean roomInfo : myRoomInfoList) {
                        tabLayout.addTab(tabLayout.newTab().setText(roomInfo.getRoom_name()));
                    }
                    tabLayout.getTabAt(0).select();
                } else {
                    UIUtils.showToast(type.getMessage());
                }
            });
        });
    }


    /**
     * Publishes one status query (command 300009) that names each device with the status field
     * "online_status", on the topic data_from_app/<userId>_53. The msg_id is the current
     * millisecond count followed by a number from 10000 to 99999: with a count of 123456 and a
     * random value of 0.5, (0.5 * 9 + 1) * 10000 = 55000, so the msg_id is "12345655000".
     */
    private void getDeviceState(List<DeviceInfo> switchInfos) {
        long currentTimes = Calendar.getInstance().getTimeInMillis();
        String msgId = "" + currentTimes + (int) ((Math.random() * 9 + 1) * 10000);
        String timestamp = "" + currentTimes;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("msg_id", msgId);
        jsonObject.addProperty("command", 300009);
        jsonObject.addProperty("timestamp", timestamp);
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < switchInfos.size(); i++) {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("device_id", switchInfos.get(i).getDevice_id());
            jsonObject1.addProperty("status", "online_status");
            jsonArray.add(jsonObject1);
        }
        jsonObject.add("data", jsonArray);
        Logger.e("请求数据 ：" + jsonObject.toString());
        String appPublishTopic = "data_from_app/" + UserCtrl.getInstance().getUserId() + "_53";
        MediaControl.getInstance().sendMessageToTopic(appPublishTopic, jsonObject.toString());

    }

    /**
     * position indexes myDeviceInfos, which holds every loaded page in adapter order.
     */
    @Override
    public void onItemClick(View view, DevicesListAdapter.ViewName name, int position) {
        // The power button toggles the switch instead of opening a screen. An offline device ("0")
        // only shows a tip. Otherwise command 300013 is published with the inverse of the cached
        // value: "1" sends 0, and any other value sends 1. Classify ids 85 and 44 use the key
        // power_switch, and all others use power_switch_1. The cached switch is not changed here;
        // it changes when a 300014 push reaches onMessage.
        if (DevicesListAdapter.ViewName.EXECTEBUT == name) {
            if (myDeviceInfos.get(position).getOnline().equals("0")) {
                CustomToast.toast(getString(R.string.device_online_tips));
                return;
            }
            String powerSwitch = myDeviceInfos.get(position).getPower_switch();

            long currentTimes = Calendar.getInstance().getTimeInMillis();
            String msgId = "" + currentTimes + (int) ((Math.random() * 9 + 1) * 10000);
            String timestamp = "" + currentTimes;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("msg_id", msgId);
            jsonObject.addProperty("command", 300013);
            jsonObject.addProperty("device_id", myDeviceInfos.get(position).getDevice_id());
            jsonObject.addProperty("timestamp", timestamp);
            JsonObject jsonObject1 = new JsonObject();
            if (myDeviceInfos.get(position).getClassify_id() == 85
                    || myDeviceInfos.get(position).getClassify_id() == 44) {
                jsonObject1.addProperty("power_switch", powerSwitch.equals("1") ? 0 : 1);
            } else {
                jsonObject1.addProperty("power_switch_1", powerSwitch.equals("1") ? 0 : 1);
            }
            jsonObject.add("data", jsonObject1);
            Logger.e("请求数据 ：" + jsonObject.toString());
            String appPublishTopic = "data_from_app/" + UserCtrl.getInstance().getUserId() + "_53";
            MediaControl.getInstance().sendMessageToTopic(appPublishTopic, jsonObject.toString());
            return;
        }

        // Classify ids 26 and 50 open the live view, 62 opens the NVR screen, and any other id
        // opens the web control page, or the offline page when there is no template URL.
        DeviceInfo deviceInfo = myDeviceInfos.get(position);
        if ((26 == deviceInfo.getClassify_id()) || (50 == deviceInfo.getClassify_id())) {
            Intent liveIntent = new Intent(getActivity(), LiveActivity.class);
            // The extra depends only on whether the device id is in LinkSuccessList; the loop
            // repeats the same put. When the list is empty, the loop puts nothing and the extra is
            // absent.
            for (int i = 0; i < LinkSuccessList.size(); i++) {
                if (LinkSuccessList.contains(deviceInfo.getDevice_id())) {
                    liveIntent.putExtra("LINK_SUCCESS", true);
                } else {
                    liveIntent.putExtra("LINK_SUCCESS", false);
                }
            }
            liveIntent.putExtra("intent_data", deviceInfo);
            startActivity(liveIntent);
        } else if (62 == deviceInfo.getClassify_id()) {

            Intent nvrInfoIntent = new Intent(getActivity(), NVRInfoActivity.class);
            for (int i = 0; i < LinkSuccessList.size(); i++) {
                if (LinkSuccessList.contains(deviceInfo.getDevice_id())) {
                    nvrInfoIntent.putExtra("LINK_SUCCESS", true);
                } else {
                    nvrInfoIntent.putExtra("LINK_SUCCESS", false);
                }
            }
            // selectedList is a field reused across taps, so without this clear a second tap would
            // send 32 entries.
            selectedList.clear();
            // All 16 channels are passed as selected (0-based channel numbers).
            for (int i = 0; i < 16; i++) {
                selectedList.add(i);
            }
            nvrInfoIntent.putIntegerArrayListExtra("CHANNEL", selectedList);

            nvrInfoIntent.putExtra("intent_data", deviceInfo);
            startActivity(nvrInfoIntent);
        } else {
            // The offline page is started without the device data.
            if (TextUtils.isEmpty(deviceInfo.getTemplate_url())) {
                startActivity(new Intent(getActivity(), DevicesOffLineActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), DevicesControlWebActivity.class);
                intent.putExtra("intent_data", deviceInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // rl_manager is inside the home picker's layout, and initFmailydata attaches this listener
        // to it.
        switch (v.getId()) {
            case R.id.txt_add_devices:
                showPopWindow();
                break;
            // img_add_room opens room management for the cached home.
            case R.id.img_add_room:
                // No cached home (empty or 0) does not open room management.
                if (StringUtils.StringToInt(BaseContext.sharedPreferUtils.getString("home_id")) != 0) {
                    Intent mFamilyAddRoom = new Intent(getActivity(), FamilyRoomMangagerActivity.class);
                    mFamilyAddRoom.putExtra("home_id", BaseContext.sharedPreferUtils.getString("home_id"));
                    startActivity(mFamilyAddRoom);
                }
                break;
            case R.id.txt_nickname:
                initFmailydata();
                break;
            // Closes the home picker before opening family management.
            case R.id.rl_manager:
                popupWindow.dismiss();
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class));

                break;
            // The empty-state tip opens the same add-device screen as row 0 of the add popup.
            case R.id.txt_tips:
                startActivity(new Intent(getActivity(), DevicesListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new popup on each tap, dropped down under txtAddPop; being focusable and touchable
     * outside lets a tap elsewhere close it.
     */
    private void showPopWindow() {
        //开启窗口
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_window_item, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(txtAddPop, 0, 0);

        // One row map per index of the parallel arrays, keyed by the names the adapter binds to
        // views.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < listContent.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("listPic", listPic[i]);
            map.put("listContent", listContent[i]);
            list.add(map);
        }
        ListView listView = (ListView) popView.findViewById(R.id.list);
        listView.setAdapter(new HomeAdapterPop(getContext(), list, R.layout.layout_window,
                new String[]{"listPic", "listContent"}, new int[]{R.id.home_item_img, R.id.txt_item_pop}));
        //给listView设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Row positions follow listContent: 0 is add device and 1 is scan. Both check
                // getActivity() because the fragment may be detached by the time a row is tapped.
                switch (position) {
                    case 0:
                        popupWindow.dismiss();
                        if (getActivity() != null) {
                            intent = new Intent();
                            intent.setClass(getActivity(), DevicesListActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        popupWindow.dismiss();
                        if (getActivity() != null) {
                            intent = new Intent();
                            intent.setClass(getActivity(), ScanActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }

        });
    }


    /**
     * Home picker: lists homeInfoBeans from the last getHomeList reply under the home name, with a
     * family management entry that onClick handles.
     */
    private void initFmailydata() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_list, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(txtNickName, 0, 0);

        ListView listView = (ListView) popView.findViewById(R.id.list);
        RelativeLayout txtFamilyManager = (RelativeLayout) popView.findViewById(R.id.rl_manager);
        txtFamilyManager.setOnClickListener(this);

        final FamilyDataAdapter familyDataAdapter = new FamilyDataAdapter(homeInfoBeans);
        listView.setAdapter(familyDataAdapter);
        familyDataAdapter.setCurrentItem(StringUtils.StringToInt(BaseContext.sharedPreferUtils.getString("home_id")));
        //给listView设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with home_id 0 are ignored. Picking a home stores its id and own flag,
                // toggles the add button and rebuilds the room tabs, whose tab 0 reloads the
                // devices. It then broadcasts "Home_Refesh" with the home name for other
                // listeners.
                if (homeInfoBeans.get(position).getHome_id() != 0) {
                    familyDataAdapter.setCurrentItem(position);
                    txtNickName.setText(homeInfoBeans.get(position).home_name);
                    familyDataAdapter.notifyDataSetChanged();
                    BaseContext.sharedPreferUtils.putString("home_id", "" + homeInfoBeans.get(position).home_id);
                    BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(position).own == 1);
                    viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(position).own == 1);
                    //获取房间列表
                    getListRoom();
                    popupWindow.dismiss();
                    NetEntity<String> netEntity = new NetEntity<>();
                    netEntity.setTaskId("Home_Refesh");
                    netEntity.setResultString(homeInfoBeans.get(position).home_name);
                    BaseContext.baseContext.sendBroadcast(netEntity);
                }
            }
        });
    }

    /**
     * Handles device pushes: the JSON is turned into a map and dispatched on its command value. A
     * JSONException is only logged, so a malformed message changes nothing.
     */
    @Override
    public void onMessage(String message) {
        Logger.e("DeviceFragment收到设备的推送消息: " + message);
        if (StringUtils.isEmpty(message)) {
            return;
        }
        try {
            Map<String, Object> topicMap = JsonUtils.jsonToMap(message);
            int command = (int) ResultUtils.getFromResult(topicMap, "command");
            switch (command) {
                // A single device's online change. On "1", each matching device of classify 26 or
                // 62 is linked again. On "0" or "3", the id is dropped from both link lists, so
                // the next "1" or a linkDevice pass starts a new link.
                case 300007:
                    Map<String, Object> dataMap = ResultUtils.getMapFromResult(topicMap, "data");
                    String status = ResultUtils.getStringFromResult(dataMap, "online_status");
                    String deviceId = ResultUtils.getStringFromResult(topicMap, "device_id");
                    changeSmartStatus(deviceId, "", status);
                    if (null != deviceId && null != status && status.equals("1")) {
                        for (int i = 0; i < myDeviceInfos.size(); i++) {
                            if (myDeviceInfos.get(i).getDevice_id().equals(deviceId)
                                    && (myDeviceInfos.get(i).getClassify_id() == 26 || myDeviceInfos.get(i).getClassify_id() == 62)) {
                                Logger.e("设备上线了去预打洞！");
                                LinkDevice(myDeviceInfos.get(i));
                            } else {
                                changeSmartStatus(deviceId, "", status);
                            }
                        }
                    } else if (null != deviceId && null != status && status.equals("0")) {
                        removeDeviceId(deviceId);
                    } else if (null != deviceId && null != status && status.equals("3")) {
                        removeDeviceId(deviceId);
                    }
                    break;
                // Reply to getDeviceState: each entry updates online state and power, preferring
                // power_switch_1 over power_switch when both are present. Links are then started
                // for the whole of myDeviceInfos, not just this batch.
                case 300009:
                    ArrayList<Map<String, Object>> dataList = ResultUtils.getListFromResult(topicMap, "data");
                    if ((null != dataList) && (dataList.size() > 0)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            String mDeviceId = ResultUtils.getStringFromResult(dataList.get(i), "device_id");
                            String mStatus = ResultUtils.getStringFromResult(dataList.get(i), "online_status");
                            String switch1 = ResultUtils.getStringFromResult(dataList.get(i), "power_switch_1");
                            String onOff_1 = ResultUtils.getStringFromResult(dataList.get(i), "power_switch");
                            if (!StringUtils.isEmpty(switch1)) {
                                changeSmartStatus(mDeviceId, switch1, mStatus);
                            } else if (!StringUtils.isEmpty(onOff_1)) {
                                changeSmartStatus(mDeviceId, onOff_1, mStatus);
                            } else {
                                changeSmartStatus(mDeviceId, "", mStatus);
                            }
                        }
                    }
                    linkDevice(myDeviceInfos);
                    break;
                case 300013:
                    // Reply to a power toggle; only code "-1" is reported to the user, and other
                    // codes are ignored.
                    String code = ResultUtils.getStringFromResult(topicMap, "code");
                    if (code.equals("-1")) {
                        CustomToast.toast(getString(R.string.operation_failure));
                    }
                    break;

                case 300014:
                    // Power report: the online state is passed as "", which changeSmartStatus
                    // treats as "leave unchanged".
                    String deviceId1 = (String) topicMap.get("device_id");
                    Map<String, Object> dataMap1 = ResultUtils.getMapFromResult(topicMap, "data");
                    String switch1_1 = ResultUtils.getStringFromResult(dataMap1, "power_switch_1");
                    String onOff_2 = ResultUtils.getStringFromResult(dataMap1, "power_switch");
                    if (!StringUtils.isEmpty(switch1_1)) {
                        changeSmartStatus(deviceId1, switch1_1, "");
                    } else if (!StringUtils.isEmpty(onOff_2)) {
                        changeSmartStatus(deviceId1, onOff_2, "");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a link, on a background thread, for each device that is online ("1"), has classify 26
     * or 62 and is not yet in LinkSuccessList. Both branches below come to that same test.
     */
    private void linkDevice(List<DeviceInfo> datas) {
        if (null == datas || datas.isEmpty()) {
            return;
        }
        // The loop reads a copy, since the UI thread changes the device list meanwhile.
        List<DeviceInfo> devices = new ArrayList<>(datas);
        BackgroundThread.post(() -> {
            for (int i = 0; i < devices.size(); i++) {
                DeviceInfo device = devices.get(i);
                if (!StringUtils.isEmpty(device.getOnline())
                        && device.getOnline().equals("1")
                        && (device.getClassify_id() == 26 || device.getClassify_id() == 62)) {
                    if (LinkSuccessList.size() == 0) {
                        //初始进入页面时候 没有打洞成功的设备 就调用打洞
                        LinkDevice(device);
                        Logger.e("当前设备没有打洞过" + device.getDevice_id());
                    } else {
                        if (!LinkSuccessList.contains(device.getDevice_id())) {
                            Logger.e("当前设备不在打洞成功集合里" + device.getDevice_id());
                            LinkDevice(device);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks LinkCtrl to link the device over the app topic app/<userId>_47 and the device topic
     * dev/<deviceId>. The result comes back through success or fail on this fragment.
     */
    private void LinkDevice(DeviceInfo deviceInfo) {
        String appSubTopic = "app/" + UserCtrl.getInstance().getUserId() + "_47";
        String devSubTopic = "dev/" + deviceInfo.getDevice_id();
        LinkCtrl.getInstance().linkDevice(deviceInfo.getDevice_id(), appSubTopic, devSubTopic, this);
    }

    /**
     * 更新设备的在线状态和开关状态，参数为空时不改
     */
    private void changeSmartStatus(String deviceId, String powerSwitch, String online) {
        // Only entries in myDeviceInfos matching deviceId are changed; unknown ids just cause a
        // redraw.
        for (DeviceInfo deviceInfo : myDeviceInfos) {
            if (deviceInfo.getDevice_id().equals(deviceId)) {
                if (!TextUtils.isEmpty(online)) {
                    deviceInfo.setOnline(online);
                }
                if (!TextUtils.isEmpty(powerSwitch)) {
                    deviceInfo.setPower_switch(powerSwitch);
                }
            }
        }
        // The adapter is null until the first getDevicesList call, so pushes that arrive earlier
        // update myDeviceInfos only. Matching uses getDevice_id().equals, so every loaded device
        // needs a non-null id.
        if (mDevicesListAdapter != null) {
            mDevicesListAdapter.setDataList(myDeviceInfos);
            mDevicesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forgets any link result for the device, so linkDevice and the online push treat it as not
     * linked.
     */
    private void removeDeviceId(String deviceId) {
        for (int j = 0; j < LinkSuccessList.size(); j++) {
            if (LinkSuccessList.get(j).equals(deviceId)) {
                LinkSuccessList.remove(deviceId);
            }
        }
        for (int j = 0; j < LinkFailList.size(); j++) {
            if (LinkFailList.get(j).equals(deviceId)) {
                LinkFailList.remove(deviceId);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the selected tab gets this custom view, and onTabUnselected removes it.
        // applyDimension with COMPLEX_UNIT_PX returns 20 unchanged, so the text is 20sp.
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20,
                        getResources().getDisplayMetrics()));
        textView.setTextColor(getResources().getColor(R.color.colorBlack_33));
        textView.setText(tab.getText());
        tab.setCustomView(textView);
        // Tab 0 shows the whole home; tab p > 0 shows room p - 1, so tab 2 loads
        // myRoomInfoList.get(1).
        if (tab.getPosition() == 0) {
            mRoom_id = -1;
            // Hidden or detached fragments skip the load but still update mRoom_id; their rows stay
            // as loaded, and the loading dialog of a home reload closes.
            if (!isHidden() && isAdded()) {
                myDeviceInfos.clear();
                getDevicesList(BaseContext.sharedPreferUtils.getString("home_id"), "");
            } else {
                DialogUtils.getInstance().disMissDialog();
            }
        } else if (null != myRoomInfoList && myRoomInfoList.size() > 0) {
            RoomInfoBean roomInfo = myRoomInfoList.get(tab.getPosition() - 1);
            if (!TextUtils.isEmpty(String.valueOf(roomInfo.getRoom_id()))) {
                // Unlike tab 0, the list is cleared and mRoom_id is set even when the load below
                // is skipped.
                myDeviceInfos.clear();
                mRoom_id = roomInfo.getRoom_id();
                if (!isHidden() && isAdded()) {
                    getDevicesList(BaseContext.sharedPreferUtils.getString("home_id"), String.valueOf(roomInfo.getRoom_id()));
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Returns the tab to its default text so only the selected tab keeps the custom styling.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void success(LinkInfo linkInfo) {
        // Called by LinkCtrl for links started in LinkDevice.
        Logger.e("预打洞成功  " + linkInfo.getDeviceId());
        String connectDeviceId = linkInfo.getDeviceId();
        //打洞成功移除失败集合里的当前设备 （当一个设备交替成功失败时）
        if (LinkSuccessList.contains(connectDeviceId)) {
            return;
        }
        LinkSuccessList.add(connectDeviceId);
        Logger.e("打洞成功的数量=  " + LinkSuccessList.size());
        for (int j = 0; j < LinkFailList.size(); j++) {
            if (LinkFailList.get(j).equals(connectDeviceId)) {
                LinkFailList.remove(connectDeviceId);
            }
        }
    }

    @Override
    public void fail(long errorCode, String connectDeviceId) {
        // Called by LinkCtrl with the error code and the device id of a failed link.
        Logger.e(errorCode + "预打洞失败  " + connectDeviceId);
        if (LinkFailList.contains(connectDeviceId)) {
            return;
        }
        LinkFailList.add(connectDeviceId);
        Logger.e("打洞失败的数量=  " + LinkFailList.size());
        //打洞失败 移除成功集合里的当前设备 （当一个设备交替成功失败时）
        for (int j = 0; j < LinkSuccessList.size(); j++) {
            if (LinkSuccessList.get(j).equals(connectDeviceId)) {
                LinkSuccessList.remove(connectDeviceId);
            }
        }
    }

    @Override
    public void onDateReceiver(NetEntity netEntity) {
        super.onDateReceiver(netEntity);
        if ("Devices_Refesh".equals(netEntity.getTaskId())) {
            if (!TextUtils.isEmpty(netEntity.getResultString())) {
                txtNickName.setText(netEntity.getResultString());
            }
            getListRoom();
            getDevicesList(BaseContext.sharedPreferUtils.getString("home_id"), "");

        } else if ("linkSuccess".equals(netEntity.getTaskId())) {
            String stringDeviceId = netEntity.getResultString();
            if (netEntity.isCacheData()) {
                if (!LinkSuccessList.contains(stringDeviceId)) {
                    LinkSuccessList.add(stringDeviceId);
                }
            } else {
                if (!LinkFailList.contains(stringDeviceId)) {
                    LinkFailList.add(stringDeviceId);
                }
            }
        } else if ("NetWorkStateSucc".equals(netEntity.getTaskId())) {
            getHomeList();
        } else if ("APP_Refesh".equals(netEntity.getTaskId())) {
            getHomeList();
        } else if ("list_refresh".equals(netEntity.getTaskId())) {
            if (mRoom_id != -1) {
                getDevicesList(BaseContext.sharedPreferUtils.getString("home_id"), mRoom_id+"");
            } else {
                getDevicesList(BaseContext.sharedPreferUtils.getString("home_id"), "");
            }
        }
    }

    /**
     * Sends two independent QWeather requests with the "lon,lat" string, in simplified Chinese
     * with metric units. Errors and non-OK codes are only logged, so the header keeps its previous
     * text.
     */
    public void getWeather(String location) {

        QWeather.getWeatherNow(getActivity(), location, Lang.ZH_HANS, Unit.METRIC, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.e("getWeather onError: " + throwable);
            }

            @Override
            public void onSuccess(WeatherNowBean weatherBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherBean.getCode())) {
                    WeatherNowBean.NowBaseBean now = weatherBean.getNow();
                    String text = now.getText();
                    String humidity = now.getHumidity();
                    String temp = now.getTemp();

                    // For example, temp "23" and humidity "60" are shown as "23℃" and "60%".
                    viewHolder.setText(R.id.tv_temperature, temp + "℃");
                    viewHolder.setText(R.id.tv_humidity, humidity + "%");
                    viewHolder.setText(R.id.tv_weather, text);
                } else {
                    Logger.e("failed code: " + Code.toEnum(weatherBean.getCode()));
                }
            }
        });

        QWeather.getAirNow(getActivity(), location, Lang.ZH_HANS, new QWeather.OnResultAirNowListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.e("getWeather onError: " + throwable);
            }

            @Override
            public void onSuccess(AirNowBean bean) {
                if (Code.OK.getCode().equalsIgnoreCase(bean.getCode())) {
                    // The air quality field shows the category text as returned, with no mapping.
                    String category = bean.getNow().getCategory();
                    viewHolder.setText(R.id.tv_air_quality,  category);
                } else {
                    Logger.e("failed code: " + Code.toEnum(bean.getCode()));
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        BaseContext.baseContext.addNotifyListener(this);
    }

    /**
     * Pairs with addNotifyListener in onResume, so pushes are not handled while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        BaseContext.baseContext.removeNotifyListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegister) {
            BaseContext.appContext.unregisterLocalReceiver(mReceiver);
            isReceiverRegister = false;
        }
    }
}
