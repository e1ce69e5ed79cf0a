/*
 * Creates a new family with a name and a chosen set of rooms. The room list starts from a
 * string-array resource and grows with the names AddRoomActivity returns. The adapter tracks which
 * rooms are checked. Save passes a ClickUtils gate, needs a non-blank name and at least one
 * checked room, sends the checked names as a JSON array, and leaves the screen on success.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.AddFamilyAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.ToastUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFamilyActivity extends BaseMvpActivity implements AddFamilyAdapter.OnItemClickListener, View.OnClickListener, TextWatcher {

    private static final String TAG = "AddFamilyActivity";

    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.title_right)
    TextView txtRight;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edt_family_name)
    EditText edtFamilyName;
    @BindView(R.id.del_img)
    ImageView delImg;
    @BindView(R.id.txt_add_room)
    TextView txtAddRoom;
    @BindView(R.id.recyclerView_home)
    RecyclerView recyHome;

    /**
     * Room names shown in the list: the default names first, then each name returned by the
     * add-room screen, in the order they come back.
     */
    private List<String> roomInfoList = new ArrayList<>();
    private AddFamilyAdapter addFamilyAdapter;
    /**
     * The last name received from the add-room screen.
     */
    private String roomName;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_add_family;
    }

    @Override
    protected void onInit() {
        txtBack.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        delImg.setOnClickListener(this);
        txtAddRoom.setOnClickListener(this);
        edtFamilyName.addTextChangedListener(this);

        txtTitle.setText(R.string.add_family);
        txtRight.setText(R.string.save);
        // Save starts grey and turns to the tips colour once the name field has text.
        txtRight.setTextColor(getResources().getColor(R.color.colorBlack_99));

        initListView();
    }

    /**
     * Item clicks do nothing here; the checked rooms are read from the adapter at save time.
     */
    @Override
    public void onItemClick(View view, AddFamilyAdapter.ViewName itemName, int position) {

    }

    private void initListView() {
        //默认房间列表
        roomInfoList.addAll(Arrays.asList(getResources().getStringArray(R.array.defult_room_1)));
        // The adapter gets roomInfoList, and later additions pass the same list back through
        // setData to refresh it.
        addFamilyAdapter = new AddFamilyAdapter(roomInfoList);
        addFamilyAdapter.setItemClickListener(this);
        recyHome.setLayoutManager(new LinearLayoutManager(this));
        recyHome.setAdapter(addFamilyAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del_img:
                //清空text
                edtFamilyName.getText().clear();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                //保存新增的家庭中的房间
                if (ClickUtils.isFastClick()) {
                    // A name of only spaces is rejected, and the trimmed name is the one that gets
                    // sent.
                    if (TextUtils.isEmpty(edtFamilyName.getText().toString().trim())) {
                        CustomToast.toast(getString(R.string.family_name_empty));
                        return;
                    }
                    List<String> roomList = addFamilyAdapter.getListCheck();
                    if (roomList.size() == 0) {
                        ToastUtils.showOneToast(getString(R.string.select_family_room));
                        return;
                    }
                    // Example: checked rooms Kitchen and Bedroom go out as the JSON text
                    // ["Kitchen","Bedroom"] in the roomId argument.
                    addFamily(edtFamilyName.getText().toString().trim(), new Gson().toJson(roomList));
                }
                break;
            case R.id.txt_add_room:
                //新增房间
                Intent intent = new Intent(this, AddRoomActivity.class);
                // Request code 222 is not checked on return; onActivityResult matches on
                // AddRoomActivity.RESULT_ROOM instead.
                startActivityForResult(intent, 222);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon and the save colour follow whether the field has any text. INVISIBLE
        // keeps the icon's space in the layout.
        if (edtFamilyName.getText().toString().length() > 0) {
            delImg.setVisibility(View.VISIBLE);
            txtRight.setTextColor(getResources().getColor(R.color.text_main_tips));
        } else {
            txtRight.setTextColor(getResources().getColor(R.color.colorBlack_99));
            delImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 添加家庭
     */
    private void addFamily(String name, String roomId) {
        showLoading();
        NetCtrl.getInstance().addOneSlefRoom(TAG, name, roomId, entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // Success leaves the screen through onBackPressed.
                onBackPressed();
            } else {
                // A failure shows the reply's message field, not the result type's message.
                UIUtils.showToast(ResultUtils.getStringFromResult(entity.getResultMap(), "message"));
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_ROOM and data appends its roomName, with no duplicate check, so
        // the same name added twice shows twice.
        if (resultCode == AddRoomActivity.RESULT_ROOM) {
            if (data != null) {
                roomName = data.getStringExtra("roomName");
                roomInfoList.add(roomName);
                addFamilyAdapter.setData(roomInfoList);
            }
        }
    }
}
