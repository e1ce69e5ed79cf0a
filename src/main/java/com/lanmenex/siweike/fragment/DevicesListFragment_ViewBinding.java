/*
 * Looks up seven views by id in the given root and stores each in a DevicesListFragment field,
 * cast to that field's type; any missing id or mismatched type makes construction fail. unbind
 * drops the fragment reference first, then nulls every field, so the fragment no longer holds the
 * views.
 */
package com.lanmenex.siweike.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.universallist.view.UniversalRVWithPullToRefresh;

public class DevicesListFragment_ViewBinding implements Unbinder {
  private DevicesListFragment target;

  @UiThread
  public DevicesListFragment_ViewBinding(DevicesListFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", UniversalRVWithPullToRefresh.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.img_add_room, "field 'imgAdd'", ImageView.class);
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txtNickName'", TextView.class);
    // txtAddPop is typed RelativeLayout, so txt_add_devices must be a RelativeLayout in the layout
    // or the lookup fails.
    target.txtAddPop = Utils.findRequiredViewAsType(source, R.id.txt_add_devices, "field 'txtAddPop'", RelativeLayout.class);
    target.rltLayout = Utils.findRequiredViewAsType(source, R.id.rlt_tips_null, "field 'rltLayout'", RelativeLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'mTvTips'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    DevicesListFragment target = this.target;
    // Because target is cleared before the fields, a repeated unbind hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.imgAdd = null;
    target.txtNickName = null;
    target.txtAddPop = null;
    target.rltLayout = null;
    target.mTvTips = null;
    target.tabLayout = null;
  }
}
