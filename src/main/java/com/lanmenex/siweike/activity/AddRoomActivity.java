/*
 * Collects a room name, either typed or picked from a four-column grid of preset names, and hands
 * it back to the caller as an activity result. It makes no server call itself; the caller creates
 * the room.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.DefultRommAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 新增房间：输入或选择默认房间名，保存时以 resultCode 222 返回 "roomName"
 */
public class AddRoomActivity extends BaseMvpActivity {
    /**
     * FamilyRoomMangagerActivity compares the returned result code against this value before it
     * reads "roomName".
     */
    public static final int RESULT_ROOM = 222;
    private EditText edtRoomName;

    @Override
    public int layoutResId() {
        return R.layout.act_add_room;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.add_room, R.string.save, this::save);
        edtRoomName = (EditText) viewUtils.getView(R.id.edt_room_name);

        //默认房间名，点选后填入输入框
        List<String> defaultRooms = Arrays.asList(getResources().getStringArray(R.array.defult_room_1));
        DefultRommAdapter adapter = new DefultRommAdapter(defaultRooms);
        adapter.setOnClickListener(position -> {
            edtRoomName.setText(defaultRooms.get(position));
            // Puts the cursor after the inserted preset, so further typing appends to it.
            edtRoomName.setSelection(edtRoomName.getText().length());
        });
        RecyclerView recDefaultRoom = (RecyclerView) viewUtils.getView(R.id.rec_default_room);
        recDefaultRoom.setLayoutManager(new GridLayoutManager(this, 4));
        recDefaultRoom.setAdapter(adapter);
    }

    private void save() {
        // Trimming means a name made only of spaces counts as empty: a toast is shown and the
        // screen stays open.
        String roomName = edtRoomName.getText().toString().trim();
        if (StringUtils.isEmpty(roomName)) {
            UIUtils.showToast(R.string.room_name_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra("roomName", roomName);
        // Any other way of leaving, such as the back button, does not send this result code, so
        // the caller adds nothing.
        setResult(RESULT_ROOM, data);
        finish();
    }
}
