/*
 * Collects a student's profile for account activation. The form is first filled from saved
 * preferences. The college list is loaded from the server, and college, major, year and degree are
 * chosen through option pickers. initView wires the widgets and click handlers, and initData then
 * prefills them and starts the college request, which fills listAcademy and mapAcademy. The major
 * picker needs that map to turn the chosen college name into an id for a second request. The
 * title-bar button runs checkAndJumpNext, which stops at the first missing or malformed field and
 * otherwise uploads a BeanUser and opens JobIntensionActivity on success.
 */
package com.brivenia.student.activity.activate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserActivateService;
import com.brivenia.common.net.bean.BeanUser;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserActivate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivateAccountActivity extends BaseActivity {

    private EditText editBanji;
    private EditText editPhone;
    private EditText editEmail;
    private EditText editAccount;
    private EditText editName;
    private RadioButton radioMale;
    private RadioButton radioFemale;

    EditText editAcademy;
    /**
     * Empty until the college request succeeds. The academy picker will not open while it is
     * empty, so a college cannot be picked before the server data arrives.
     */
    String[] listAcademy = new String[0];
    /**
     * Maps each college name shown in the picker to its server id. getAndShowSpecial looks up the
     * academy text here, so a name that was prefilled from preferences but is missing from this
     * map gets the not-imported toast. If two colleges share a name, the later id wins because put
     * overwrites.
     */
    private Map<String, Integer> mapAcademy = new HashMap<>();

    EditText editSpecial;
    /**
     * Replaced on every successful major request for the current college, not cached across
     * colleges.
     */
    private String[] listSpecial = new String[0];

    EditText editNianji;
    /**
     * Filled synchronously in initData with eleven fixed entries, 2010 through 2020 inclusive,
     * each followed by "届".
     */
    String[] listNianji = new String[0];

    EditText editXueli;

    /**
     * Sex value sent with the profile. It is overwritten from preferences in initData and
     * afterwards changes only when a radio button becomes checked.
     */
    private String mSex = "男";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the EditText and
        // RadioButton fields that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
        initView();
        initData();
    }

    /**
     * Sets up the shared title bar. Back closes the screen, and the commit button is relabelled,
     * made visible and made to trigger validation.
     */
    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so one burst of presses cannot finish the screen
                // or submit twice; the same guard fronts every click handler here.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText("激活账号");
        Button btn = (Button) findViewById(R.id.btn_commit);
        btn.setText("下一步");
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                checkAndJumpNext();
            }
        });
    }

    private void initView() {
        initTitle();

        editAccount = (EditText) findViewById(R.id.item_edit_account);
        editName = (EditText) findViewById(R.id.item_edit_name);
        // Limits name input with the filter from Tools.getFilter(15); the class field uses the
        // same limit.
        editName.setFilters(Tools.getFilter(15));

        radioMale = (RadioButton) findViewById(R.id.radio1);
        radioFemale = (RadioButton) findViewById(R.id.radio2);

        editAcademy = (EditText) findViewById(R.id.item_edit_academy);
        editAcademy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // The college list arrives asynchronously, so a tap before it loads, or after the
                // request failed, does nothing.
                if (listAcademy == null || listAcademy.length == 0) {
                    return;
                }
                PickerTool.showPicker(ActivateAccountActivity.this, listAcademy, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        editAcademy.setText(item);
                        // Clearing the major whenever a college is picked stops a major from the
                        // previous college from being submitted with the new one.
                        editSpecial.setText("");
                    }
                });
            }
        });

        editSpecial = (EditText) findViewById(R.id.item_edit_special);
        editSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // The major list is fetched again on every tap, because it depends on whichever
                // college editAcademy holds at that moment.
                getAndShowSpecial();
            }
        });


        editNianji = (EditText) findViewById(R.id.item_edit_nianji);
        editNianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // listNianji is built locally in initData, so this picker does not wait on the
                // network.
                PickerTool.showPicker(ActivateAccountActivity.this, listNianji, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        editNianji.setText(item);
                    }
                });
            }
        });

        editBanji = (EditText) findViewById(R.id.item_edit_banji);
        editBanji.setFilters(Tools.getFilter(15));

        editXueli = (EditText) findViewById(R.id.item_edit_xueli);
        editXueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Degree choices are a fixed inline array, so this picker needs no server data.
                PickerTool.showPicker(ActivateAccountActivity.this, new String[]{"大专", "本科", "硕士", "博士"}, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        editXueli.setText(item);
                    }
                });
            }
        });

        editPhone = (EditText) findViewById(R.id.item_edit_phone);

        editEmail = (EditText) findViewById(R.id.item_edit_email);
        // Email uses the no-argument filter variant from Tools, unlike the length-limited name and
        // class fields.
        editEmail.setFilters(Tools.getFilter());
    }

    private void initData() {

        // Prefills every field from saved preferences so earlier answers reappear. These values
        // are not checked against the server lists until the major picker looks up the academy.
        editAccount.setText(Tools.getPreferences(this, "CONFIG_ACCOUNT"));
        editName.setText(Tools.getPreferences(this, "CONFIG_NAME"));
        mSex = Tools.getPreferences(this, "CONFIG_SEX");
        // Any stored value other than "女" checks radioMale.
        if (mSex.equals("女")) {
            radioFemale.setChecked(true);
        } else {
            radioMale.setChecked(true);
        }
        // Listeners are attached after the initial setChecked call, so prefilling does not fire
        // them and mSex keeps its stored value.
        radioMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSex = "男";
                }
            }
        });
        radioFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSex = "女";
                }
            }
        });

        editAcademy.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_ACADEMY"));

        editSpecial.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_SPECIAL"));

        editNianji.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_NIANJI"));

        editBanji.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_BANJI"));

        editXueli.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_XUELI"));

        editPhone.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_PHONE"));

        editEmail.setText(Tools.getPreferences(ActivateAccountActivity.this, "CONFIG_EMAIL"));

        // Requests colleges with the application token. On success the callback builds the
        // picker's name array and the name-to-id map in the same loop, so both hold the same
        // names.
        UserActivateService.getInstance().getCollegeList(this, MyApplication.getmToken(), new SocketCallBack<UserActivate.CollegeList>() {
            @Override
            public void callBack(UserActivate.CollegeList result) {
                List<String> list = new ArrayList<>();
                UserActivate.CollegeInfo collegeInfo;
                for (int i = 0; i < result.getCollegeListCount(); i++) {
                    collegeInfo = result.getCollegeList(i);
                    list.add(collegeInfo.getName());
                    mapAcademy.put(collegeInfo.getName(), collegeInfo.getId());
                }
                listAcademy = list.toArray(new String[list.size()]);
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(ActivateAccountActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(ActivateAccountActivity.this, msg);
            }
        });

        // Year options are generated locally and do not depend on the college request above.
        List<String> list = new ArrayList<>();
        for (int i = 2010; i <= 2020; i++) {
            list.add(i + "届");
        }
        listNianji = list.toArray(new String[list.size()]);
    }


    /**
     * Resolves the academy text to a college id, requests that college's majors and opens the
     * picker only when they arrive. An empty academy returns silently. An academy missing from
     * mapAcademy, such as a prefilled name before the college list has loaded, shows a toast and
     * sends no request.
     */
    final void getAndShowSpecial() {

        String academy = editAcademy.getText().toString();
        if (TextUtils.isEmpty(academy)) {
            return;
        }
        if (mapAcademy.get(academy) == null) {
            Tools.showToast(this, "学院不存在或者学院没有导入");
            return;
        }
        // Unboxing cannot meet null here, because a missing key already returned above.
        int collegeId = mapAcademy.get(academy);
        UserActivateService.getInstance().getSpecialList(this, MyApplication.getmToken(), collegeId, new SocketCallBack<UserActivate.SpecialList>() {
            @Override
            public void callBack(UserActivate.SpecialList result) {
                List<String> list = new ArrayList<>();
                UserActivate.SpecialInfo specialInfo;
                for (int i = 0; i < result.getSpecialListCount(); i++) {
                    specialInfo = result.getSpecialList(i);
                    list.add(specialInfo.getName());
                }
                // An empty reply shows a toast instead of an empty picker and leaves the previous
                // listSpecial in place.
                if (list.size() == 0) {
                    Tools.showToast(ActivateAccountActivity.this, "专业不存在或者专业没有导入");
                    return;
                }
                listSpecial = list.toArray(new String[list.size()]);
                PickerTool.showPicker(ActivateAccountActivity.this, listSpecial, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        editSpecial.setText(item);
                    }
                });
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(ActivateAccountActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(ActivateAccountActivity.this, msg);
            }
        });
    }


    /**
     * Checks the fields in form order and shows a toast only for the first failure, so each press
     * reports one problem. The phone check is length only: a 10-digit entry fails, and any 11
     * characters pass. Email format is left to Tools.isEmail.
     */
    final void checkAndJumpNext() {
        String name = editName.getText().toString();
        String academy = editAcademy.getText().toString();
        String special = editSpecial.getText().toString();
        String nianji = editNianji.getText().toString();
        String banji = editBanji.getText().toString();
        String xueli = editXueli.getText().toString();
        String phone = editPhone.getText().toString();
        String email = editEmail.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Tools.showToast(this, "请输入姓名");
        } else if (TextUtils.isEmpty(academy)) {
            Tools.showToast(this, "请选择学院");
        } else if (TextUtils.isEmpty(special)) {
            Tools.showToast(this, "请选择专业");
        } else if (TextUtils.isEmpty(nianji)) {
            Tools.showToast(this, "请选择年级");
        } else if (TextUtils.isEmpty(banji)) {
            Tools.showToast(this, "请输入班级信息");
        } else if (TextUtils.isEmpty(xueli)) {
            Tools.showToast(this, "请选择学历");
        } else if (TextUtils.isEmpty(phone)) {
            Tools.showToast(this, "请输入手机号码");
        } else if (phone.length() != 11) {
            Tools.showToast(this, "手机号码格式错误");
        } else if (TextUtils.isEmpty(email)) {
            Tools.showToast(this, "请输入邮箱");
        } else if (!Tools.isEmail(email)) {
            Tools.showToast(ActivateAccountActivity.this, "邮箱格式错误");
        } else {

            // The profile is assembled only after every check passes. Sex comes from mSex, which
            // the radio listeners keep updated, rather than from reading the buttons here.
            BeanUser user = new BeanUser();
            user.name = name;
            user.academy = academy;
            user.special = special;
            user.nianji = nianji;
            user.banji = banji;
            user.xueli = xueli;
            user.phone = phone;
            user.email = email;
            user.sex = mSex;
            // The dialog is dismissed in all three callback paths, so success, an error and a
            // system message each close it.
            final ProgressDialog progressDialog = new ProgressDialog(ActivateAccountActivity.this);
            progressDialog.show();
            UserActivateService.getInstance().updateBaseInfo(this, MyApplication.getmToken(), user, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult result) {
                    progressDialog.dismiss();
                    // Success opens JobIntensionActivity without finishing this screen, so going
                    // back returns to the filled form.
                    startActivity(new Intent(ActivateAccountActivity.this, JobIntensionActivity.class));
                }

                @Override
                public void callBackError(String msg) {
                    progressDialog.dismiss();
                    Tools.showToast(ActivateAccountActivity.this, msg);
                }

                @Override
                public void callSystem(String msg) {
                    progressDialog.dismiss();
                    Tools.showToast(ActivateAccountActivity.this, msg);
                }
            });
        }
    }


}
