/*
 * Binds HomeFragment's view fields: the constructor looks up each id in the given root view and
 * casts it to the field's type, and unbind clears them again. Utils.findRequiredViewAsType fails
 * when an id is missing or has another type, so the layout must contain all eight views. unbind
 * may run once per binding; a second call finds target null and throws IllegalStateException.
 */
package com.lanmenex.siweike.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each field assigned here is also nulled in unbind, and the two lists must stay in step.
    target.relBar = Utils.findRequiredViewAsType(source, R.id.home_title_bar, "field 'relBar'", RelativeLayout.class);
    target.txtAddPop = Utils.findRequiredViewAsType(source, R.id.txt_add_devices, "field 'txtAddPop'", RelativeLayout.class);
    target.txtNickName = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txtNickName'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rlt_tmp, "field 'relativeLayout'", RelativeLayout.class);
    target.txtTmp = Utils.findRequiredViewAsType(source, R.id.txt_tmp, "field 'txtTmp'", TextView.class);
    target.txtContext = Utils.findRequiredViewAsType(source, R.id.txt_context_tmp, "field 'txtContext'", TextView.class);
    target.recycleScene = Utils.findRequiredViewAsType(source, R.id.scene_add, "field 'recycleScene'", RecyclerView.class);
    target.recyclerNews = Utils.findRequiredViewAsType(source, R.id.news, "field 'recyclerNews'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the null check above fires on any later call.
    this.target = null;

    target.relBar = null;
    target.txtAddPop = null;
    target.txtNickName = null;
    target.relativeLayout = null;
    target.txtTmp = null;
    target.txtContext = null;
    target.recycleScene = null;
    target.recyclerNews = null;
  }
}
