/*
 * Binds the views of DevicesListActivity's layout to its annotated fields, and nulls them again in
 * unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class DevicesListActivity_ViewBinding implements Unbinder {
  private DevicesListActivity target;

  /**
   * Looks the views up in the activity window's decor view, so the content view must already be
   * set.
   */
  public DevicesListActivity_ViewBinding(DevicesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicesListActivity_ViewBinding(DevicesListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, with the quoted field
    // description in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_rec_list, "field 'recyclerView'", RecyclerView.class);
    target.rcyDetail = Utils.findRequiredViewAsType(source, R.id.rcy_type_details, "field 'rcyDetail'", RecyclerView.class);
    target.ble_list = Utils.findRequiredViewAsType(source, R.id.ble_list, "field 'ble_list'", RecyclerView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.mTxtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'mTxtNoData'", TextView.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    target.mllText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'mllText'", LinearLayout.class);
  }

  /**
   * Works only once: the first call drops the target and nulls every bound field, and any later
   * call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    DevicesListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rcyDetail = null;
    target.ble_list = null;
    target.txtBack = null;
    target.txtTitle = null;
    target.mTxtNoData = null;
    target.mTvScan = null;
    target.mllText = null;
  }
}
