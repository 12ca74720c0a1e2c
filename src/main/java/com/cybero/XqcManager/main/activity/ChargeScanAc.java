/*
 * Runs the charging-gun screen: ZBar decodes QR codes from camera preview frames, or the manager
 * types a gun code into the input view, and the code then drives charge start, timed-charge setup
 * or cancelling an existing timing. Both inputs go through scanResult to a station lookup; for a
 * gun at the current station, a timed charge goes through a gun-link check, a gun-detail query and
 * the settings screen, whose answer returns as an EventBus event, while an immediate start calls
 * netToQrCode straight away. After a start is accepted, the gun status is polled every two seconds
 * while a countdown dialog can cancel the start. The requests share currentqrCode,
 * currentbillPayNo, startChargeBean, the poll handler and runnable, and one reused charging
 * dialog. The camera is released while the input view is shown or the activity is paused, and
 * reOpenCamare is called after most dialog choices and request failures so scanning resumes.
 */
package com.cybero.XqcManager.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.BaseAc;
import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.base.ResBaseNoDataBean;
import com.cybero.XqcManager.main.bean.ResCancelTimingBean;
import com.cybero.XqcManager.main.bean.ResCheckGunIsLink;
import com.cybero.XqcManager.main.bean.ResGetStationInfoByQrCodeBean;
import com.cybero.XqcManager.main.bean.ResMainPileChargeGunItemBean;
import com.cybero.XqcManager.main.bean.ResMainPileChargeItemBean;
import com.cybero.XqcManager.main.bean.ResStartChargeBean;
import com.cybero.XqcManager.main.util.CameraPreview;
import com.cybero.XqcManager.main.util.NetToOnTimeChargeErrorToastUtil;
import com.cybero.XqcManager.main.view.DialogForLoadingCharging;
import com.cybero.XqcManager.main.view.ViewForChargeInputCode;
import com.cybero.XqcManager.personCenter.activity.MyChargeSettingAc;
import com.cybero.XqcManager.personCenter.util.ChargeSettingSaveUtil;
import com.cybero.XqcManager.util.JumpPermissionManagement;
import com.cybero.XqcManager.util.andPermission.PermissionUtil;
import com.cybero.XqcManager.util.dataSave.UserMsgSF;
import com.cybero.XqcManager.util.httpOptimization.HttpReq;
import com.cybero.XqcManager.util.httpOptimization.HttpReqCallBack;
import com.cybero.XqcManager.util.method.UtilForAvoidException;
import com.cybero.XqcManager.util.show.DialogUtil;
import com.cybero.XqcManager.util.show.LogUtil;
import com.cybero.XqcManager.util.show.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ChargeScanAc
 * 扫描充电枪或输入枪编号进行充电
 */
@EActivity(R.layout.ac_scan)
public class ChargeScanAc extends BaseAc {
    /**
     * ZBar scanner set up in initSm and fed every preview frame by previewCb.
     */
    private ImageScanner scanner;
    /**
     * Gates the auto-focus loop in doAutoFocus; set false on release and on a successful decode so
     * focusing stops with the preview.
     */
    private boolean previewing = true;
    private Handler autoFocusHandler;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared by initSm when the ringer is not in normal mode; init calls initSm before
     * initBeepSound, so in that case no MediaPlayer is ever created.
     */
    private boolean playBeep = true;
    /**
     * Applied to both left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds used after each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * verifyPreViewSize only changes the preview size when the camera's current width is below
     * this value.
     */
    private final static int minPreViewSizeWidth = 1280;

    /**
     * Read once from the launch intent in init; launchAc is the code that puts this extra.
     */
    private boolean isSupportTiming;
    /**
     * 顶部标题栏及扫描线
     */
    @ViewById
    protected ImageView iv_left;
    @ViewById
    protected TextView tv_center;
    @ViewById
    protected ImageView iv_scan_line;
    @ViewById
    protected Button bt_input_code;

    /**
     * 琐碎布局
     */
    @ViewById
    protected CheckBox cb_open_light;
    @ViewById
    protected CheckBox cb_timing;
    @ViewById
    protected ViewForChargeInputCode vh_charge_input_code;

    @ViewById
    protected TextView tv_timing;
    @ViewById
    protected FrameLayout fl_sm;

    /**
     * 扫码设备初始化
     * 初始化添加eventbus
     * 从intent取是否支持定时充电
     * 初始化扫描控件
     * 初始化扫描声音
     * 初始化扫描权限
     * 定时充电点击监听
     * 灯光监听
     * 点击监听
     */
    @AfterViews
    protected void init() {
        /**标题栏初始化*/
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.mipmap.title_back);
        tv_center.setText("扫码充电");
        /**eventbus赋值*/
        EventBus.getDefault().register(this);
        /**从intent取是否支持定时充电*/
        isSupportTiming = (boolean) getIntent().getExtras().get("isSupportTiming");
        // When timing is unsupported the checkbox is disabled and shows a disabled image, so the
        // user cannot tick it directly and the station lookup takes the immediate-start branch
        // unless something else checks it.
        if (isSupportTiming) {
            cb_timing.setClickable(true);
            cb_timing.setEnabled(true);
        } else {
            tv_timing.setText("不支持定时充电");
            cb_timing.setButtonDrawable(R.mipmap.timing_btn_unable);
            cb_timing.setClickable(false);
            cb_timing.setEnabled(false);
        }
        /**SM初始化*/
        initSm();
        /**扫描声音初始化*/
        initBeepSound();
        /**扫描权限设置初始化*/
        PermissionUtil.requestPermission(this, new PermissionUtil.SettingPermissionCallBack() {
            // The camera is first opened only once the permission is granted; on refusal nothing
            // happens here, and onResume will try again through reOpenCamare.
            @Override
            public void success() {
                reOpenCamare();
            }

            @Override
            public void fail() {
            }
        }, Manifest.permission.CAMERA);

