/*
 * Lists received entries as a grouped list: each AcceptListBean becomes a title row followed by
 * one row per device it holds. init asks NetCtrl for the list and passes the reply through
 * commonNetResult. Only on SUCCESS does it parse the "data" array into beans. An empty result
 * shows the no-data text and stops before any adapter is set. Otherwise a GroupRecyclerAdapter is
 * built over a copy of the list and attached to the RecyclerView bound by
 * AcceptFragment_ViewBinding.
 */
package com.lanmenex.siweike.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.Interface.OnChildClickListener;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.GroupRecyclerAdapter;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.bean.AcceptListBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.view.MemberViewHolder;
import com.lanmenex.siweike.view.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:用户接收的设备列表
 */
public class AcceptFragment extends BaseFragment {

    /**
     * Both view fields are assigned by AcceptFragment_ViewBinding, and its unbind sets them back
     * to null.
     */
    @BindView(R.id.rec_accept)
    RecyclerView recAccept;
    @BindView(R.id.txt_no_data_accept)
    TextView noDataAccept;
    private static final String TAG = "AcceptFragment";

    /**
     * Holds the last parsed reply; stays null until a successful response arrives.
     */
    private List<AcceptListBean> acceptListBeanList;

    public static AcceptFragment newInstance() {
        Bundle args = new Bundle();
        AcceptFragment fragment = new AcceptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        //获取用户接收设备列表
        NetCtrl.getInstance().getAcceptList(TAG, (NetEntity entity) -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                // Any type other than SUCCESS falls through without touching the views, so
                // whatever they showed before stays as it was.
                if (type == Cfg.OperationResultType.SUCCESS) {
                    //直接转换成对象
                    acceptListBeanList = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", AcceptListBean.class);
                    //如果是空数据
                    if (acceptListBeanList.size() == 0) {
                        noDataAccept.setVisibility(View.VISIBLE);
                        return;
                    }
                    // INVISIBLE hides the text but keeps its space in the layout, unlike GONE.
                    noDataAccept.setVisibility(View.INVISIBLE);
                    //构建一个新的列表
                    List<AcceptListBean> groups = new ArrayList<>();
                    for (AcceptListBean p : acceptListBeanList) {
                        groups.add(p);
                    }

                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    recAccept.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Each AcceptListBean is one group, drawn with a layout_share_title row, and
                    // each entry in its getDevices() list becomes a share_item row.
                    final GroupRecyclerAdapter adapter = new GroupRecyclerAdapter<AcceptListBean, TitleViewHolder, MemberViewHolder>(groups) {
                        @Override
                        protected TitleViewHolder onCreateGroupViewHolder(ViewGroup parent) {
                            //把每层的title布局放到自定义viewholder对象中
                            return new TitleViewHolder(inflater.inflate(R.layout.layout_share_title, parent, false));
                        }

                        @Override
                        protected MemberViewHolder onCreateChildViewHolder(ViewGroup parent) {
                            //把每层的item子布局放到自定义viewholder对象中
                            return new MemberViewHolder(inflater.inflate(R.layout.share_item, parent, false));
                        }

                        @Override
                        protected void onBindGroupViewHolder(TitleViewHolder holder, int groupPosition) {
                            holder.updataAccept(getActivity(), getGroup(groupPosition));//自定义的绑定方法
                        }

                        @Override
                        protected void onBindChildViewHolder(MemberViewHolder holder, int groupPosition, int childPosition) {
                            // childPosition indexes the group's device list directly; for example,
                            // a group with three devices gets child positions 0, 1 and 2.
                            holder.updateAccept(getGroup(groupPosition).getDevices().get(childPosition));
                        }


                        @Override
                        protected int getChildCount(AcceptListBean group) {
                            Logger.i(TAG, "group" + group);
                            // A null group counts as having no device rows.
                            return group == null ? 0 : group.getDevices().size();
                        }
                    };
                    recAccept.setAdapter(adapter);
                    // The listener is set after setAdapter, and a child tap only writes a log line
                    // and changes nothing.
                    adapter.setOnChildClickListener(new OnChildClickListener() {
                        @Override
                        public void onChildClick(View v, int groupPosition, int childPosition) {
                            Logger.i(TAG, "====我被点击了===");
                        }
                    });
                }
            });
        });
    }

    @Override
    protected int layoutResId() {
        // This layout must contain rec_accept and txt_no_data_accept, since the binding requires
        // both.
        return R.layout.fragment_accept;
    }
}
