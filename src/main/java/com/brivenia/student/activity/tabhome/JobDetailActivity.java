/*
 * Loads one job posting by id, shows its job and company details, and lets the student submit a
 * resume for it. openActivity puts the job id in the intent extras, and onCreate reads it back
 * before initView looks up the views and starts the detail request behind a progress dialog. The
 * detail callback fills the views and stores the company id and job count in fields that the
 * company row click and the delivery request later read. The delivery button gets a click listener
 * only when the returned state is 0; otherwise it is shown disabled.
 */
package com.brivenia.student.activity.tabhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.view.AutoNextLineLinearlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.normalcy.rpc.NormalcyApp;

public class JobDetailActivity extends BaseActivity {

    /**
     * Job id read from the extras in onCreate; it keys the detail request.
     */
    private int mJobId;
    /**
     * Both values stay at 0 until the detail callback sets them, so anything reading them before
     * the response (or after a failed one) sees 0.
     */
    int mCompanyId, mNormalcyJobCount;

    /**
     * Stores the id under "mJobId", the same key onCreate reads, so the two must change together.
     */
    public static void openActivity(Context activity, int jobId) {
        Intent intent = new Intent(activity, JobDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mJobId", jobId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so the detail request would then ask
        // for job 0.
        mJobId = extras.getInt("mJobId");
        // Must follow setContentView, because initView looks up views in this layout and the
        // network callback writes into them.
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore rapid repeated clicks
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_job_detail));
    }

    private void initView() {
        initTitle();
        final Button btnDelivery = (Button) findViewById(R.id.btn_delivery);
        final TextView txtJobName = (TextView) findViewById(R.id.txt_job_name);
        final TextView txtJobPay = (TextView) findViewById(R.id.txt_job_pay);
        final TextView txtJobPlace = (TextView) findViewById(R.id.txt_job_place);
        final TextView txtJobWantNum = (TextView) findViewById(R.id.txt_job_wantnum);
        final TextView txtJobDescript = (TextView) findViewById(R.id.txt_job_descript);
        final TextView txtJobRequest = (TextView) findViewById(R.id.txt_job_request);
        final AutoNextLineLinearlayout layoutTag = (AutoNextLineLinearlayout) findViewById(R.id.layout_tag);
        final ImageView companyLogo = (ImageView) findViewById(R.id.img_company_logo);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        final TextView txtCompanyInfo = (TextView) findViewById(R.id.txt_company_info);
        // Shown before the request and dismissed in each of the three callbacks, so every response
        // path closes it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        NormalcyAppService.getInstance().getJobDetailInfo(this, MyApplication.getmToken(), mJobId, new SocketCallBack<NormalcyApp.NormalcyDetailInfo>() {
            @Override
            public void callBack(NormalcyApp.NormalcyDetailInfo result) {
                final NormalcyApp.NormalcyJobInfo jobInfo = result.getJobInfo();
                // Narrowed to int and kept final so the nested delivery callback can send it with
                // the resume request.
                final int jobId = (int) jobInfo.getJobId();
                txtJobName.setText(jobInfo.getJobName());
                // For example, a minimum of 3000 and a maximum of 5000 display as "3000-5000元".
                txtJobPay.setText(jobInfo.getPayMin() + "-" + jobInfo.getPayMax() + "元");
                txtJobPlace.setText(jobInfo.getWorkPlace());
                txtJobWantNum.setText(jobInfo.getWantNum() + "人");
                txtJobDescript.setText(jobInfo.getJobDescript());
                txtJobRequest.setText(jobInfo.getJobRequest());
                // Clears the tag container first so the tags from this response are the only
                // children.
                layoutTag.removeAllViews();
                // TextUtils.isEmpty covers both null and "". Splitting "A,B" on commas adds two
                // tag views, one per piece.
                if (!TextUtils.isEmpty(jobInfo.getJobTag())) {
                    String[] tagArr = jobInfo.getJobTag().split(",");
                    for (String tag : tagArr) {
                        // Inflated with no parent, so the container's addView supplies the layout
                        // params.
                        TextView txtTag = (TextView) LayoutInflater.from(JobDetailActivity.this).inflate(R.layout.btn_tag, null);
                        txtTag.setText(tag);
                        layoutTag.addView(txtTag);
                    }
                }
                NormalcyApp.NormalcyCompanyInfo companyInfo = result.getCompanyInfo();
                // Saved to fields because the company row click passes these values to
                // CompanyDetailActivity.
                mNormalcyJobCount = (int) companyInfo.getNormalcyJobCount();
                mCompanyId = (int) companyInfo.getCompanyId();
                txtCompanyName.setText(companyInfo.getCompanyName());
                // Joins industry, head count and company type with slashes, e.g. "IT/100/Private".
                txtCompanyInfo.setText(companyInfo.getIndustry() + "/" + companyInfo.getPeoples() + "/" + companyInfo.getCompanyType());
                ImageLoader.getInstance().displayImage(companyInfo.getCompanyLogo(), companyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
                // A state of 0 attaches the confirm-then-deliver flow; any other value makes the
                // button gray, labelled "已投递" and disabled without a listener.
                if (result.getState() == 0) {
                    btnDelivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignore rapid repeated clicks
                            if (NoDoubleClickUtils.isDoubleClick()) {
                                return;
                            }
                            // The resume request is sent only from the dialog's confirm click, not
                            // from the button click itself.
                            new DialogUtil().showDialog(JobDetailActivity.this, "确认投递简历", "", new DialogUtil.IDialogClick() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the job id captured from the response together with
                                    // mCompanyId as it stands at click time.
                                    NormalcyAppService.getInstance().resumeDelivery(JobDetailActivity.this, MyApplication.getmToken(), jobId, mCompanyId, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                                        @Override
                                        public void callBack(RpcCommonMsg.CommonResult result) {
                                            Tools.showToast(JobDetailActivity.this, "投递成功");
                                            // On success the button takes the same disabled look
                                            // as the non-zero state branch, which blocks a second
                                            // submission.
                                            btnDelivery.setBackgroundColor(getResources().getColor(R.color.btn_bg_gray));
                                            btnDelivery.setText("已投递");
                                            btnDelivery.setEnabled(false);
                                        }

                                        @Override
                                        public void callBackError(String msg) {
                                            // Failures only show the message; the button stays
                                            // enabled so the user can try again.
                                            Tools.showToast(JobDetailActivity.this, msg);
                                        }

                                        @Override
                                        public void callSystem(String msg) {
                                            Tools.showToast(JobDetailActivity.this, msg);
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    btnDelivery.setBackgroundColor(getResources().getColor(R.color.btn_bg_gray));
                    btnDelivery.setText("已投递");
                    btnDelivery.setEnabled(false);
                }
                // Dismissed only after all views are filled on the success path.
                dialog.dismiss();
            }

            @Override
            public void callBackError(String msg) {
                // On error nothing is filled and the delivery button never gets a listener, so it
                // does nothing when tapped.
                dialog.dismiss();
            }

            @Override
            public void callSystem(String msg) {
                dialog.dismiss();
            }
        });
        findViewById(R.id.layout_item_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore rapid repeated clicks
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Passes the stored company id and job count, both still 0 if the detail response
                // has not arrived or failed.
                CompanyDetailActivity.openActivity(JobDetailActivity.this, mCompanyId, mNormalcyJobCount);
            }
        });
    }
}
