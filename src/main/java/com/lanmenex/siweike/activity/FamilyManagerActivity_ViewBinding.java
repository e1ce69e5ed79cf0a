/*
 * Binds the header views and home list of FamilyManagerActivity to its fields, and nulls them in
 * unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class FamilyManagerActivity_ViewBinding implements Unbinder {
  private FamilyManagerActivity target;

  /**
   * Searches from the window's decor view, so the activity's layout must already be inflated.
   */
  public FamilyManagerActivity_ViewBinding(FamilyManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyManagerActivity_ViewBinding(FamilyManagerActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'txtRight'", TextView.class);
    target.recyFamily = Utils.findRequiredViewAsType(source, R.id.rec_family, "field 'recyFamily'", RecyclerView.class);
  }

  /**
   * Usable once; a repeated call throws IllegalStateException after the target was nulled.
   */
  @Override
  public void unbind() {
    FamilyManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtTitle = null;
    target.txtRight = null;
    target.recyFamily = null;
  }
}
