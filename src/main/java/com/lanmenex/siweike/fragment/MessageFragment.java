/*
 * Message tab fragment that shows event messages in a paged pull-to-refresh list. initRv sets up
 * one paged request and an adapter with two row types. Each server page returns day groups, which
 * the return listener flattens into one header row per day followed by one row per message. The
 * list reloads when the tab is shown again, when the network recovers, on an Info_Refresh
 * broadcast, and when the detail screen returns OK. A device-notification listener is registered
 * in onResume and removed in onPause, and it only logs what it receives.
 */
package com.lanmenex.siweike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.worthcloud.net.ResultUtils;
import com.worthcloud.util.LogUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.MsgSettingActivity;
import com.lanmenex.siweike.adapter.MessageAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.camera.view.EmptyLayout;
import com.lanmenex.siweike.camera.view.MultiItemTypeSupport;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.widget.CommonNavBar;
import com.lanmenex.siweike.widget.universallist.bean.RequestParam;
import com.lanmenex.siweike.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener, NotifyService.OnNotifyListener {
    public static final String TAG = "MessageFragment";
    /**
     * Request code checked in onActivityResult; a result for it with RESULT_OK refreshes the list.
     */
    private static final int REQ_MSG_DETAL = 1;
    private UniversalRVWithPullToRefresh mUniversalListView;
    private MessageAdapter messageAdapter;
    private RequestParam requestParam;
    protected CommonNavBar navBar;

    public MessageFragment() {

    }

    public static MessageFragment newInstance() {

        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // The host must be a HomeActivity, because the activity is cast to it to reset the system
        // UI.
        if(getActivity() !=null){
            ((HomeActivity)getActivity()).setSystemUi();
        }
        navBar = (CommonNavBar) viewHolder.getView(R.id.CommonNavBar);
        navBar.setWhiteIcon(0,R.mipmap.nav_btn_set_b_n, getString(R.string.msg_center));
        // Only the first right icon reacts, and it opens MsgSettingActivity.
        navBar.setOnNavBarClick(type -> {
            if(type == CommonNavBar.ClickType.RIGHT_FIRST){
               viewHolder.intent(MessageFragment.this, MsgSettingActivity.class);
            }
        });
        mUniversalListView = (UniversalRVWithPullToRefresh) viewHolder.getView(R.id.recycle_view);
        initRv();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so device notifications arrive only while the
        // fragment is resumed.
        BaseContext.baseContext.addNotifyListener(this);
    }

    private void initRv() {
        mUniversalListView.setISFirstDeal(false);
        mUniversalListView.isCustomData(true);
        // Rows are maps tagged by mIsHead: 1 for a day header, 2 for a message row.
        // getItemViewType unboxes that tag, so every row must carry it. getLayoutId returns the
        // header layout for 1 and the item layout otherwise.
        messageAdapter = new MessageAdapter(getActivity(), new MultiItemTypeSupport<Map<String, Object>>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, Map<String, Object> item) {
                return (int) item.get("mIsHead");
            }

            @Override
            public int getLayoutId(int position) {
                return position == 1 ? R.layout.msg_head_lay : R.layout.msg_item_lay;
            }
        });

        // The loading dialog opened here is closed at the top of the return listener, before the
        // result is checked.
        DialogUtils.getInstance().showLoading(this.getActivity());
        requestParam = new RequestParam();
        requestParam.setEmptyLayout(EmptyLayout.EmptyType.NO_MSG);
        requestParam.setUrl(NetCtrl.getInstance().GET_EVEN_MSG);
        requestParam.setParam(NetCtrl.getInstance().getMessageList(null,null,null,null));
        // The server's list is read from the evens key, and pages are requested through the page
        // key.
        requestParam.setListKeys("evens");
        requestParam.setTaskId(TAG);
        requestParam.setCanLoadMore(true);
        requestParam.setPageKey("page");
        requestParam.setOnNetReturnListeners(netEntity -> {
            DialogUtils.getInstance().disMissDialog();
            NetCtrl.getInstance().commonNetResult(netEntity, type -> {
                List msgs = ResultUtils.getListFromResult(netEntity.getResultMap(), "evens");
                // The count is of day groups, not messages. For example, 37 groups or an empty
                // page end paging, while 200 groups keep load-more on.
                if (msgs.size() < 200) {
                    requestParam.setCanLoadMore(false);
                } else {
                    requestParam.setCanLoadMore(true);
                }
                // Page 1 is a refresh, so old rows are dropped before the new ones are
                // appended.
                if(mUniversalListView.getPage() == 1){
                    messageAdapter.clear();
                }
                // Flattening example: two groups with 3 and 1 messages give a header, 3 items, a
                // header and 1 item, six rows in all, appended in server order.
                if (msgs.size()>0){
                    List<Map<String, Object>> mListData = new ArrayList<>();
                    for (int i=0;i<msgs.size();i++){
                        // Each group's msgs list supplies even_msg, device_name and hour_minute
                        // for each row; the header takes the group's date.
                        List msgsDetailList = ResultUtils.getListFromResult((Map<String,Object>)msgs.get(i),"msgs");
                        Map<String, Object> mapHead = new HashMap<>();
                        mapHead.put("mIsHead", 1);
                        mapHead.put("date", ((Map<String, Object>) msgs.get(i)).get("date"));
                        mListData.add(mapHead);
                        for(int j=0;j<msgsDetailList.size();j++){
                            String evenMSg = ResultUtils.getStringFromResult(((Map<String, Object>) msgsDetailList.get(j)),"even_msg");
                            String deviceName = ResultUtils.getStringFromResult(((Map<String, Object>) msgsDetailList.get(j)),"device_name");
                            String date =  ResultUtils.getStringFromResult(((Map<String, Object>) msgsDetailList.get(j)),"hour_minute");
                            Map<String, Object> map = new HashMap<>();
                            map.put("mIsHead", 2);
                            map.put("even_msg", evenMSg);
                            map.put("device_name", deviceName);
                            map.put("hour_minute", date);
                            mListData.add(map);
                        }
                    }
                    messageAdapter.addAll(mListData);
                }
            });
        });
        mUniversalListView.loadData(requestParam, messageAdapter);
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(getActivity() !=null){
                ((HomeActivity)getActivity()).setSystemUi();
            }
            if(mUniversalListView!=null){
                // The list reloads each time the tab becomes visible again; the null check covers
                // a show before init has run.
                mUniversalListView.setRefresh();
            }
        }
    }

    @Override
    public void onDateReceiver(NetEntity msg) {
        super.onDateReceiver(msg);
        if ("NetWorkStateSucc".equals(msg.getTaskId())) {
            LogUtils.info("NET_WORK_STATE_SUCCES");
            // Network recovery reloads the list without the loading dialog; Info_Refresh below
            // shows the dialog first, and the return listener dismisses it.
            mUniversalListView.setRefresh();
        } else if ("NetWorkStateFail".equals(msg.getTaskId())) {
            LogUtils.info("NET_WORK_STATE_FAIL");
        }else if ("Info_Refresh".equals(msg.getTaskId())){
            DialogUtils.getInstance().showLoading(getActivity());
            mUniversalListView.setRefresh();
        }
    }

    @Override
    public void onMessage(String message) {
        // Device notifications are only logged; the list does not change.
        Logger.e("消息模块收到设备消息="+message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQ_MSG_DETAL:
                if (mUniversalListView != null) {
                   mUniversalListView.setRefresh();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseContext.baseContext.removeNotifyListener(this);
    }
}
