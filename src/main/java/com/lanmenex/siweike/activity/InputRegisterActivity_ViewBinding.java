/*
 * Connects InputRegisterActivity's back row, code field, resend button and next button to their
 * layout views by id, casting each to its declared type. unbind sets those fields back to null.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class InputRegisterActivity_ViewBinding implements Unbinder {
    private InputRegisterActivity target;

    @UiThread
    public InputRegisterActivity_ViewBinding(InputRegisterActivity target) {
        // With no source view given, the lookup searches the whole decor view of the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputRegisterActivity_ViewBinding(InputRegisterActivity target, View source) {
        this.target = target;

        target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
        target.edtInputCode = Utils.findRequiredViewAsType(source, R.id.edt_input_code, "field 'edtInputCode'", EditText.class);
        target.txtCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'txtCode'", TextView.class);
        target.txtNextStep = Utils.findRequiredViewAsType(source, R.id.get_code_btn, "field 'txtNextStep'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputRegisterActivity target = this.target;
        // A second unbind throws IllegalStateException. The target is cleared before the fields,
        // so the binding keeps no reference to the activity afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtBack = null;
        target.edtInputCode = null;
        target.txtCode = null;
        target.txtNextStep = null;
    }
}
