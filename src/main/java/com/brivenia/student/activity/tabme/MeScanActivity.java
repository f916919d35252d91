/*
 * Runs a camera QR scanner that handles two kinds of code. A code containing companyId is parsed
 * for a company id and a job fair id and opens that company's detail screen; a code starting with
 * brivenia_ shows a success panel and keeps the rest of the text, which the login button later
 * sends through UserAppService to confirm a scan login. Any other code shows the fail panel, and
 * the reset button hides both panels and resumes spotting. The camera runs between onStart and
 * onStop, and the activity is pushed to ActivityManager on creation and removed on destruction.
 */
package com.brivenia.student.activity.tabme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.NetWorkUtils;
import com.brivenia.common.util.Tools;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.zhaopinhui.OfflineCompanyDetailActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.modules.app.user.entity.UserApp;

/**
 * 我--扫一扫登录
 */
public class MeScanActivity extends Activity implements QRCodeView.Delegate, View.OnClickListener {

    /**
     * The scanner view reports each decoded text to onScanQRCodeSuccess through the delegate set
     * in initView.
     */
    private QRCodeView mQRCodeView;
    /**
     * After a scan at most one of the success and fail panels is visible; reset hides both.
     */
    private View mLayoutSuccess;
    private View mLayoutFail;
    /**
     * Empty until a "brivenia_" code is scanned. The login button sends whatever value it holds at
     * that moment.
     */
    private String code = "";

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancle1:
            case R.id.btn_cancle2:
                finish();
                break;
            case R.id.btn_login:
                // Sends the code kept from the last brivenia_ scan. Success shows a toast and
                // closes the screen; either kind of error shows the server message and leaves the
                // screen open so the user can retry or rescan.
                UserAppService.getInstance().readQRCodeLogin(this, MyApplication.getmToken(), code, new SocketCallBack<UserApp.QRCodeRtnInfo>() {
                    @Override
                    public void callBack(UserApp.QRCodeRtnInfo result) {
                        Tools.showToast(MeScanActivity.this, "登录成功！");
                        finish();
                    }

                    @Override
                    public void callBackError(String msg) {
                        Tools.showToast(MeScanActivity.this, msg);
                    }

                    @Override
                    public void callSystem(String msg) {
                        Tools.showToast(MeScanActivity.this, msg);
                    }
                });
                break;
            case R.id.btn_reset:
                // Reset resumes scanning and clears the shown result, but code keeps its last
                // value until another brivenia_ scan replaces it.
                mQRCodeView.startSpotAndShowRect();
                mLayoutSuccess.setVisibility(View.GONE);
                mLayoutFail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
        ActivityManager.getActivityManager().pushActivity(this);
    }

    private void initView() {
        initTitle();
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        // The scan box is a square half the screen width. On a 1080 by 1920 screen it is 540
        // pixels wide, its top offset is (1920 - 1080) / 2 = 420, and the tip text goes 30 pixels
        // below it at 420 + 540 + 30 = 990.
        int width = Tools.getScreenWidth(this);
        width = width / 2;
        mQRCodeView.getScanBoxView().setRectWidth(width);
        mQRCodeView.getScanBoxView().setRectHeight(width);
        int height = Tools.getScreenHeight(this);
        height = (height - width * 2) / 2;
        mQRCodeView.getScanBoxView().setTopOffset(height);
        View tip = findViewById(R.id.txt_tip);
        tip.setY(height + width + 30);
        mLayoutSuccess = findViewById(R.id.layout_success);
        mLayoutFail = findViewById(R.id.layout_fail);
        findViewById(R.id.btn_cancle1).setOnClickListener(this);
        findViewById(R.id.btn_cancle2).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_scan_login));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened and spotting started on every start, matching stopCamera in onStop,
        // so coming back from another screen resumes scanning.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view and removes the entry pushed in onCreate.
        mQRCodeView.onDestroy();
        ActivityManager.getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        MyLog.e("result=" + result);
        // A company QR code is checked first, so a text containing "companyId" is never treated as
        // a login code even if it starts with "brivenia_".
        if (result != null && result.contains("companyId")) {
            // Offline, a company code only shows a toast and leaves both panels as they were.
            if (!NetWorkUtils.isNetworkConnected(this)) {
                Tools.showToast(this, "网络错误，请稍后重试");
            } else {
                // For a URL ending "companyId=12&zhaopinhuiId=34", this gives companyId "12" and
                // zhaopinhuiId "34". The 10 and 14 are the lengths of "companyId=" and
                // "&zhaopinhuiId=". companyId must come before zhaopinhuiId, and both must be
                // decimal integers; any other such code is shown as a wrong code.
                try {
                    String companyId = result.substring(result.indexOf("companyId=") + 10, result.indexOf("&zhaopinhuiId="));
                    String zhaopinhuiId = result.substring(result.indexOf("&zhaopinhuiId=") + 14);
                    MyLog.e("zhaopinhuiId=" + zhaopinhuiId);
                    MyLog.e("companyId=" + companyId);
                    OfflineCompanyDetailActivity.openActivity(this, Integer.parseInt(zhaopinhuiId), Integer.parseInt(companyId));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    mLayoutSuccess.setVisibility(View.GONE);
                    mLayoutFail.setVisibility(View.VISIBLE);
                    Tools.showToast(this, "请扫描正确的二维码");
                }
            }
        } else {
            if (result != null && result.startsWith("brivenia_")) {
                mLayoutSuccess.setVisibility(View.VISIBLE);
                mLayoutFail.setVisibility(View.GONE);
                // Drops the 9-character "brivenia_" prefix; for example "brivenia_abc" keeps "abc"
                // for the login request.
                code = result.substring(9);
            } else {
                // Texts that are neither company nor login codes, and null results, show the fail
                // panel and leave code unchanged.
                mLayoutSuccess.setVisibility(View.GONE);
                mLayoutFail.setVisibility(View.VISIBLE);
                Tools.showToast(this, "请扫描正确的二维码");
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        MyLog.e("打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("onActivityResult");
        // A RESULT_OK reply from any activity started for a result also closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
