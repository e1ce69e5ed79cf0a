/*
 * Home tab fragment that builds a fixed six-entry scene grid and a one-item news list, and lets
 * the user pick the current home from a list fetched over the network each time the fragment
 * resumes. The chosen home is kept in shared preferences under home_id and home_own. The title
 * text, the add button's visibility and those keys are set together in the fetch callback and in
 * the home picker, while a Home_Refesh broadcast updates only the title. Two drop-down popups
 * share the popupWindow field: one under the add button with device, scene and scan entries, and
 * one under the title listing homes. Picking a home also broadcasts Devices_Refesh with the home
 * name.
 */
package com.lanmenex.siweike.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.BrowserActivity;
import com.lanmenex.siweike.activity.DevicesListActivity;
import com.lanmenex.siweike.activity.ScanActivity;
import com.lanmenex.siweike.adapter.FamilyDataAdapter;
import com.lanmenex.siweike.adapter.HomeNewsAdapter;
import com.lanmenex.siweike.adapter.HomeSceneAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.bean.HomeInfoBean;
import com.lanmenex.siweike.bean.HomeSceneInfo;
import com.lanmenex.siweike.bean.MsgBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.camera.activity.LiveActivity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.RecycleItemDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the add button and the title, and receives item clicks from the
 * news and scene adapters.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeNewsAdapter.onClickListener,
        HomeSceneAdapter.onSceneClickListener {
    public static final String TAG = "HomeFragment";
    @BindView(R.id.home_title_bar)
    RelativeLayout relBar;
    @BindView(R.id.txt_add_devices)
    RelativeLayout txtAddPop;
    @BindView(R.id.txt_nickname)
    TextView txtNickName;
    @BindView(R.id.rlt_tmp)
    RelativeLayout relativeLayout;
    @BindView(R.id.txt_tmp)
    TextView txtTmp;
    @BindView(R.id.txt_context_tmp)
    TextView txtContext;
    @BindView(R.id.scene_add)
    RecyclerView recycleScene;
    @BindView(R.id.news)
    RecyclerView recyclerNews;
    /**
     * Reassigned each time either popup is built; the item handlers dismiss whatever popup this
     * points to at click time.
     */
    private PopupWindow popupWindow;
    /**
     * Parallel arrays: index i of listPic and listContent form popup row i, so both keep the same
     * length of 3. The strings are read from ProjectContext.appContext while the fragment is
     * constructed, so that context must already be set.
     */
    private int[] listPic = {R.mipmap.home_icon_addequip, R.mipmap.home_icon_creat, R.mipmap.home_icon_scan};
    private String[] listContent = {ProjectContext.appContext.getResources().getString(R.string.add_devices), ProjectContext.appContext.getResources().getString(R.string.creat_scene), ProjectContext.appContext.getResources().getString(R.string.scan)};

    /**
     * Six icons and six names, read in pairs by initSceneView; its loop bound of 6 relies on both
     * arrays having at least six entries.
     */
    private int[] listScencPic = {R.mipmap.home_scene_icon_sleep, R.mipmap.home_scene_icon_back, R.mipmap.home_scene_icon_leave, R.mipmap.home_scene_icon_getup, R.mipmap.home_scene_icon_fun, R.mipmap.home_scene_icon_more};
    private String[] listScencName = {ProjectContext.appContext.getResources().getString(R.string.sleep), ProjectContext.appContext.getResources().getString(R.string.home_back), ProjectContext.appContext.getResources().getString(R.string.home_left),
            ProjectContext.appContext.getResources().getString(R.string.get_up), ProjectContext.appContext.getResources().getString(R.string.ktv), ProjectContext.appContext.getResources().getString(R.string.more)};
    /**
     * Starts empty and is replaced by each successful fetch; the home picker shows whatever list
     * this holds when it opens.
     */
    private List<HomeInfoBean> homeInfoBeans = new ArrayList<>();
    private FamilyDataAdapter familyDataAdapter;

    public HomeFragment() {

    }

    /**
     * The arguments are an empty Bundle and nothing here reads them.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        initSceneView();
        initNewsView();
        // Both clicks land in onClick, which branches on the view id.
        txtAddPop.setOnClickListener(this);
        txtNickName.setOnClickListener(this);
    }

    private void initSceneView() {
        List<HomeSceneInfo> homeSceneInfos = new ArrayList<>();
        // Builds one HomeSceneInfo for each index from 0 to 5; with the 3 grid columns set below,
        // the six scenes fill two rows.
        for (int i = 0; i < 6; i++) {
            HomeSceneInfo homeSceneInfo = new HomeSceneInfo();
            homeSceneInfo.setImageView(listScencPic[i]);
            homeSceneInfo.setTxtSceneName(listScencName[i]);
            homeSceneInfos.add(homeSceneInfo);
        }

        // Scene clicks come back to onSceneItemClick.
        HomeSceneAdapter homeSceneAdapter = new HomeSceneAdapter(homeSceneInfos, getActivity());
        homeSceneAdapter.setOnSceneClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recycleScene.setLayoutManager(gridLayoutManager);
        recycleScene.setAdapter(homeSceneAdapter);
    }

    private void initNewsView() {
        List<MsgBean> msgBeanList = new ArrayList<>();
        // The news list holds a single fixed item; clicking it reaches onItemClick, which ignores
        // the position.
        MsgBean msgBean = new MsgBean();
        msgBean.setMsgType(getString(R.string.good_life));
        msgBean.setMsgName(getString(R.string.smart_life_is_begin));
        msgBeanList.add(msgBean);
        HomeNewsAdapter homeNewsAdapter = new HomeNewsAdapter(msgBeanList);
        // addItemDecoration adds a divider rather than replacing one, so running this method again
        // would stack dividers.
        recyclerNews.addItemDecoration(new RecycleItemDivider(R.color.colorBlack_20));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerNews.setLayoutManager(mLayoutManager);
        recyclerNews.setAdapter(homeNewsAdapter);
        homeNewsAdapter.setOnClickListener(this);
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.txt_add_devices:
                showPopWindow();
                break;
            case R.id.txt_nickname:
                initFamilydata();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume resyncs the title, the stored home and the add button's
        // visibility whenever the user returns to this fragment.
        gethomeList();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the article URL from resources in BrowserActivity; the same extras are sent
        // whatever position was clicked.
        Intent intent = new Intent(getActivity(),BrowserActivity.class);
        intent.putExtra("profile",getString(R.string.article_url));
        intent.putExtra("name",getString(R.string.good_life));
        intent.putExtra("reset_wifi",true);
        startActivity(intent);
    }

    @Override
    public void onSceneItemClick(int position) {
       // Every scene, including the last, opens LiveActivity; the position is not used.
       startActivity(new Intent(getActivity(), LiveActivity.class));
    }

    /**
     * SimpleAdapter binds each row map by key: the Integer under listPic becomes the image
     * resource of home_item_img, and the String under listContent becomes the text of
     * txt_item_pop. The subclass adds nothing beyond a private constructor.
     */
    private static class HomeAdapterPop extends SimpleAdapter {

        private HomeAdapterPop(Context context, List<? extends Map<String, ?>> data, @LayoutRes int resource, String[] from, @IdRes int[] to) {
            super(context, data, resource, from, to);
        }
    }

    private void showPopWindow() {

        View conentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_window_item, null);
        popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set, focus taken and outside touches enabled, touching outside the
        // popup or pressing back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is shown before its list gets an adapter; the rows appear once setAdapter runs
        // below.
        popupWindow.showAsDropDown(txtAddPop, 0, 0);

        List<Map<String, Object>> mapList = new ArrayList<>();
        // The loop runs over listContent.length (3) and reads listPic at the same index.
        for (int i = 0; i < listContent.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("listPic", listPic[i]);
            map.put("listContent", listContent[i]);
            mapList.add(map);
        }

        ListView listView = (ListView) conentView.findViewById(R.id.list);
        HomeAdapterPop homeAdapterPop = new HomeAdapterPop(getContext(), mapList,
                R.layout.layout_window, new String[]{"listPic", "listContent"},
                new int[]{R.id.home_item_img, R.id.txt_item_pop});

        listView.setAdapter(homeAdapterPop);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order: 0 opens the device list, 1 only shows the
                // look_forward toast and 2 opens the scanner. Each branch dismisses the popup
                // first.
                if (position == 0) {
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DevicesListActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    popupWindow.dismiss();
                    UIUtils.showToast(R.string.look_forward);
                } else if (position == 2) {
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    private void gethomeList() {
        // Both callbacks pass the server reply through commonNetResult, which reports a result
        // type; only SUCCESS touches the home list.
        NetCtrl.getInstance().getHomeList(TAG, homeListEntity -> {
            NetCtrl.getInstance().commonNetResult(homeListEntity, type -> {
                if (type == Cfg.OperationResultType.SUCCESS) {
                    // This replaces the list reference; an already open home picker keeps the
                    // adapter built on the previous list, and its clicks index that list.
                    homeInfoBeans = ResultUtils.getListBeanFromResult(homeListEntity.getResultMap(), "data", HomeInfoBean.class);
                    // An empty result leaves the title and the stored home as they were.
                    if (homeInfoBeans.size() > 0) {
                        // With no home stored yet, the first home becomes current. Example: homes
                        // [A(id 5, own 1), B(id 9, own 0)] with nothing stored give home_id "5"
                        // and home_own true, and the add button is shown.
                        if (TextUtils.isEmpty(BaseContext.sharedPreferUtils.getString("home_id"))) {
                            txtNickName.setText(homeInfoBeans.get(0).home_name);
                            BaseContext.sharedPreferUtils.putString("home_id", homeInfoBeans.get(0).home_id + "");
                            BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(0).own == 1 ? true : false);
                            // Only own == 1 counts as owner, and the add button is visible only
                            // for owners.
                            viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(0).own == 1 ? true : false);
                        } else {
                            // With a home already stored, the loop finds the entry whose id equals
                            // it and resyncs name, ownership and button from that entry. If no
                            // entry matches, nothing is updated. The stored id is parsed as a
                            // decimal int, which holds for values written here as home_id + "".
                            for (int i = 0; i < homeInfoBeans.size(); i++) {
                                if (Integer.parseInt(BaseContext.sharedPreferUtils.getString("home_id")) == homeInfoBeans.get(i).home_id) {
                                    txtNickName.setText(homeInfoBeans.get(i).home_name);
                                    BaseContext.sharedPreferUtils.putString("home_id", homeInfoBeans.get(i).home_id + "");
                                    BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(i).own == 1 ? true : false);
                                    viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(i).own == 1 ? true : false);
                                }
                            }
                        }
                    }
                } else {
                    // On failure the message carried by the result type is shown, and the state
                    // stays unchanged.
                    UIUtils.showToast(type.getMessage());
                }
            });
        });
    }

    private void initFamilydata() {
        // Builds a full-width drop-down under the title that lists the homes.
        View conentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_list, null);
        popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(txtNickName, 0, 0);

        ListView listView = (ListView) conentView.findViewById(R.id.list);
        // The adapter gets the list from the last successful fetch; before any fetch it is empty.
        // The click handler indexes this same list, even after a later fetch replaces the field.
        final List<HomeInfoBean> homeInfoBeans = this.homeInfoBeans;
        familyDataAdapter = new FamilyDataAdapter(homeInfoBeans);
        listView.setAdapter(familyDataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose home_id is 0 are ignored: nothing is selected and the popup stays
                // open.
                if (homeInfoBeans.get(position).getHome_id() != 0) {
                    // The row is marked by home id rather than by position.
                    familyDataAdapter.setCurrentItem(homeInfoBeans.get(position).getHome_id());
                    familyDataAdapter.notifyDataSetChanged();
                    txtNickName.setText(homeInfoBeans.get(position).home_name);
                    // Stores the pick under the same keys gethomeList reads, so the next resume
                    // keeps this home instead of falling back to the first.
                    BaseContext.sharedPreferUtils.putString("home_id", homeInfoBeans.get(position).home_id + "");
                    BaseContext.sharedPreferUtils.putBoolean("home_own", homeInfoBeans.get(position).own == 1 ? true : false);
                    viewHolder.setVisible(R.id.txt_add_devices, homeInfoBeans.get(position).own == 1 ? true : false);
                    popupWindow.dismiss();
                    // Broadcasts Devices_Refesh with the home name for other listeners; this
                    // fragment itself handles only Home_Refesh.
                    NetEntity msg = new NetEntity<>();
                    msg.setTaskId("Devices_Refesh");
                    msg.setResultString(homeInfoBeans.get(position).home_name);
                    BaseContext.baseContext.sendBroadcast(msg);
                }
            }
        });
    }

    @Override
    public void onDateReceiver(NetEntity msg) {
        super.onDateReceiver(msg);
        // Only the title changes here; the stored home_id and the button's visibility wait for the
        // next fetch or pick.
        if ("Home_Refesh".equals(msg.getTaskId())) {
            txtNickName.setText(msg.getResultString());
        }
    }
}
