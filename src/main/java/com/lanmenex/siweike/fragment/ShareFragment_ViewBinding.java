/*
 * Binds ShareFragment's empty-state text and recycler from the inflated view. Either view being
 * missing or of the wrong type fails in the constructor. unbind nulls both fields, and a second
 * call throws because the target is already cleared.
 */
package com.lanmenex.siweike.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    target.recyclerShareData = Utils.findRequiredViewAsType(source, R.id.recycler_share_data, "field 'recyclerShareData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNoData = null;
    target.recyclerShareData = null;
  }
}
