/*
 * Lists the users a device is shared with. onInit reads the "deviceId" extra and asks NetCtrl for
 * the share user list only when that id is non-empty. The reply passes through commonNetResult.
 * Its "data" list is then parsed into ShareDetailBean objects and shown in a RecyclerView through
 * ShareMemberAdapter. A tips link opens the family manager screen and closes this one.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.ShareMemberAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.bean.ShareDetailBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Passed to NetCtrl as the tag of each request this screen makes.
     */
    private static final String TAG = "ShareDetailActivity";

    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.recycler_member_share)
    RecyclerView recyclerMemberShare;
    @BindView(R.id.go_family_manager)
    TextView txtGoFamily;

    private String devicesId;

    private List<ShareDetailBean> shareDetailBeans;
    private ShareMemberAdapter shareMemberAdapter;

    @Override
    public int layoutResId() {
        return R.layout.activity_share_detail;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        txtBack.setOnClickListener(this);
        txtTitle.setText(R.string.share_detail);

        devicesId = getIntent().getStringExtra("deviceId");
        // A missing or empty id sends no request, so the list stays blank.
        if (!StringUtils.isEmpty(devicesId)) {
            getShareDetail(devicesId);
        }

        txtGoFamily.setOnClickListener(this);
        String ress = getResources().getString(R.string.share_detail_tips);
        // The tips resource is parsed as HTML, so any markup in it is shown as styled text.
        txtGoFamily.setText(Html.fromHtml(ress));
    }

    private void getShareDetail(String devicesId) {
        NetCtrl.getInstance().getShareUserList(TAG, devicesId, new NetCtrl.NetResult() {
            @Override
            public void onResult(NetEntity entity) {
                NetCtrl.getInstance().commonNetResult(entity, new NetCtrl.OperationResult() {
                    @Override
                    public void onResult(Cfg.OperationResultType type) {

                        // The result type is not read. The list comes from the "data" key of the
                        // result map, and a null list leaves the RecyclerView untouched.
                        shareDetailBeans = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data",
                                ShareDetailBean.class);

                        if (shareDetailBeans != null) {
                            // Copies the items into a fresh list, so the adapter does not hold the
                            // same list object as shareDetailBeans.
                            List<ShareDetailBean> list = new ArrayList<>();
                            for (ShareDetailBean b : shareDetailBeans) {
                                list.add(b);
                            }

                            shareMemberAdapter = new ShareMemberAdapter(list);
                            // The layout manager is set together with the adapter on each reply
                            // that yields a list.
                            recyclerMemberShare.setLayoutManager(new LinearLayoutManager(ShareDetailActivity.this));
                            recyclerMemberShare.setAdapter(shareMemberAdapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_family_manager:
                Intent intent = new Intent(ShareDetailActivity.this, FamilyManagerActivity.class);
                startActivity(intent);
                // This screen is finished after launching the family manager, so going back from
                // there skips it.
                finish();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
