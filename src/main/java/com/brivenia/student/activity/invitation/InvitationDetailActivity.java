/*
 * Shows one interview invitation: onCreate reads the invitation id from the intent, initView
 * fetches the invitation's details through NormalcyAppService, and the success callback fills the
 * job, company and interview fields and wires the accept and refuse buttons. Both buttons ask for
 * confirmation and then call handleInvitation, which sends the choice to the server and, on
 * success, redraws the page through changeInvitationView and notifies the static callback. The
 * company id and job count kept from the response are what the company row passes on when tapped.
 */
package com.brivenia.student.activity.invitation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.tabhome.CompanyDetailActivity;
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.DisplayUtil;
import com.brivenia.student.view.AutoNextLineLinearlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.normalcy.rpc.NormalcyApp;

public class InvitationDetailActivity extends BaseActivity {

    /**
     * Package-private and filled only by the detail response; until it arrives they keep the
     * default 0, so a tap on the company row before loading finishes passes 0 for both.
     */
    int mNormalcyJobCount;
    int mCompanyId;
    private int mInvitationId;
    private TextView txtInvitationTip;
    private TextView txtState;
    private View layoutBtn;
    private View layout_bottom;
    /**
     * Static, so one listener is shared by every instance of this activity and stays set after any
     * instance is finished; it is called only after a handle request succeeds.
     */
    private static HandleInvitationCallback mCallback;
    public interface HandleInvitationCallback{
        void handle(int handleType);
    }
    /**
     * Replaces any earlier listener; passing null turns notification off, since handleInvitation
     * checks for null first.
     */
    public static void setCallBack(HandleInvitationCallback callBack){
        mCallback = callBack;
    }

