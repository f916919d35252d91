/*
 * Shows one job at a job fair. The caller passes a company state, a company id and a job id
 * through openActivity, and onCreate reads them back from the intent extras before initView builds
 * the screen. The state alone sets the status badge and tip line, before any network call. The job
 * id drives a single getJobInfo request, whose callback fills the job fields, the tag row and the
 * company name, summary and logo from that one response. A progress dialog covers the request, and
 * the company row opens the company detail screen with the id from the intent.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.view.AutoNextLineLinearlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;

public class ZhaopinhuiJobDetailActivity extends BaseActivity {

    private int mCompanyState;//-1已结束，0未开始，1进行中，2、3休息中
    int mCompanyId;
    /**
     * Sent as the job id of the getJobInfo request and never shown on screen.
     */
    private int mJobId;

    /**
     * Stores each argument under a key equal to its field name. onCreate reads the same three
     * keys, so renaming a key on one side only makes getInt fall back to 0.
     */
    public static void openActivity(Context context, int companyState, int companyId, int jobId) {
        Intent intent = new Intent(context, ZhaopinhuiJobDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mCompanyState", companyState);
        bundle.putInt("mCompanyId", companyId);
        bundle.putInt("mJobId", jobId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_job_detail_zhaopinhui);
        mCompanyState= this.getIntent().getExtras().getInt("mCompanyState");
        mCompanyId= this.getIntent().getExtras().getInt("mCompanyId");
        mJobId= this.getIntent().getExtras().getInt("mJobId");
        // Runs after all three fields are set, because both the badge switch and the request read
        // them.
        initView();
    }

    /**
     * Wires the back row to close this screen and sets the fixed title string.
     */
    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        // double clicks are filtered by the AspectTest advice around onClick
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_job_detail));
    }

    private void initView() {
        initTitle();

        final TextView txtState = (TextView) findViewById(R.id.item_txt_state);
        View layoutState = findViewById(R.id.item_layout_state);
        final TextView txtTip = (TextView) findViewById(R.id.txt_tip);
        layoutState.setVisibility(View.VISIBLE);
        // Picks the badge background, label and tip style from mCompanyState. A value outside
        // -1..3 matches no case, so the badge keeps its layout background and text.
        switch (mCompanyState) {
            case -1:
                layoutState.setBackgroundResource(R.drawable.list_state_3);
                txtState.setText("已结束");
                txtTip.setVisibility(View.GONE);
                break;
            case 0:
                layoutState.setBackgroundResource(R.drawable.list_state_2);
                txtTip.setVisibility(View.GONE);
                txtState.setText("未开始");
                break;
            case 1:
                layoutState.setBackgroundResource(R.drawable.list_state_1);
                txtState.setText("进行中");

                txtTip.setVisibility(View.VISIBLE);
                txtTip.setTextColor(getResources().getColor(R.color.text_tip1));
                Drawable drawable = getResources().getDrawable(R.drawable.content_icon_tip);
                // setCompoundDrawables draws a drawable at its current bounds, so without these
                // bounds the icon would have no size and would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txtTip.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
            case 3:
                layoutState.setBackgroundResource(R.drawable.list_state_2);
                txtState.setText("休息中");

                txtTip.setVisibility(View.VISIBLE);
                txtTip.setTextColor(getResources().getColor(R.color.text_tip));
                // Reuses the local declared under case 1, since all cases share one switch scope.
                // Moving that declaration into case 1's own block would stop this line from
                // compiling.
                drawable = getResources().getDrawable(R.drawable.list_icon_waiting);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txtTip.setCompoundDrawables(drawable, null, null, null);
                break;
        }

        final TextView txtJobName = (TextView) findViewById(R.id.txt_job_name);
        final TextView txtJobPay = (TextView) findViewById(R.id.txt_job_pay);
        final TextView txtJobPlace = (TextView) findViewById(R.id.txt_job_place);
        final TextView txtJobWantNum = (TextView) findViewById(R.id.txt_job_wantnum);
        final TextView txtJobDescript = (TextView) findViewById(R.id.txt_job_descript);
        final TextView txtJobRequest = (TextView) findViewById(R.id.txt_job_request);
        // Applies tip visibility per state a second time. Any state other than 1, 2 or 3,
        // including values the switch did not match, ends with the tip hidden.
        if ( mCompanyState == 1) {
            txtTip.setVisibility(View.VISIBLE);
        } else if(mCompanyState==2||mCompanyState==3){
            txtTip.setVisibility(View.VISIBLE);
            txtTip.setTextColor(getResources().getColor(R.color.text_tip));
        }else{
            txtTip.setVisibility(View.GONE);
        }

        final AutoNextLineLinearlayout layoutTag = (AutoNextLineLinearlayout) findViewById(R.id.layout_tag);
        final ImageView companyLogo = (ImageView) findViewById(R.id.img_company_logo);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        final TextView txtCompanyInfo = (TextView) findViewById(R.id.txt_company_info);

        // The dialog is dismissed in each of the three callbacks, so every reply path closes it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        // One request returns both job and company info. The views above are final so this
        // anonymous callback can capture them.
        ZphAppService.getInstance().getJobInfo(this, MyApplication.getmToken(), this.mJobId,new SocketCallBack<ZphApp.JobDetailRes>() {
            @Override
            public void callBack(ZphApp.JobDetailRes result) {
                ZphApp.JobInfo jobInfo=result.getJobInfo();
                txtJobName.setText(jobInfo.getJobName());
                // Example: payMin 3000 and payMax 5000 show as 3000-5000元, and wantNum 5 shows as
                // 5人.
                txtJobPay.setText(jobInfo.getPayMin() + "-" + jobInfo.getPayMax() + "元");
                txtJobPlace.setText(jobInfo.getWorkPlace());
                txtJobWantNum.setText(jobInfo.getWantNum() + "人");
                txtJobDescript.setText(jobInfo.getJobDescript());
                txtJobRequest.setText(jobInfo.getJobRequest());


                // Clears earlier children so the row holds only the tags from this response.
                layoutTag.removeAllViews();
                if(!TextUtils.isEmpty(jobInfo.getJobTag())){
                    // Example: "Java,Android" adds two tag views. split drops trailing empty
                    // pieces but keeps inner ones, so "a,,b" adds an empty middle tag.
                    String tagStr[]=jobInfo.getJobTag().split(",");
                    for (String tag:tagStr) {
                        // Inflated with no parent, so layoutTag gives each tag default layout
                        // params when it is added.
                        TextView btn = (TextView) LayoutInflater.from(ZhaopinhuiJobDetailActivity.this).inflate(R.layout.btn_tag,null);
                        btn.setText(tag);
                        layoutTag.addView(btn);
                    }
                }

                ZphApp.CompanyInfo companyInfo=result.getCompanyInfo();
                txtCompanyName.setText(companyInfo.getCompanyName());
                // Example: industry IT, peoples 100 and type private show as IT/100/private.
                txtCompanyInfo.setText(companyInfo.getIndustry() + "/" + companyInfo.getPeoples() + "/" + companyInfo.getCompanyType());

                // Loads the logo URL asynchronously into the ImageView using the company display
                // options.
                ImageLoader.getInstance().displayImage(companyInfo.getCompanyLogo(), companyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
                dialog.dismiss();
            }

            // The message is not shown. The dialog closes and the fields keep their layout
            // defaults.
            @Override
            public void callBackError(String msg) {
                dialog.dismiss();
            }

            @Override
            public void callSystem(String msg) {
                dialog.dismiss();
            }
        });

        findViewById(R.id.layout_item_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the company id from the intent, not the one in the response, so this works
                // even before or without a reply.
                ZhaopinhuiCompanyDetailActivity.openActivity(ZhaopinhuiJobDetailActivity.this,mCompanyId);
            }
        });
    }

}
