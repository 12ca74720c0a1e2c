/*
 * Panel for typing a gun's code instead of scanning it; the host screen reads the code and passes
 * in listeners for OK, the way back to scanning and the light and timing boxes, and can enable or
 * check the timing box.
 */
package com.cybero.XqcManager.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cybero.XqcManager.R;

/**
 * Typing a gun's number instead of scanning it: the number, OK, the light and timing boxes and the
 * way back to scanning. Hidden until asked for.
 */
public class ViewForChargeInputCode extends LinearLayout {
    private final EditText et_code;
    private final CheckBox cb_input_light;
    private final CheckBox cb_input_timing;

    public ViewForChargeInputCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_charge_input_code, this);
        et_code = findViewById(R.id.et_code);
        cb_input_light = findViewById(R.id.cb_input_light);
        cb_input_timing = findViewById(R.id.cb_input_timing);
        // Starts hidden; the host shows it.
        setVisibility(View.GONE);
    }

    public void setIsSupportTiming(boolean isSupportTiming) {
        // Disabling stops taps only; vhSetTimeChecked still changes the box.
        cb_input_timing.setEnabled(isSupportTiming);
    }

    public void vhSetTimeChecked(boolean checked) {
        // A real change of state fires any listener set through vhSetTimeOnCheckedListener.
        cb_input_timing.setChecked(checked);
    }

    public void vhSetLightListener(CompoundButton.OnCheckedChangeListener listener) {
        cb_input_light.setOnCheckedChangeListener(listener);
    }

    public void vhSetTimeOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        cb_input_timing.setOnCheckedChangeListener(listener);
    }

    public void vhSetOkListener(OnClickListener listener) {
        findViewById(R.id.bt_ok).setOnClickListener(listener);
    }

    public String vhGetEtCodeContent() {
        // Trimmed, so " 123 " gives "123" and blanks alone give an empty string.
        return et_code.getText().toString().trim();
    }

    public void vh_setToScan(OnClickListener listener) {
        findViewById(R.id.bt_to_scan).setOnClickListener(listener);
    }
}