        // The torch follows this checkbox; handFlash does nothing while no camera is held.
        // releaseCamera unchecks the box, so the torch is switched off while the camera is still
        // open.
        cb_open_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handFlash(b);
            }
        });

        /**定时充电开启添加监听向输入框*/
        cb_timing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The two timing checkboxes mirror each other: this one pushes its state into the
                // input view, and the input view's listener below sets cb_timing. CompoundButton
                // only notifies listeners when the checked state actually changes, so the echo
                // stops after one round.
                vh_charge_input_code.vhSetTimeChecked(b);
            }
        });

        /**输入框设置是否支持定时充电*/
        vh_charge_input_code.setIsSupportTiming(isSupportTiming);
        /**输入框添加灯光开关监听*/
        vh_charge_input_code.vhSetLightListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The input view's light switch opens the camera directly with openCamare, because
                // reOpenCamare refuses while the input view is visible. Releasing first lets
                // openCamare's null guard pass, and checking cb_open_light then turns on the torch
                // through handFlash. Switching it off releases the camera, which also unchecks
                // cb_open_light.
                if (b) {
                    releaseCamera();
                    openCamare();
                    cb_open_light.setChecked(b);
                } else {
                    releaseCamera();
                }
            }
        });
        /**输入框添加定时充电监听*/
        vh_charge_input_code.vhSetTimeOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cb_timing.setChecked(b);
            }
        });
        vh_charge_input_code.vhSetOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed code takes the same path as a scanned one; an empty field only shows a
                // toast and sends nothing.
                String etContent = vh_charge_input_code.vhGetEtCodeContent();
                if (TextUtils.isEmpty(etContent)) {
                    ToastUtil.show(ChargeScanAc.this, "请输入充电枪编号");
                } else {
                    scanResult(etContent);
                }
            }
        });
        // Returns from typed-code mode to scanning; the camera is reopened inside
        // hideInputCodeView.
        vh_charge_input_code.vh_setToScan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputCodeView(false);
            }
        });
    }

    /**
     * true shows the input view and releases the camera; false hides it and reopens the camera.
     */
    private void hideInputCodeView(boolean isInputCode) {
        // The view must become GONE before reOpenCamare runs, since reOpenCamare does nothing
        // while the input view is VISIBLE.
        if (!isInputCode) {
            vh_charge_input_code.setVisibility(View.GONE);
            reOpenCamare();
        } else {
            vh_charge_input_code.setVisibility(View.VISIBLE);
            releaseCamera();
        }
    }

    @Click({R.id.bt_input_code, R.id.iv_left})
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.bt_input_code:
                hideInputCodeView(true);
                break;
            case R.id.iv_left:
                // Back first leaves typed-code mode if it is open and only finishes the activity
                // from scan mode.
                if (vh_charge_input_code.getVisibility() == View.VISIBLE) {
                    hideInputCodeView(false);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through the title back button so both follow the same
        // rules.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iv_left.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps and stops preview callbacks and the
        // focus loop.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera unless the input view is showing, where the camera stays released.
        reOpenCamare();
    }

    /**eventbus注销*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides unregistering, a pending status poll is removed and the beep player is released
        // so neither outlives the activity.
        EventBus.getDefault().unregister(this);
        if (timingHandler != null) {
            timingHandler.removeCallbacks(timingRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 判断eventbus事件状态
     * 根据不同状态做重开相机处理
     *
     * @param click_for_dailog
     */
    @Subscribe
    public void eventForQrCode(NetToOnTimeChargeErrorToastUtil.CLICK_FOR_DAILOG click_for_dailog) {
        // Dialog outcomes posted through NetToOnTimeChargeErrorToastUtil: the error OK button and
        // the charge cancel button both resume scanning, and other values are ignored.
        switch (click_for_dailog) {
            case CLICK_ERROR_OK:
            case CLICK_CHARGE_CENCEL:
                reOpenCamare();
                break;
            default:
                break;
        }
    }

    /**
     * 判断eventbus事件状态
     * 根据不同状态请求定时充电或重开相机
     *
     * @param state_select_time
     */
    @Subscribe
    public void eventForSelectTime(MyChargeSettingAc.STATE_SELECT_TIME state_select_time) {
        switch (state_select_time) {
            case TIMING:
                // The settings screen reports a chosen time. The saved time is sent as fixedTime,
                // which makes netToQrCode a timed-charge request for the code stored by the
                // earlier station lookup. Cancelling there just resumes scanning.
                netToQrCode(ChargeSettingSaveUtil.getUserChooseTime(this));
                break;
            case TIMING_CANCEL:
                reOpenCamare();
                break;
        }
    }

    /**
     * Created lazily by timingForCheckStartChargeSuccess and set back to null when polling ends or
     * the countdown runs out.
     */
    private Handler timingHandler;
    /**
     * Built once for the first code it polls and reused by later schedules until it is set to
     * null.
     */
    private Runnable timingRunnable;
    /**
     * Holds the qrCode returned by the station lookup, not the raw scanned text; cleared by
     * resetChargeData.
     */
    private String currentqrCode;
    /**
     * billPayNo from the start response, sent with the cancel request when the countdown expires.
     */
    private String currentbillPayNo;
    /**
     * Start response kept so the success dialog can show its pile and gun names after polling
     * confirms the start.
     */
    private ResStartChargeBean startChargeBean;

    /**
     * 扫描结果处理
     * @param tempString
     */
    private void scanResult(String tempString) {
        // Unchecking the light turns the torch off before the lookup starts.
        cb_open_light.setChecked(false);
        netToGetStationInfoByQrCode(tempString);
    }

    /**
     * 根据二维码获取充电站信息
     * 非当前场站时提示切换场站；
     * 定时充电时先检查枪是否连接，否则直接请求充电
     *
     * @param tempString
     */
    private void netToGetStationInfoByQrCode(final String tempString) {
        // Looks up which station the scanned or typed code belongs to.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", tempString);
        HttpReq.build(this)
                .setHttpMode(2)
                .setUrl("/api/mgr/charge/stationInfo")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ResGetStationInfoByQrCodeBean>(new TypeToken<ResBaseBean<ResGetStationInfoByQrCodeBean>>() {
                }) {
                    /**
                     * 判断是否是当前充电站，是否是定时充电，开未开枪设置定时操作，充电请求操作
                     * @param bean
                     */
                    @Override
                    public void succeed(ResGetStationInfoByQrCodeBean bean) {
                        // Later requests use the code returned by the server here rather than the
                        // input string.
                        currentqrCode = bean.qrCode;
                        // Charging goes on only when the gun's station matches the user's current
                        // station; the timing checkbox then chooses a timed setup (link check
                        // first) or an immediate start with an empty fixedTime.
                        if (UserMsgSF.getInstance().getCurrentStationId() == bean.stationId) {
                            if (cb_timing.isChecked()) {
                                netToCheckGunIsLink(currentqrCode);
                            } else {
                                netToQrCode("");
                            }
                        } else {
                            showDialogForNotCurrentStation(bean);
                        }
                    }

                    // Each overridden non-success outcome reopens the camera, because the preview
                    // was stopped when the code was decoded.
                    @Override
                    public void onFailure(String str) {
                        super.onFailure(str);
                        reOpenCamare();
                    }

                    @Override
                    public void onUserFrozen() {
                        super.onUserFrozen();
                        reOpenCamare();
                    }

                    @Override
                    public void onCancelRetry() {
                        super.onCancelRetry();
                        reOpenCamare();
                    }

                    @Override
                    public void onToastDismiss() {
                        super.onToastDismiss();
                        reOpenCamare();
                    }
                }).startRequest();
    }

    /**
     * Offers to switch to the gun's station; cancel resumes scanning.
     */
    private void showDialogForNotCurrentStation(final ResGetStationInfoByQrCodeBean resBean) {
        ToastUtil.show(this, "充电枪非当前场站，是否切换场站."
                , R.mipmap.tip_prompt, "取消", "切换场站", new DialogUtil.DialogUtilCallBack() {
                    @Override
                    public void leftClick() {
                        reOpenCamare();
                    }

                    @Override
                    public void rightClick() {
                        // The looked-up station bean is posted on EventBus for other subscribers,
                        // then this screen closes.
                        EventBus.getDefault().post(resBean);
                        ChargeScanAc.this.finish();
                    }
                });
    }

    /**
     * 网络判断枪是否连接
     * 已连接->>>>网络请求当前枪详情
     * 未连接->>>>未连接提示网络请求
     *
     * @param qrCode
     */
    private void netToCheckGunIsLink(final String qrCode) {
        // Timed charging needs a car connected, so the gun's link state is checked first.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", qrCode);
        HttpReq.build(this)
                .setHttpMode(2)
                .setUrl("/api/mgr/charge/_check")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ResCheckGunIsLink>(new TypeToken<ResBaseBean<ResCheckGunIsLink>>() {
                }) {

                    @Override
                    public void succeed(ResCheckGunIsLink resCheckGunIsLink) {
                        // A null gunStatus is treated the same as an unplugged gun, which also
                        // avoids unboxing null.
                        if (resCheckGunIsLink.gunStatus != null && resCheckGunIsLink.gunStatus == 1 /*1有车*/) {
                            netToQuireGunsData();
                        } else {
                            //未插枪
                            showDialogForGunUnLink(qrCode);
                        }
                    }

                    @Override
                    public void onToastDismiss() {
                        super.onToastDismiss();
                        reOpenCamare();
                    }

                    @Override
                    public void onCancelRetry() {
                        super.onCancelRetry();
                        reOpenCamare();
                    }

                    @Override
                    public void onFailure(String str) {
                        super.onFailure(str);
                        reOpenCamare();
                    }

                    @Override
                    public void onUserFrozen() {
                        super.onUserFrozen();
                        reOpenCamare();
                    }
                }).startRequest();
    }

    /**
     * Prompts the user to plug in the gun.
     */
    private void showDialogForGunUnLink(final String qrCode) {
        ToastUtil.show(this, "充电枪未连接，请先连接车辆再\n设置定时充电"
                , R.mipmap.home_pop_img_pluggun, "取消", "已插枪", new DialogUtil.DialogUtilCallBack() {
                    @Override
                    public void leftClick() {
                        reOpenCamare();
                    }

                    @Override
                    public void rightClick() {
                        // "已插枪" repeats the link check with the same code, so the dialog can recur
                        // until the gun reports a car or the user cancels.
                        netToCheckGunIsLink(qrCode);
                    }
                });
    }

    /**
     * 网络请求当前枪详情
     * 定时中->>>>提示是否取消定时
     * 否则->>>>进入定时充电设置
     */
    private void netToQuireGunsData() {
        // Fetches the gun's details for currentqrCode and uses the first gun of the first returned
        // pile.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", currentqrCode);
        HttpReq.build(this)
                .setHttpMode(2)
                .setUrl("/api/mgr/panel/station/gun")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ArrayList<ResMainPileChargeItemBean>>(new
                                                                                                      TypeToken<ResBaseBean<ArrayList<ResMainPileChargeItemBean>>>() {
                                                                                                      }) {
                    @Override
                    public void succeed(ArrayList<ResMainPileChargeItemBean> beanArrayList) {
                        // An empty pile list or gun list cannot be judged, so the user is told and
                        // scanning resumes.
                        if (UtilForAvoidException.isEmpty(beanArrayList)
                                || UtilForAvoidException.isEmpty(beanArrayList.get(0).list)) {
                            ToastUtil.show(ChargeScanAc.this, "无法获取充电枪状态！");
                            reOpenCamare();
                        } else {
                            ResMainPileChargeGunItemBean gunItemBean = beanArrayList.get(0).list.get(0);
                            if (gunItemBean.gunStatus.equals("02")) {
                                //定时中
                                showDialogToCancelTiming(gunItemBean);
                            } else {
                                // Opens the charge settings screen; the chosen time comes back
                                // through eventForSelectTime, which sends the timed-charge
                                // request.
                                MyChargeSettingAc.launchAc(ChargeScanAc.this, new MainPileListAc.EventBusForOneGunStateChange("", -1));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String str) {
                        super.onFailure(str);
                        reOpenCamare();
                    }
                }).startRequest();
    }

    /**
     * Shows the existing timing value and offers to cancel it; "不取消" resumes scanning.
     */
    private void showDialogToCancelTiming(final ResMainPileChargeGunItemBean gunItemBean) {
        ToastUtil.show(this, "此枪已设置" + gunItemBean.timing + "定时开始充电,是否取消?"
                , R.mipmap.pop_img_canceltiming, "不取消", "取消定时", new DialogUtil.DialogUtilCallBack() {
                    @Override
                    public void leftClick() {
                        reOpenCamare();
                    }

                    @Override
                    public void rightClick() {
                        netToCancelTimeing(gunItemBean);
                    }
                });
    }

    /**
     * 取消定时充电网络请求，根据返回状态提示结果
     *
     * @param gunItemBean
     */
    private void netToCancelTimeing(final ResMainPileChargeGunItemBean gunItemBean) {
        // Cancels the gun's timing, keyed by the gun item's qrCode rather than currentqrCode.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", gunItemBean.qrCode);
        HttpReq.build(this)
                .setHttpMode(1)
                .setUrl("/api/mgr/charge/fixed/_cancel")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ResCancelTimingBean>(new TypeToken<ResBaseBean<ResCancelTimingBean>>() {
                }) {
                    @Override
                    public void succeed(ResCancelTimingBean o) {
                        // On success the pile list is told the gun moved to state 4; the other
                        // statuses only get a toast.
                        if (o.status == 3/*成功*/) {
                            EventBus.getDefault().post(new MainPileListAc.EventBusForOneGunStateChange(gunItemBean.qrCode, 4));//取消定时成功就通知桩列表界面
                        } else if (o.status == 1) {
                            ToastUtil.show(ChargeScanAc.this, "取消失败、定时订单已启动");
                        } else if (o.status == 2) {
                            ToastUtil.show(ChargeScanAc.this, "取消失败、定时订单启动失败");
                        } else {
                            ToastUtil.show(ChargeScanAc.this, "取消定时充电失败");
                        }
                        // Scanning resumes whatever the cancel result was.
                        reOpenCamare();
                    }
                }).startRequest();
    }

    /**
     * 扫码启动充电网络请求，带定时时间时为设置定时充电
     * @param fixedTime
     */
    private void netToQrCode(final String fixedTime) {
        new NetToOnTimeChargeErrorToastUtil(this);
        HashMap<String, Object> paramMap = new HashMap<>();
        // The gun code always comes from currentqrCode, set by the station lookup. fixedTime is
        // sent only when it is non-empty.
        paramMap.put("qrCode", currentqrCode);
        if (!UtilForAvoidException.isEmpty(fixedTime)) {
            paramMap.put("fixedTime", fixedTime);
        }
        // The charging dialog is shown at stage 0 before the request, and the request's own
        // loading dialog is set to null, so this dialog is the only progress shown.
        loadingForStartCharge();
        HttpReq.build(this)
                .setHttpMode(1)
                .setUrl("/api/mgr/charge/qrCode")
                .setIsShowToast(false)
                .setParamMap(paramMap)
                .setDialogForLoading(null)
                .setHttpReqCallBack(new HttpReqCallBack<ResStartChargeBean>(new TypeToken<ResBaseBean<ResStartChargeBean>>() {
                }) {
                    @Override
                    public void succeed(ResStartChargeBean o) {
                        // fixedTime decides the next step: a non-empty value finishes a timed
                        // setup, an empty one starts polling.
                        parePileQrCodeResult(o, fixedTime, currentqrCode);
                    }

                    @Override
                    public void onUnSucceed(ResBaseNoDataBean resBaseNoDataBean) {
                        super.onUnSucceed(resBaseNoDataBean);
                        // Errors the server reports in its response are turned into
                        // charging-dialog stages by parseUnSuccess.
                        parseUnSuccess(resBaseNoDataBean);
                    }

                    @Override
                    public void onFailure(String str) {
                        super.onFailure(str);
                        reOpenCamare();
                    }

                    // 取消 in the failure prompt closes the charging dialog; 重试 keeps it.
                    @Override
                    public void onCancelRetry() {
                        cancelCharge();
                    }
                })
                .startRequest();
    }

    private DialogForLoadingCharging dialogForLoadingCharging;

    /**
     * 加载充电错误dialog的封装
     * @param resBaseNoDataBean
     */
    private void parseUnSuccess(final ResBaseNoDataBean resBaseNoDataBean) {
        // These codes close the charging dialog and resume scanning at once, without an error
        // stage.
        switch (resBaseNoDataBean.errorCode) {
            case -10001:
            case -10002:
            case -10003:
            case -999:
                cancelCharge();
                break;
            // The remaining cases show the error stage (3) with a type value and the server's
            // message; the first listener is the left button and the second the right. Most cases
            // cancel on both buttons. This pair and -90001/-90002 retry the start on the right
            // button, and -40044 cancels the timing and starts charging.
            case -90005:
            case -90003:
                dialogForLoadingCharging.setStage(3, 3, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry sends an empty fixedTime, so it is always an immediate start
                        // even if the failed request was timed; the dialog goes back to stage 0
                        // while it waits.
                        netToQrCode("");
                        dialogForLoadingCharging.setStage(0);
                    }
                });
                break;
            case -90004:
            case -40041:
                dialogForLoadingCharging.setStage(3, 8, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;

            case -40040:
                dialogForLoadingCharging.setStage(3, 14, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
            case -40043:
                dialogForLoadingCharging.setStage(3, 15, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
            case -40039:
            case -40019:
            case -40020:
                dialogForLoadingCharging.setStage(3, 4, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
            case -40042:
                dialogForLoadingCharging.setStage(3, 9, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
            case -40015:
                dialogForLoadingCharging.setStage(3, 13, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
            case -40044:
                dialogForLoadingCharging.setStage(3, DialogForLoadingCharging.TYPE_TIMING_SET, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses currentqrCode, which still holds the code because this error path
                        // has not called resetChargeData.
                        netToStartChargeAfterCancelTiming(currentqrCode);
                    }
                });
                break;
            case -90001:
            case -90002:
                dialogForLoadingCharging.setStage(3, 5, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        netToQrCode("");
                        dialogForLoadingCharging.setStage(0);
                    }
                });
                break;
            default:
                dialogForLoadingCharging.setStage(3, 0, resBaseNoDataBean.errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCharge();
                    }
                });
                break;
        }
    }

    /**
     * Hides rather than dismisses the dialog, so loadingForStartCharge reuses the same instance
     * next time. The charge fields are cleared and scanning resumes.
     */
    private void cancelCharge() {
        dialogForLoadingCharging.setVisibility(View.GONE);
        resetChargeData();
        reOpenCamare();
    }

    /**
     * 清空当前充电数据
     */
    private void resetChargeData() {
        // startChargeBean is left as it is; it is replaced on the next immediate start.
        currentqrCode = null;
        currentbillPayNo = null;
    }

    /**
     * 取消定时后启动充电网络请求
     * @param qrCodeTemp
     */
    private void netToStartChargeAfterCancelTiming(final String qrCodeTemp) {
        // Calls the start endpoint after the timing on the gun is cancelled; only success is
        // handled here.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", qrCodeTemp);
        HttpReq.build(this)
                .setHttpMode(1)
                .setUrl("/api/mgr/charge/_start")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ResStartChargeBean>(new TypeToken<ResBaseBean<ResStartChargeBean>>() {
                }) {
                    @Override
                    public void succeed(ResStartChargeBean o) {
                        // The pile list gets state 1. Passing an empty fixedTime to
                        // parePileQrCodeResult sends this start into the polling path.
                        EventBus.getDefault().post(new MainPileListAc.EventBusForOneGunStateChange(qrCodeTemp, 1));//启动充电成功就通知桩列表界面
                        parePileQrCodeResult(o, "", qrCodeTemp);
                    }
                }).startRequest();
    }

    /**
     * 充电dialog接口
     */
    private void loadingForStartCharge() {
        // The dialog and its countdown callback are built once and reused; each start shows it
        // again and resets it to stage 0.
        if (dialogForLoadingCharging == null) {
            dialogForLoadingCharging = new DialogForLoadingCharging(this, new DialogForLoadingCharging.CountDownCallBack() {
                @Override
                public void countDownFinish() {
                    // On countdown timeout, pending polling is removed before the handler is
                    // dropped; there is none when no poll was scheduled. The cancel request uses
                    // the qrCode and billPayNo stored when the start request succeeded.
                    if (timingHandler != null) {
                        timingHandler.removeCallbacks(timingRunnable);
                    }
                    // The cancel request uses the qrCode and billPayNo stored at that moment; the
                    // handler and runnable are then dropped so the next poll builds fresh ones.
                    netToCancelStartCharge(currentqrCode, currentbillPayNo);
                    timingHandler = null;
                    timingRunnable = null;
                    // Both buttons of the timeout stage hide the dialog, forget the bill number
                    // and resume scanning.
                    dialogForLoadingCharging.setStage(3, DialogForLoadingCharging.TYPE_TIME_OUT, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogForLoadingCharging.setVisibility(View.GONE);
                            currentbillPayNo = null;
                            reOpenCamare();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogForLoadingCharging.setVisibility(View.GONE);
                            currentbillPayNo = null;
                            reOpenCamare();
                        }
                    });
                }
            });
        }
        dialogForLoadingCharging.show();
        dialogForLoadingCharging.setStage(0);
    }

    /**
     * 两秒后再次检查是否启动成功
     * @param qrCodeTemp
     */
    private void timingForCheckStartChargeSuccess(final String qrCodeTemp) {
        // Created on first use from the activity's thread, so the poll runs on the main thread.
        if (timingHandler == null) {
            timingHandler = new Handler();
        }
        // Because the runnable is cached, a later call with a different code still polls the first
        // code until timingRunnable is set to null.
        if (timingRunnable == null) {
            timingRunnable = getTimingRunnable(qrCodeTemp);
        }
        // Each call schedules one poll 2000 ms later; for example, a gun that reports "06" on
        // three polls is checked again about 6 seconds after the first poll.
        timingHandler.postDelayed(timingRunnable, 2000);
    }

    /**
     * 获取检查是否启动成功的Runnable
     * @param qrCodeTemp
     */
    private Runnable getTimingRunnable(final String qrCodeTemp) {
        return new Runnable() {
            @Override
            public void run() {
                netToCheckIsStartChargeSuccess(qrCodeTemp);
            }
        };
    }

    /**
     * 检测是否启动成功网络请求以及处理
     *
     * @param qrCodeTemp
     */
    private void netToCheckIsStartChargeSuccess(final String qrCodeTemp) {
        // Polls the gun's status with no loading dialog, so the charging dialog stays in front.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", qrCodeTemp);
        HttpReq.build(this)
                .setHttpMode(2)
                .setUrl("/api/mgr/panel/station/gun")
                .setDialogForLoading(null)
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<ArrayList<ResMainPileChargeItemBean>>(new TypeToken<ResBaseBean<ArrayList<ResMainPileChargeItemBean>>>() {
                }) {
                    @Override
                    public void succeed(ArrayList<ResMainPileChargeItemBean> beanArrayList) {
                        // An empty reply ends polling without closing the dialog; the dialog's
                        // countdown still closes the attempt.
                        if (UtilForAvoidException.isEmpty(beanArrayList)
                                || UtilForAvoidException.isEmpty(beanArrayList.get(0).list)) {
                            // Polling stops here; the dialog's countdown still ends the start.
                            ToastUtil.show(ChargeScanAc.this, "无法获取充电枪状态！");
                            return;
                        }
                        String gunStatus = beanArrayList.get(0).list.get(0).gunStatus;
                        // "06" schedules another poll; any other status ends polling.
                        if (gunStatus.equals("06")) {

                            timingForCheckStartChargeSuccess(qrCodeTemp);
                        } else {
                            EventBus.getDefault().post(new MainPileListAc.EventBusForOneGunStateChange(qrCodeTemp, 1));//通知桩列表界面枪状态变化
                            // Dismissing and dropping the dialog and poll state means the next
                            // start builds a new dialog and handler; no callbacks are pending,
                            // since this poll is the one that just ran.
                            if (dialogForLoadingCharging != null) {
                                dialogForLoadingCharging.dismiss();
                                dialogForLoadingCharging = null;
                                timingHandler = null;
                                timingRunnable = null;
                            }
                            // "03" shows the success dialog with the saved start response; any
                            // other final status shows a failure prompt.
                            if (gunStatus.equals("03")) {
                                //启动成功
                                showDialogStartSuccess(startChargeBean, beanArrayList.get(0).list.get(0));
                            } else {
                                ToastUtil.show(ChargeScanAc.this, "启动失败，请稍后重试"
                                        , R.mipmap.tip_failure, "", "确定", null);
                            }
                        }
                    }
                }).startRequest();
    }

    /**
     * 取消启动充电网络请求
     * @param qrCodeTemp
     * @param billPayNoTemp
     */
    private void netToCancelStartCharge(final String qrCodeTemp, String billPayNoTemp) {
        // Asks the server to cancel a start by qrCode and billPayNo; the empty success handler
        // means the result is not acted on.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("qrCode", qrCodeTemp);
        paramMap.put("billPayNo", billPayNoTemp);
        HttpReq.build(this)
                .setHttpMode(3)
                .setUrl("/api/mgr/charge/_cancel")
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<Object>(new TypeToken<ResBaseBean<Object>>() {
                }) {
                    @Override
                    public void succeed(Object resBaseNoDataBean) {
                    }
                }).startRequest();
    }

    private void parePileQrCodeResult(ResStartChargeBean resStartChargeBean
            , String fixedTime, String qrCode) {
        // Stored first so the countdown's cancel request can name this bill.
        currentbillPayNo = resStartChargeBean.billPayNo;
        // A non-empty fixedTime means a timed charge: the dialog closes, success is shown and the
        // pile list gets state 3.
        if (!UtilForAvoidException.isEmpty(fixedTime)) {//定时充电
            // A timed charge closes the charging dialog through cancelCharge, which also clears
            // the bill number just stored.
            cancelCharge();
            showDialogForTimingSuccess();
            // Uses the qrCode parameter, because cancelCharge has just set currentqrCode to null.
            EventBus.getDefault().post(new MainPileListAc.EventBusForOneGunStateChange(qrCode, 3));
        } else {
            startChargeBean = resStartChargeBean;
            // Immediate start: the response is kept for the success dialog, the charging dialog
            // moves to stage 2, and the first status poll runs at once without the 2-second delay.
            dialogForLoadingCharging.setStage(2, 60);
            netToCheckIsStartChargeSuccess(qrCode);
        }
    }

    /**
     * Either button closes the activity only in scan mode; in typed-code mode the screen stays
     * open for another code.
     */
    private void showDialogForTimingSuccess() {
        ToastUtil.show(this, "设置定时充电成功!", R.mipmap.home_pop_img_settiming, "", "知道了", new DialogUtil.DialogUtilCallBack() {
            @Override
            public void leftClick() {
                if (vh_charge_input_code.getVisibility() == View.GONE) {
                    ChargeScanAc.this.finish();
                }
            }

            @Override
            public void rightClick() {
                if (vh_charge_input_code.getVisibility() == View.GONE) {
                    ChargeScanAc.this.finish();
                }
            }
        });
    }

    /**
     * 启动成功的提示dialog
     * @param resStartChargeBean
     * @param mainPileChargeItemBean
     */
    public void showDialogStartSuccess(ResStartChargeBean resStartChargeBean
            , final ResMainPileChargeGunItemBean mainPileChargeItemBean) {
        // Close resumes scanning; details opens ChargingAc for the polled gun and closes this
        // screen.
        ToastUtil.show(this, resStartChargeBean.pileName + resStartChargeBean.gunName + "枪启动充电成功!"
                , R.mipmap.pop_img_startgun, "关闭", "详情", new DialogUtil.DialogUtilCallBack() {
                    @Override
                    public void leftClick() {
                        reOpenCamare();
                    }

                    @Override
                    public void rightClick() {
                        ChargingAc.launchAc(ChargeScanAc.this, mainPileChargeItemBean);
                        ChargeScanAc.this.finish();
                    }
                });
    }

    public static void launchAc(Activity activity, boolean isSupportTiming) {
        // Targets the ChargeScanAc_ subclass that AndroidAnnotations generates for @EActivity, so
        // injected views and @AfterViews run.
        Intent intent = new Intent(activity, ChargeScanAc_.class);
        intent.putExtra("isSupportTiming", isSupportTiming);
        activity.startActivity(intent);
    }

    private void initSm() {
        // The handler paces the auto-focus loop.
        autoFocusHandler = new Handler();
        scanner = new ImageScanner();
        // Sets ZBar's scan density to 3 in both directions, so only every third row and column of
        // a frame is scanned.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal turns the beep off; vibration is not affected.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
    }

    private void playBeepSoundAndVibrate() {
        // The beep needs both the flag and a prepared player; initBeepSound sets the player to
        // null if preparing fails. Vibration happens either way.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    private void reOpenCamare() {
        // The release-then-open order is needed because openCamare does nothing while a camera is
        // still held; with the input view showing, the camera stays closed.
        if (vh_charge_input_code.getVisibility() != View.VISIBLE) {
            releaseCamera();
            openCamare();
        }
    }

    private void releaseCamera() {
        // Unchecking first lets handFlash turn the torch off while mCamera is still valid; without
        // a camera this is the only effect.
        cb_open_light.setChecked(false);
        if (mCamera != null) {
            // Stops the focus loop from calling autoFocus on a released camera.
            previewing = false;
            // Removing the preview callback before release keeps frames from reaching the scanner
            // afterwards.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            // The preview view is rebuilt by the next openCamare, so the old one must leave the
            // container.
            fl_sm.removeView(mPreview);
        }
    }

    private void openCamare() {
        // Does nothing while a camera is held, which keeps a second preview from being added.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            // On one device manufacturer a failed open shows a prompt whose confirm button opens
            // the app's permission settings.
            if (mCamera == null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                ToastUtil.show(this, "调用相机出现问题，请确认" + getString(R.string.app_name) + "允许相机权限后重试"
                        , R.mipmap.tip_prompt, "取消", "确定", new DialogUtil.DialogUtilCallBack() {
                            @Override
                            public void leftClick() {
                            }

                            @Override
                            public void rightClick() {
                                JumpPermissionManagement.GoToSetting(ChargeScanAc.this);
                            }
                        });
            }
            // Without a camera no preview is built; the next resume tries again.
            if (mCamera == null) {
                return;
            }
            // The preview size is adjusted before the preview view is built, so the preview and
            // the scanner use the adjusted size.
            verifyPreViewSize();
            previewing = true;
            // The preview view receives both the frame callback that decodes codes and the focus
            // callback that drives the focus loop.
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPreview.setLayoutParams(params);
            fl_sm.addView(mPreview);
            // The scan-line animation starts only when a preview was actually added.
            openCamareAnimation();
        }
    }


    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        // Opens camera 0 and reads its parameters so a camera that is busy or broken fails here;
        // any exception gives null.
        Camera c = null;
        try {
            c = Camera.open(0); // attempt to get a Camera instance
            c.getParameters();
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            c = null;
        }
        return c; // returns null if camera is unavailable
    }

    private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus result schedules the next attempt one second later, forming a repeating
            // loop.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    // Mimic continuous auto-focusing
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            try {
                // The loop stops once previewing is false; exceptions are logged rather than
                // ending the app.
                if (previewing) {
                    mCamera.autoFocus(autoFocusCB);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(e.getMessage());
            }
        }
    };

    private void openCamareAnimation() {
        // Moves the scan line from the top to 90% of its parent's height in 1500 ms with linear
        // speed, restarting forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(1500);
        iv_scan_line.startAnimation(translateAnimation);
    }

    // 预览帧扫码回调
    private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Each frame is wrapped as a Y800 greyscale image at the current preview size before
            // ZBar scans it.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            int result = scanner.scanImage(barcode);
            // A non-zero result means at least one symbol was decoded.
            if (result != 0) {
                // Stopping the preview and callback allows one decode per opening; scanning
                // resumes only when reOpenCamare builds a new preview.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                SymbolSet syms = scanner.getResults();
                playBeepSoundAndVibrate();//扫描成功的声音和震动
                String tempString = "";
                // When a frame holds several symbols, the last one's data is kept.
                for (Symbol sym : syms) {
                    tempString = sym.getData();
                }
                // A decode is ignored while the input view is showing, so typed codes and scanned
                // codes do not both send requests.
                if (!UtilForAvoidException.isEmpty(tempString) && vh_charge_input_code.getVisibility() == View.GONE) {
                    scanResult(tempString);
                }
            }
        }
    };

    /**
     * Switches the preview to a wider size when the current width is under minPreViewSizeWidth; a
     * failure to read parameters leaves the camera as it is.
     */
    private void verifyPreViewSize() {
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            return;
        }
        if (parameters != null) {
            int maxPreviewWidth = 0;
            // Example: current width 640 with supported widths 320, 960, 1920, 1280 gives 320,
            // then 960, then 1920, which reaches 1280 and stops the loop, so 1920 is chosen.
            if (parameters.getPreviewSize().width < minPreViewSizeWidth) {
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
                    int index = 0;
                    for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                        // Uses >=, so among equal widths the later entry wins; if no size reaches
                        // 1280, the widest one is used.
                        if (supportedPreviewSizes.get(i).width >= maxPreviewWidth) {
                            maxPreviewWidth = supportedPreviewSizes.get(i).width;
                            index = i;
                        }
                        // The loop stops at the first size at least 1280 wide, which is also the
                        // widest seen so far.
                        if (supportedPreviewSizes.get(i).width >= minPreViewSizeWidth) {
                            break;
                        }
                    }
                    Camera.Size size = supportedPreviewSizes.get(index);
                    parameters.setPreviewSize(size.width, size.height);
                    mCamera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Prepares the beep once; nothing is created when the beep is disabled or a player already
     * exists.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // 提示音使用音乐流播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Setting the activity's volume stream to music lets the hardware volume keys adjust
            // the beep on this screen.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A player that failed to prepare is dropped, so playBeepSoundAndVibrate only
                // vibrates.
                mediaPlayer = null;
            }
        }
    }


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the beep so the next start plays it from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Switches between torch and off through the camera parameters; without an open camera the
     * request is ignored.
     */
    private void handFlash(boolean isOpen) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (isOpen) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            mCamera.setParameters(parameters);
        }
    }

}
