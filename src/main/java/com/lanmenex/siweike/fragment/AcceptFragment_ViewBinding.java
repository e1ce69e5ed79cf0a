/*
 * Connects AcceptFragment's two view fields to views found by id in the inflated layout, failing
 * if either is missing or of another type. unbind releases them once; a second call throws because
 * target is already null.
 */
package com.lanmenex.siweike.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class AcceptFragment_ViewBinding implements Unbinder {
  private AcceptFragment target;

  @UiThread
  public AcceptFragment_ViewBinding(AcceptFragment target, View source) {
    this.target = target;

    target.recAccept = Utils.findRequiredViewAsType(source, R.id.rec_accept, "field 'recAccept'", RecyclerView.class);
    target.noDataAccept = Utils.findRequiredViewAsType(source, R.id.txt_no_data_accept, "field 'noDataAccept'", TextView.class);
  }

  @Override
  public void unbind() {
    AcceptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recAccept = null;
    target.noDataAccept = null;
  }
}
