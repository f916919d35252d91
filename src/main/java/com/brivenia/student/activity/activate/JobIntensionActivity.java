/*
 * Form for the second activation step. Each row is a tapped TextView, and its text holds the
 * choice made by a chooser screen, an option picker or the address picker. The province and city
 * are also kept in fields of their own. Save reads every row, toasts the first one still empty,
 * and otherwise sends a BeanWantInfo with the login token through updateWantInfo, keeping a
 * progress dialog up until the reply. On success it opens MainActivity and finishes.
 */
package com.brivenia.student.activity.activate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserActivateService;
import com.brivenia.common.net.bean.BeanWantInfo;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.MainActivity;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;
import com.brivenia.student.view.MyAddressPicker;

import info.sep.common.netty.rpc.RpcCommonMsg;

/**
 * Second activation step: the job intention, sent with updateWantInfo, then MainActivity.
 */
public class JobIntensionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each row's text is its value: save reads them back, and an empty text means nothing has been
     * chosen yet.
     */
    private TextView txtIndustry, txtJob, txtSalary, txtAddress, txtPeople, txtCompanytype, txtIssel;
    /**
     * Province and city are kept apart from the address text, which joins them with a space, so
     * each can be sent on its own.
     */
    private String mProvince = "";
    private String mCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_intension);
        // The back button, every row and save all use this one onClick.
        findViewById(R.id.layout_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("求职意向");
        txtIndustry = initItem(R.id.item_txt_industry);
        txtJob = initItem(R.id.item_txt_job);
        txtSalary = initItem(R.id.item_txt_salary);
        txtAddress = initItem(R.id.item_txt_address);
        txtPeople = initItem(R.id.item_txt_people);
        txtCompanytype = initItem(R.id.item_txt_companytype);
        txtIssel = initItem(R.id.item_txt_issel);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Finds the row and makes it clickable through the shared onClick.
     */
    private TextView initItem(int id) {
        TextView txt = (TextView) findViewById(id);
        txt.setOnClickListener(this);
        return txt;
    }

    @Override
    public void onClick(View v) {
        // The double-tap guard covers every tap, so a quick repeat does not open two pickers or
        // send twice.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.item_txt_industry:
                // The callback is set on ChooseIndustryActivity before it starts, so the name
                // picked there is written into this row.
                ChooseIndustryActivity.setChooseIndustryCallback(new ChooseIndustryActivity.IChooseIndustryCallback() {
                    @Override
                    public void choose(String name) {
                        txtIndustry.setText(name);
                    }
                });
                startActivity(new Intent(this, ChooseIndustryActivity.class));
                break;
            case R.id.item_txt_job:
                // Same pattern as the industry row: set the callback first, then open the chooser.
                ChooseJobActivity.setChooseJobCallback(new ChooseJobActivity.IChooseJobCallback() {
                    @Override
                    public void choose(String name) {
                        txtJob.setText(name);
                    }
                });
                startActivity(new Intent(this, ChooseJobActivity.class));
                break;
            case R.id.item_txt_salary:
                // The chosen option's text is what is sent as salary.
                pick(txtSalary, new String[]{"面议", "3000以下", "3000-5000", "5000-8000", "8000-10000", "10000以上"});
                break;
            case R.id.item_txt_address:
                PickerTool.showAddressPicker(this, new MyAddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        mProvince = province.getName();
                        // With no city, the address shows the province followed by a space, and
                        // workCity goes out as "".
                        mCity = city == null ? "" : city.getName();
                        txtAddress.setText(mProvince + " " + mCity);
                    }
                });
                break;
            case R.id.item_txt_people:
                pick(txtPeople, new String[]{"不限", "50人以下", "50-150人", "150-500人", "500-1000人", "1000人以上"});
                break;
            case R.id.item_txt_companytype:
                pick(txtCompanytype, new String[]{"不限", "国有企业", "民营企业", "外资企业", "合资企业", "事业单位", "政府机关"});
                break;
            case R.id.item_txt_issel:
                pick(txtIssel, new String[]{"是", "否"});
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * Shows the options, and the picked item's text replaces the row's text.
     */
    private void pick(final TextView txt, String[] items) {
        PickerTool.showPicker(this, items, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                txt.setText(item);
            }
        });
    }

    /**
     * Checks the fields in screen order, toasting the first one not chosen, then sends them.
     */
    final void save() {
        // All fields are read before checking, and an unchosen row reads as "".
        BeanWantInfo want = new BeanWantInfo();
        want.industry = txtIndustry.getText().toString();
        want.jobname = txtJob.getText().toString();
        want.salary = txtSalary.getText().toString();
        want.workProvince = mProvince;
        want.workCity = mCity;
        want.people = txtPeople.getText().toString();
        want.companytype = txtCompanytype.getText().toString();
        want.issel = txtIssel.getText().toString();
        if (TextUtils.isEmpty(want.industry)) {
            Tools.showToast(this, "请选择行业");
        } else if (TextUtils.isEmpty(want.jobname)) {
            Tools.showToast(this, "请选择职位");
        } else if (TextUtils.isEmpty(want.salary)) {
            Tools.showToast(this, "请选择期望薪资");
        } else if (TextUtils.isEmpty(want.workProvince)) {
            Tools.showToast(this, "请选择工作地点");
        } else if (TextUtils.isEmpty(want.people)) {
            Tools.showToast(this, "请选择企业规模");
        } else if (TextUtils.isEmpty(want.companytype)) {
            Tools.showToast(this, "请选择企业性质");
        } else if (TextUtils.isEmpty(want.issel)) {
            Tools.showToast(this, "请选择是否接受调剂");
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The dialog stays up until one of the three callbacks dismisses it.
            progressDialog.show();
            // The token is the one LoginActivity.onLogin stored in MyApplication.
            UserActivateService.getInstance().updateWantInfo(this, MyApplication.getmToken(), want, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult result) {
                    progressDialog.dismiss();
                    startActivity(new Intent(JobIntensionActivity.this, MainActivity.class));
                    // Finishing means Back from MainActivity does not return to this form.
                    finish();
                }

                @Override
                public void callBackError(String msg) {
                    progressDialog.dismiss();
                    // On error the dialog closes and the chosen values stay, so save can be tapped
                    // again.
                    Tools.showToast(JobIntensionActivity.this, msg);
                }

                @Override
                public void callSystem(String msg) {
                    progressDialog.dismiss();
                    Tools.showToast(JobIntensionActivity.this, msg);
                }
            });
        }
    }
}
