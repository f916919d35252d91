/*
 * Shows the details of one job fetched by id and lets the user submit a résumé to it. openActivity
 * puts the two ids into the intent extras, and onCreate reads them back before initView runs.
 * initView requests the job with getJobInfo and fills the text views and tag chips from the reply.
 * The delivery button gets its listener only inside that success callback, so it does nothing
 * until the details arrive. Confirming the dialog calls deliveryOfflineResume, which sends both
 * ids and, on success, greys out and disables the button.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.view.AutoNextLineLinearlayout;

import info.sep.modules.app.zph.entity.ZphApp;

public class OfflineJobDetailActivity extends BaseActivity {
    private int mJobId;
    private int mZhaopinhuiId;

    Button mBtnDelivery;

    /**
     * The bundle keys must match the ones onCreate reads back. Any Context works, since it is used
     * only to build the intent and start the activity.
     */
    public static void openActivity(Context activity, int zhaopinId, int jobId) {
        Intent intent = new Intent(activity, OfflineJobDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mJobId", jobId);
        bundle.putInt("mZhaopinhuiId", zhaopinId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        // Without extras both ids keep their int default of 0, and initView then requests job 0.
        if (getIntent().getExtras() != null) {
            mJobId = getIntent().getExtras().getInt("mJobId");
            mZhaopinhuiId = getIntent().getExtras().getInt("mZhaopinhuiId");
        }
        // initView must come after the ids are read, because it sends mJobId to the server
        // straight away.
        initView();
    }


    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_job_detail));
    }


    private void initView() {
        initTitle();
        mBtnDelivery = (Button) findViewById(R.id.btn_delivery);
        // The company section of the layout is hidden, and nothing below fills it.
        findViewById(R.id.layout_item_company).setVisibility(View.GONE);
        final TextView txtJobName=(TextView)findViewById(R.id.txt_job_name);
        final TextView txtJobPay=(TextView)findViewById(R.id.txt_job_pay);
        final TextView txtJobPlace=(TextView)findViewById(R.id.txt_job_place);
        final TextView txtJobWantNum=(TextView)findViewById(R.id.txt_job_wantnum);
        final TextView txtJobDescript=(TextView)findViewById(R.id.txt_job_descript);
        final TextView txtJobRequest=(TextView)findViewById(R.id.txt_job_request);
        final AutoNextLineLinearlayout layoutTag=(AutoNextLineLinearlayout)findViewById(R.id.layout_tag);
        // The progress dialog stays up until one of the three callbacks below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        ZphAppService.getInstance().getJobInfo(this, MyApplication.getmToken(), mJobId, new SocketCallBack<ZphApp.JobDetailRes>() {
            @Override
            public void callBack(ZphApp.JobDetailRes result) {
                ZphApp.JobInfo jobInfo=result.getJobInfo();
                // The id used for delivery comes from the reply rather than mJobId. It is narrowed
                // to int and captured as final so the click listener below can use it.
                final int jobId= (int) jobInfo.getJobId();
                txtJobName.setText(jobInfo.getJobName());
                // For example, payMin 3000 and payMax 5000 display as "3000-5000元".
                txtJobPay.setText(jobInfo.getPayMin()+"-"+jobInfo.getPayMax()+"元");
                txtJobPlace.setText(jobInfo.getWorkPlace());
                txtJobWantNum.setText(jobInfo.getWantNum()+"人");
                txtJobDescript.setText(jobInfo.getJobDescript());
                txtJobRequest.setText(jobInfo.getJobRequest());
                // Old chips are cleared first so a repeated callback does not duplicate tags.
                layoutTag.removeAllViews();
                if (!TextUtils.isEmpty(jobInfo.getJobTag())){
                    // Tags arrive comma-separated, so "a,b" gives two chips. An empty token
                    // between two commas gives an empty chip, and String.split drops trailing
                    // empty tokens.
                    String[] tagArr=jobInfo.getJobTag().split(",");
                    TextView txtTag;
                    for (String tag:tagArr){
                        txtTag=(TextView)LayoutInflater.from(OfflineJobDetailActivity.this).inflate(R.layout.btn_tag,null);
                        txtTag.setText(tag);
                        layoutTag.addView(txtTag);
                    }
                }

                // The listener is attached only after a successful load, so tapping before the
                // reply arrives has no effect.
                mBtnDelivery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore rapid repeated taps
                        if (!NoDoubleClickUtils.isDoubleClick()) {
                            new DialogUtil().showDialog(OfflineJobDetailActivity.this, "确认投递简历", "", new DialogUtil.IDialogClick() {
                                @Override
                                public void onClick(View view) {
                                    deliveryOfflineResume(jobId);
                                }
                            });
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void callBackError(String msg) {
                dialog.dismiss();
                Tools.showToast(OfflineJobDetailActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                dialog.dismiss();
                Tools.showToast(OfflineJobDetailActivity.this, msg);
            }
        });
    }

    /**
     * Submits to the server the token, the mZhaopinhuiId taken from the intent, and the jobId
     * taken from the loaded reply. Only a successful reply disables the button. Errors just toast
     * and leave the button enabled, so the user can try again.
     */
    final void deliveryOfflineResume(int jobId) {
        ZphAppService.getInstance().deliveryOfflineResume(OfflineJobDetailActivity.this, MyApplication.getmToken(), mZhaopinhuiId, jobId, new SocketCallBack<ZphApp.SchoolMessageList>() {
            @Override
            public void callBack(ZphApp.SchoolMessageList result) {
                Tools.showToast(OfflineJobDetailActivity.this, "投递成功");
                mBtnDelivery.setBackgroundColor(getResources().getColor(R.color.btn_bg_gray));
                mBtnDelivery.setText("已投递");
                mBtnDelivery.setEnabled(false);
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(OfflineJobDetailActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                // System failures show a fixed message instead of the text passed in.
                Tools.showToast(OfflineJobDetailActivity.this, "网络错误");
            }
        });
    }
}
