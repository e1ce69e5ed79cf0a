/*
 * Wires ConfigGuideActivity's six view fields to their layout views by id and clears them again in
 * unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class ConfigGuideActivity_ViewBinding implements Unbinder {
    private ConfigGuideActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set when this runs.
     */
    public ConfigGuideActivity_ViewBinding(ConfigGuideActivity target) {
       this(target, target.getWindow().getDecorView());
    }

    public ConfigGuideActivity_ViewBinding(ConfigGuideActivity target, View source) {
        this.target = target;
        // Each lookup fails with a message naming the field if the id is missing or the view has
        // another type, so layout ids and field types must stay in step with this list.
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleName'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.img_smart_scene, "field 'imageView'", ImageView.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'radioButton'", CheckBox.class);
        target.nextButon = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'nextButon'", TextView.class);
        target.txtTipsDo=Utils.findRequiredViewAsType(source, R.id.txt_do, "field 'txtTipsDo'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfigGuideActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than null the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtBack = null;
        target.titleName = null;
        target.imageView = null;
        target.radioButton = null;
        target.nextButon = null;
        target.txtTipsDo=null;
    }
}