    /**
     * The extra key here must match the one onCreate reads, or onCreate gets 0 as the id.
     */
    public static void openActivity(Context context, int invitationId) {
        Intent intent = new Intent(context, InvitationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mInvitationId", invitationId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail_invitation);
        // Expects the activity to have been started with extras, as openActivity does; getExtras()
        // returns null for an intent with none.
        mInvitationId = getIntent().getExtras().getInt("mInvitationId");
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_invitation_detail));
    }

    private void initView() {
        initTitle();

        Button btnAccept = (Button) findViewById(R.id.btn_accept);
        Button btnRefuse = (Button) findViewById(R.id.btn_refuse);

        TextView txtJobName = (TextView) findViewById(R.id.txt_job_name);
        TextView txtJobPay = (TextView) findViewById(R.id.txt_job_pay);
        TextView txtJobPlace = (TextView) findViewById(R.id.txt_job_place);
        TextView txtJobWantNum = (TextView) findViewById(R.id.txt_job_wantnum);
        TextView txtJobDescript = (TextView) findViewById(R.id.txt_job_descript);
        TextView txtJobRequest = (TextView) findViewById(R.id.txt_job_request);
        AutoNextLineLinearlayout layoutTag = (AutoNextLineLinearlayout) findViewById(R.id.layout_tag);

        ImageView companyLogo = (ImageView) findViewById(R.id.img_company_logo);
        TextView txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        TextView txtCompanyInfo = (TextView) findViewById(R.id.txt_company_info);

        TextView txtTime = (TextView) findViewById(R.id.txt_time);
        TextView txtContact = (TextView) findViewById(R.id.txt_contanct);
        TextView txtPhone = (TextView) findViewById(R.id.txt_phone);
        TextView txtNote = (TextView) findViewById(R.id.txt_note);
        txtInvitationTip = (TextView) findViewById(R.id.txt_invitation_tip);
        txtState = (TextView) findViewById(R.id.txt_state);
        layoutBtn = findViewById(R.id.layout_btn);
        layout_bottom = findViewById(R.id.layout_bottom);

        // Shown before the request and dismissed by every branch of the callback, so the page is
        // blocked only while the request is pending.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        //岗位信息
        NormalcyAppService.getInstance().getInvitationDetail(this, MyApplication.getmToken(), mInvitationId, new SocketCallBack<NormalcyApp.InvitationDetail>() {
            @Override
            public void callBack(NormalcyApp.InvitationDetail result) {
                // Reads the job, company and invitation parts of the result without null checks,
                // so the response must carry all three.
                MyLog.e("getInvitationDetail", result.toString());
                NormalcyApp.NormalcyJobInfo jobInfo = result.getJobInfo();
                txtJobName.setText(jobInfo.getJobName());
                // Joins the pay range with the currency unit, e.g. payMin 3000 and payMax 5000
                // show as "3000-5000元".
                txtJobPay.setText(jobInfo.getPayMin() + "-" + jobInfo.getPayMax() + "元");
                txtJobPlace.setText(jobInfo.getWorkPlace());
                txtJobWantNum.setText(jobInfo.getWantNum() + "人");
                txtJobDescript.setText(jobInfo.getJobDescript());
                txtJobRequest.setText(jobInfo.getJobRequest());
                // Clears earlier tags first so a second load does not duplicate them.
                layoutTag.removeAllViews();
                // Tags arrive as one comma-separated string; "a,b" gives two tag views, while a
                // null or empty string adds none.
                if (!TextUtils.isEmpty(jobInfo.getJobTag())) {
                    String[] tagArr = jobInfo.getJobTag().split(",");
                    for (String tag : tagArr) {
                        TextView txtTag = (TextView) LayoutInflater.from(InvitationDetailActivity.this).inflate(R.layout.btn_tag, null);
                        txtTag.setText(tag);
                        layoutTag.addView(txtTag);
                    }
                }
                NormalcyApp.NormalcyCompanyInfo companyInfo = result.getCompanyInfo();
                // Narrowed to int because CompanyDetailActivity.openActivity is called with these
                // fields.
                mNormalcyJobCount = (int) companyInfo.getNormalcyJobCount();
                mCompanyId = (int) companyInfo.getCompanyId();
                txtCompanyName.setText(companyInfo.getCompanyName());
                txtCompanyInfo.setText(companyInfo.getIndustry() + "/" + companyInfo.getPeoples() + "/" + companyInfo.getCompanyType());
                ImageLoader.getInstance().displayImage(companyInfo.getCompanyLogo(), companyLogo, DisplayImageOptions.CompanyDisplayImageOptions());

                // Each interview field is shown with a fixed label prefix, so a null value from
                // the response would show as the label followed by "null".
                txtTime.setText("面试时间：" + result.getInvitationInfo().getInterviewTime());
                txtContact.setText("联系人：" + result.getInvitationInfo().getContacts());
                txtPhone.setText("联系手机：" + result.getInvitationInfo().getPhone());
                txtNote.setText("备注：" + result.getInvitationInfo().getNote());

                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogUtil().showDialog(InvitationDetailActivity.this, "确定接受面试邀请吗？", "接受邀请后，请准时在邀约的面试时间内前往智慧就业大厅使用pad与企业进行面试", new DialogUtil.IDialogClick() {
                            @Override
                            public void onClick(View view) {
                                // Type 1 means accept and type 2 means refuse; handleInvitation
                                // maps these to view states 2 and 3.
                                handleInvitation(1);
                            }
                        });
                    }
                });

                btnRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogUtil().showDialog(InvitationDetailActivity.this, "确定拒绝面试邀请吗？", "拒绝面试邀约后，将无法与企业进行面试。拒绝邀约后不可撤销，请慎重操作", new DialogUtil.IDialogClick() {
                            @Override
                            public void onClick(View view) {
                                handleInvitation(2);
                            }
                        });
                    }
                });

                // Applies the server's state, which decides whether the action buttons stay
                // visible.
                changeInvitationView((int) result.getInvitationInfo().getInvitationState());
                // On success the progress dialog closes after a 500 ms delay, while both error
                // paths close it at once.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }

            @Override
            public void callBackError(String msg) {
                dialog.dismiss();
            }

            @Override
            public void callSystem(String msg) {
                dialog.dismiss();
            }
        });

        // Uses whatever company id and job count the last response stored.
        findViewById(R.id.layout_item_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyDetailActivity.openActivity(InvitationDetailActivity.this, mCompanyId, mNormalcyJobCount);
            }
        });


    }


    /**
     * State 1 is pending, 2 accepted and 3 refused; any other value leaves the views unchanged
     * because there is no default branch.
     */
    final void changeInvitationView(int invitationState) {
        switch (invitationState) {
            // Pending keeps the bottom area visible and does not touch layoutBtn, so the buttons
            // keep the visibility the layout gives them.
            case 1:
                txtState.setVisibility(View.GONE);
                txtInvitationTip.setText(R.string.invitation_tip1);
                txtInvitationTip.setTextColor(getResources().getColor(R.color.text_tip1));
                layout_bottom.setVisibility(View.VISIBLE);
                Drawable prompt_icon_png1 = getResources().getDrawable(R.drawable.prompt_icon_png1);
                // setCompoundDrawables draws a drawable only within its bounds, so each icon is
                // given its own minimum size first; without this the icons would not appear.
                prompt_icon_png1.setBounds(0, 0, prompt_icon_png1.getMinimumWidth(), prompt_icon_png1.getMinimumHeight());
                txtInvitationTip.setCompoundDrawables(prompt_icon_png1, null, null, null);
                break;
            case 2:
                layoutBtn.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.GONE);
                txtState.setVisibility(View.VISIBLE);
                txtState.setText("已接受");
                txtState.setTextColor(getResources().getColor(R.color.btn_accept));
                Drawable dAccept = getResources().getDrawable(R.drawable.accept_icon);
                dAccept.setBounds(0, 0, dAccept.getMinimumWidth(), dAccept.getMinimumHeight());
                txtState.setCompoundDrawables(dAccept, null, null, null);

                txtInvitationTip.setText(R.string.invitation_tip2);
                txtInvitationTip.setTextColor(getResources().getColor(R.color.text_tip2));
                Drawable prompt_icon_png2 = getResources().getDrawable(R.drawable.prompt_icon_png2);
                prompt_icon_png2.setBounds(0, 0, prompt_icon_png2.getMinimumWidth(), prompt_icon_png2.getMinimumHeight());
                txtInvitationTip.setCompoundDrawables(prompt_icon_png2, null, null, null);
                break;
            case 3:
                layoutBtn.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.GONE);
                txtState.setVisibility(View.VISIBLE);
                txtState.setText("已拒绝");
                txtState.setTextColor(getResources().getColor(R.color.btn_refuse));
                Drawable dRefuse = getResources().getDrawable(R.drawable.refuse_icon);
                dRefuse.setBounds(0, 0, dRefuse.getMinimumWidth(), dRefuse.getMinimumHeight());
                txtState.setCompoundDrawables(dRefuse, null, null, null);

                // INVISIBLE keeps the tip's space in the layout, and the height is then set to 10
                // dp so only a small gap is left.
                txtInvitationTip.setVisibility(View.INVISIBLE);
                txtInvitationTip.setHeight(DisplayUtil.dip2px(this,10));
                break;
        }
    }

    /**
     * Sends the choice for mInvitationId with the current token; the views and the listener change
     * only when the server reports success.
     */
    final void handleInvitation(final int handleType) {
        NormalcyAppService.getInstance().handleInvitation(this, MyApplication.getmToken(), mInvitationId, handleType, new SocketCallBack<RpcCommonMsg.CommonResult>() {
            @Override
            public void callBack(RpcCommonMsg.CommonResult result) {
                Tools.showToast(InvitationDetailActivity.this, "提交成功");
                // Maps the action to its state: accept 1 becomes accepted 2, refuse 2 becomes
                // refused 3, which hides both buttons.
                changeInvitationView(handleType + 1);
                // The listener receives the action type (1 or 2), not the state value passed to
                // changeInvitationView.
                if(mCallback != null){
                    mCallback.handle(handleType);
                }
            }

            @Override
            public void callBackError(String msg) {
                // Failures only show the message; the page stays in its current state, so the user
                // can try again.
                Tools.showToast(InvitationDetailActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(InvitationDetailActivity.this, msg);
            }
        });
    }
}
