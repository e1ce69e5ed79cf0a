/*
 * Shows the settings screen, with back navigation, a sound switch, an about entry and a label that
 * displays a daily time range picked in SelTimeDialog. The dialog is created once in onInit with
 * this activity as its callback. Its selTime call formats the chosen start and end into the label
 * and turns both into timestamps for the current day. A separate date picker path stores a picked
 * date and reopens the same dialog.
 */
package com.lanmenex.siweike.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.dialog.SelTimeDialog;
import com.lanmenex.siweike.util.DateUtils;
import com.lanmenex.siweike.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingActivity extends BaseMvpActivity implements View.OnClickListener, SelTimeDialog.OnDilaogItemClick {

    @BindView(R.id.title_back)
    RelativeLayout titleBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.switch_sound)
    Switch switchSound;
    @BindView(R.id.txt_about)
    RelativeLayout txtAbout; //关于
    @BindView(R.id.txt_no_excuse_time)
    TextView txtTimes;


    private String min, mSelectTime, hours;

    /**
     * startDate and endDate hold the timestamps computed in selTime. nowtime starts as the current
     * time and is replaced by a date chosen in selectorTime.
     */
    private long startDate, endDate, nowtime;
    private String datetimeStr, hoursend, endMin;
    private SelTimeDialog selTimeDialog;

    @Override
    public int layoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        txtTitle.setText(R.string.setting);
        titleBack.setOnClickListener(this);
        switchSound.setOnClickListener(this);
        selTimeDialog = new SelTimeDialog(this, "0");
        selTimeDialog.setOnClick(this);
        nowtime = System.currentTimeMillis();
        if (nowtime == 0) {
            UIUtils.showToast("请先选择起始时间");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.rlt_no_excuse_time:    //选择时间
                selTimeDialog.show();
                break;
            case R.id.txt_about:
                toActivity(AboutActivity.class, false);
                break;
        }
    }

    /**
     * Opens a picker limited to year, month and day. Choosing a date stores it both as formatted
     * text and as epoch milliseconds, then shows the time dialog again.
     */
    private void selectorTime() {
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, (date, v) -> {  //选中事件回调
            mSelectTime = getTime(date);
            nowtime = date.getTime();
            selTimeDialog.show();
        })

                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {
        // No locale is passed, so formatting follows the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return format.format(date);
    }

    /**
     * Each of the four values is padded to two digits, so hours 9, mins 5, hoursend 18 and endMins
     * 30 display as 09:05 - 18:30. The day part is the text before the first space of
     * DateUtils.getCurrentData(). Start and end become that text plus the time, with seconds set
     * to 00, before DateUtils converts them to timestamps.
     */
    @Override
    public void selTime(String title, int hours, int mins, int hoursend, int endMins) {//time start
        String currenttime = DateUtils.getCurrentData();
        String[] split = currenttime.split(" ");
        String yearmonthday = split[0];
        String startHour, startMin, endHour, endMins1;
        if (hours < 10) {    // compltion zero
            startHour = "0" + hours;
        } else {
            startHour = String.valueOf(hours);
        }

        if (mins < 10) {
            startMin = "0" + mins;
        } else {
            startMin = String.valueOf(mins);
        }


        if (hoursend < 10) {    // compltion zero
            endHour = "0" + hoursend;
        } else {
            endHour = String.valueOf(hoursend);
        }

        if (endMins < 10) {
            endMins1 = "0" + endMins;
        } else {
            endMins1 = String.valueOf(endMins);
        }
        datetimeStr = startHour + ":" + startMin + " - " + endHour + ":" + endMins1;
        String start = yearmonthday + " " + startHour + ":" + startMin + ":00";
        String end = yearmonthday + " " + endHour + ":" + endMins1 + ":00";
        startDate = DateUtils.dataToTimestamp(start, DateUtils.getCurrentData());
        endDate = DateUtils.dataToTimestamp(end, DateUtils.getCurrentData());
        txtTimes.setText(datetimeStr);
    }
}
