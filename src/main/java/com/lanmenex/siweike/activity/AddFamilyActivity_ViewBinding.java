/*
 * Connects the seven view fields of the add-family screen to views looked up by id under a root
 * view; by default that root is the activity window's decor view. Each lookup is required and
 * typed, so a layout that lacks one of these ids, or uses another view class, fails at bind time.
 * unbind nulls all seven fields and clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class AddFamilyActivity_ViewBinding implements Unbinder {
  private AddFamilyActivity target;

  public AddFamilyActivity_ViewBinding(AddFamilyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFamilyActivity_ViewBinding(AddFamilyActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'txtRight'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.edtFamilyName = Utils.findRequiredViewAsType(source, R.id.edt_family_name, "field 'edtFamilyName'", EditText.class);
    target.delImg = Utils.findRequiredViewAsType(source, R.id.del_img, "field 'delImg'", ImageView.class);
    target.txtAddRoom = Utils.findRequiredViewAsType(source, R.id.txt_add_room, "field 'txtAddRoom'", TextView.class);
    // The recyclerView_home view becomes recyHome, the list that initListView sets up.
    target.recyHome = Utils.findRequiredViewAsType(source, R.id.recyclerView_home, "field 'recyHome'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddFamilyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtRight = null;
    target.txtTitle = null;
    target.edtFamilyName = null;
    target.delImg = null;
    target.txtAddRoom = null;
    target.recyHome = null;
  }
}
