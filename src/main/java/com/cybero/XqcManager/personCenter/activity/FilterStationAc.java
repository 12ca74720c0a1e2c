/*
 * Edits the filter for my orders: init fills the fields from the params passed in, and OK parses
 * station and pile numbers and a start and end day into a new RequestParams, keeping the typed day
 * texts, and returns it. Empty fields become null; bad numbers or days show a toast and keep the
 * screen open.
 */
package com.cybero.XqcManager.personCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.util.show.ToastUtil;
import com.cybero.XqcManager.util.view.TitlebarView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 筛选: station, pile and a range of days for my orders. Opens with the last choice and returns
 * the new one under "requset_params".
 */
@EActivity(R.layout.ac_filter_station)
public class FilterStationAc extends BaseAc {
    /**
     * The same key carries the last params in and the new ones out.
     */
    private static final String REQUEST_PARAMS = "requset_params";
    static final int REQUEST_CODE = 200;
    static final int RESULT_CODE = 100;
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    @ViewById(R.id.tv_bar)
    protected TitlebarView titlebar;
    @ViewById
    protected EditText et_station_id;
    @ViewById
    protected EditText et_pile_id;
    @ViewById
    protected EditText et_start_date;
    @ViewById
    protected EditText et_end_date;

    @AfterViews
    protected void init() {
        titlebar.setTvCenter("筛选");
        titlebar.setFinishVisiable();
        // Null when the caller had no earlier filter; the fields then stay as the layout has them.
        MyOrderListAc.RequestParams lastParams = (MyOrderListAc.RequestParams) getIntent().getSerializableExtra(REQUEST_PARAMS);
        if (lastParams != null) {
            et_station_id.setText(lastParams.stationId == null ? "" : String.valueOf(lastParams.stationId));
            et_pile_id.setText(lastParams.pileId == null ? "" : String.valueOf(lastParams.pileId));
            et_start_date.setText(lastParams.startTimeDes);
            et_end_date.setText(lastParams.endTimeDes);
        }
    }

    @Click(R.id.bt_ok)
    protected void click(View v) {
        // A new object each time, so nothing of the last filter carries over except what the
        // fields hold.
        MyOrderListAc.RequestParams params = new MyOrderListAc.RequestParams();
        try {
            // Text such as "12a" or a number beyond int range throws NumberFormatException.
            params.stationId = toInteger(et_station_id);
            params.pileId = toInteger(et_pile_id);
        } catch (NumberFormatException e) {
            ToastUtil.show(this, "场站或桩编号有误");
            return;
        }
        params.startTimeDes = et_start_date.getText().toString().trim();
        params.endTimeDes = et_end_date.getText().toString().trim();
        try {
            // The start is midnight of its day and the end the last millisecond of its day, so a
            // one-day range spans 86,399,999 ms; both use the device's time zone.
            params.startDate = toTime(params.startTimeDes, 0);
            // the end day is taken whole
            params.endDate = toTime(params.endTimeDes, DAY - 1);
        } catch (ParseException e) {
            ToastUtil.show(this, "日期格式有误，应如2026-01-31");
            return;
        }
        // Only a valid form gets here; the caller sees RESULT_CODE with the params.
        setResult(RESULT_CODE, new Intent().putExtra(REQUEST_PARAMS, params));
        finish();
    }

    private static Integer toInteger(EditText editText) {
        String text = editText.getText().toString().trim();
        // Empty gives null, leaving that field unset.
        return TextUtils.isEmpty(text) ? null : Integer.valueOf(text);
    }

    private static Long toTime(String date, long offset) throws ParseException {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects out-of-range parts, such as day 30 of February, instead of
        // rolling them over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // With a ParsePosition, parse returns null on failure rather than throwing, hence the
        // check below.
        Date day = format.parse(date, position);
        // the whole text must be the date
        if (day == null || position.getIndex() != date.length()) {
            // For example an 11-character text whose first 10 form a day stops at index 10 and is
            // rejected.
            throw new ParseException(date, position.getIndex());
        }
        return day.getTime() + offset;
    }

    public static void launchAcForResult(Activity activity, MyOrderListAc.RequestParams lastParams) {
        Intent intent = new Intent(activity, FilterStationAc_.class);
        intent.putExtra(REQUEST_PARAMS, lastParams);
        // The caller's onActivityResult gets REQUEST_CODE back.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
