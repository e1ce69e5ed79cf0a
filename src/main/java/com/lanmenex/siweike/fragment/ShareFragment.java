/*
 * Lists devices this account has shared, grouped by recipient: each ShareListBean becomes a header
 * row followed by one row per entry in its getDevices(). init requests the list once. On SUCCESS
 * it parses the "data" array, shows or hides the empty-state text, and installs an anonymous
 * GroupRecyclerAdapter. Tapping a device row opens ShareDetailActivity with that device's id.
 * onResume shows the empty text while no successful reply has been stored.
 */
package com.lanmenex.siweike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.Interface.OnChildClickListener;
import com.lanmenex.siweike.activity.ShareDetailActivity;
import com.lanmenex.siweike.adapter.GroupRecyclerAdapter;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.bean.ShareListBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.view.MemberViewHolder;
import com.lanmenex.siweike.view.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享设备
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG=ShareFragment.class.getSimpleName();
    @BindView(R.id.recycler_share_data)
    RecyclerView recyclerShareData;
    @BindView(R.id.txt_no_data)
    TextView txtNoData;
    /**
     * Stays null until a successful reply is parsed; onResume treats null as nothing loaded.
     */
    private List<ShareListBean> shareBeans;

    public static ShareFragment newInstance() {
        Bundle args = new Bundle();
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResId() {
        return R.layout.frgment_share;
    }

    @Override
    protected void init() {
        super.init();
        NetCtrl.getInstance().getShareDevicesList(TAG, netEntity -> NetCtrl.getInstance().commonNetResult(netEntity, type -> {
                if (type == Cfg.OperationResultType.SUCCESS) {
                    shareBeans = ResultUtils.getListBeanFromResult(netEntity.getResultMap(), "data", ShareListBean.class);
                    // An empty list shows the message and returns before any adapter is set, so
                    // the recycler stays without an adapter.
                    if(shareBeans.size()==0){
                        txtNoData.setVisibility(View.VISIBLE);
                        return ;
                    }else {
                        txtNoData.setVisibility(View.INVISIBLE);
                    }
                    // Both the adapter and the click handler read this copy, so a later
                    // reassignment of shareBeans does not change what they index.
                    List<ShareListBean> list = new ArrayList<>();
                    for (ShareListBean bean : shareBeans) {
                        list.add(bean);
                    }
                    // One inflater is captured here and used by both holder factories.
                    final LayoutInflater inflater = LayoutInflater.from(getContext()); // 转化成相关布局
                    recyclerShareData.setLayoutManager(new LinearLayoutManager(getContext()));
                    GroupRecyclerAdapter<ShareListBean, TitleViewHolder, MemberViewHolder> adapter = new GroupRecyclerAdapter<ShareListBean, TitleViewHolder, MemberViewHolder>(list) {

                        @Override
                        protected TitleViewHolder onCreateGroupViewHolder(ViewGroup parent) {
                            return new TitleViewHolder(inflater.inflate(R.layout.layout_share_title, parent, false));//分享账号
                        }

                        @Override
                        protected MemberViewHolder onCreateChildViewHolder(ViewGroup parent) {
                            return new MemberViewHolder(inflater.inflate(R.layout.share_item, parent, false));//分享设备
                        }

                        @Override
                        protected void onBindGroupViewHolder(TitleViewHolder holder, int groupPosition) {
                            holder.update(getActivity(), getGroup(groupPosition));
                        }

                        @Override
                        protected void onBindChildViewHolder(MemberViewHolder holder, int groupPosition, int childPosition) {
                            holder.update(getActivity(), getGroup(groupPosition).getDevices().get(childPosition));
                        }

                        @Override
                        protected int getChildCount(ShareListBean group) {
                            return group.getDevices().size();
                        }
                    };
                    recyclerShareData.setAdapter(adapter);
                    //分享设备详情
                    adapter.setOnChildClickListener(new OnChildClickListener() {
                        @Override
                        public void onChildClick(View v, int groupPosition, int childPosition) {
                            // groupPosition and childPosition index the same list as the bind
                            // calls, and the chosen device's id travels as the "deviceId" extra.
                            startActivity(new Intent(getActivity(), ShareDetailActivity.class)
                                    .putExtra("deviceId", list.get(groupPosition).getDevices().get(childPosition).getDevice_id()));
                        }
                    });
                    Logger.i(TAG, "=shareBeans==" + shareBeans.toString());
                }
        }));
        }

    @Override
    public void onResume() {
        super.onResume();
        // This only shows the message; the list is fetched in init alone, so a failed first
        // request leaves it visible until the fragment is recreated.
        if(shareBeans==null){
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
