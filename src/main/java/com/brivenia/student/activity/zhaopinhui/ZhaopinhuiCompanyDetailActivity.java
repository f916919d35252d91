/*
 * Shows a company's profile. The static openActivity helper starts the screen with a company id in
 * the intent extras, onCreate reads it back, and initView wires the back button and the two
 * expand/collapse toggles, then requests the company info through ZphAppService while a progress
 * dialog is shown. The success callback fills the text fields, ratings, tag chips, logo and photo
 * list. Every photo after the first is hidden and kept in mListImg, which showImages and
 * hideImages later toggle from the photo checkbox. Both toggles act on views that the callback
 * fills, so they only have a visible effect once the response has arrived.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.DisplayUtil;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.view.AutoNextLineLinearlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ZhaopinhuiCompanyDetailActivity extends BaseActivity {

    /**
     * Id of the company to show; it is read from the extras in onCreate and sent as the request
     * key in initView, and it stays 0 until then.
     */
    private int mCompanyId = 0;

    /**
     * Photo views after the first one, added by the company-info callback; the list is empty until
     * that response arrives, so showImages and hideImages do nothing before then.
     */
    private List<ImageView> mListImg = new ArrayList<>();

    public static void openActivity(Context context, int companyId) {
        Intent intent = new Intent(context, ZhaopinhuiCompanyDetailActivity.class);
        Bundle bundle = new Bundle();
        // The key "mCompanyId" must match the key that onCreate reads back.
        bundle.putInt("mCompanyId", companyId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail_zhaopinhui);
        // Bundle.getInt yields 0 when the key is absent, so a bundle lacking it would request
        // company 0.
        mCompanyId = this.getIntent().getExtras().getInt("mCompanyId");
        // initView must run after setContentView, since every findViewById in it looks up views in
        // the layout just set.
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when NoDoubleClickUtils reports it as a repeat click.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_company_detail));
    }

    private void initView() {
        initTitle();

        final ImageView imgCompanyLogo = (ImageView) findViewById(R.id.img_comoany_logo);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        final TextView txtCompanyIndustry = (TextView) findViewById(R.id.txt_company_industry);
        final TextView txtCompanyPeoples = (TextView) findViewById(R.id.txt_company_peoples);
        final TextView txtCompanyType = (TextView) findViewById(R.id.txt_company_type);
        final TextView txtCompanyArea = (TextView) findViewById(R.id.txt_company_area);
        final TextView txtCompanySite = (TextView) findViewById(R.id.txt_company_site);
        final TextView txtCompanyPhone = (TextView) findViewById(R.id.txt_company_phone);
        final TextView txtCompanyDescript = (TextView) findViewById(R.id.txt_company_descript);
        final AutoNextLineLinearlayout layoutTag = (AutoNextLineLinearlayout) findViewById(R.id.layout_tag);
        final LinearLayout linePhotoList = (LinearLayout) findViewById(R.id.line_photolist);
        final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);

        //显示简介
        final CheckBox btnCheckDescript = (CheckBox) findViewById(R.id.btn_check1);
        // The checked state is the inverse of the expanded state: unchecked shows the full
        // description with the collapse label, and checked clips it to 46 dp with the view-all
        // label.
        btnCheckDescript.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    btnCheckDescript.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_up);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; without that the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckDescript.setCompoundDrawables(drawable, null, null, null);
                    txtCompanyDescript.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    btnCheckDescript.setText("查看全部");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckDescript.setCompoundDrawables(drawable, null, null, null);
                    txtCompanyDescript.getLayoutParams().height = DisplayUtil.dip2px(ZhaopinhuiCompanyDetailActivity.this, 46);
                    // After collapsing, this scrolls to the photo list's y offset plus the scroll
                    // view's height plus 20 px. For example, a list at y=800 in a view 1200 px
                    // high gives a target of 2020, which ScrollView clamps to its maximum scroll.
                    scrollview.smoothScrollTo(0, (int) linePhotoList.getY() + scrollview.getHeight() + 20);
                }
            }
        });

        //显示照片
        final CheckBox btnCheckPhotos = (CheckBox) findViewById(R.id.btn_check2);
        // This follows the same inverted scheme as the description toggle: unchecked reveals the
        // extra photos, and checked hides them again.
        btnCheckPhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    btnCheckPhotos.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckPhotos.setCompoundDrawables(drawable, null, null, null);
                    showImages();
                } else {
                    btnCheckPhotos.setText("展开");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckPhotos.setCompoundDrawables(drawable, null, null, null);
                    hideImages();
                }
            }
        });

        final ProperRatingBar ratingBar = (ProperRatingBar) findViewById(R.id.rating_score_all);
        final TextView txtScoreAll = (TextView) findViewById(R.id.txt_score_all);
        final TextView txtScoreStation = (TextView) findViewById(R.id.txt_score_1);
        final TextView txtScoreSalary = (TextView) findViewById(R.id.txt_score_2);
        final TextView txtScoreAttitude = (TextView) findViewById(R.id.txt_score_3);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        // Each of the three callbacks dismisses the dialog, so it closes on success, on an error
        // message and on a system message alike.
        ZphAppService.getInstance().getCompanyInfo(this, MyApplication.getmToken(), mCompanyId, new SocketCallBack<ZphApp.CompanyInfo>() {
            @Override
            public void callBack(ZphApp.CompanyInfo obj) {
                dialog.dismiss();
                txtCompanyName.setText(obj.getCompanyName());
                txtCompanyIndustry.setText("行业：" + obj.getIndustry());
                txtCompanyPeoples.setText("规模：" + obj.getPeoples());
                txtCompanyType.setText("性质：" + obj.getCompanyType());
                txtCompanyArea.setText("所在地区：" + obj.getCompanyLocation());
                txtCompanySite.setText("详细地址：" + obj.getSite());
                txtCompanyPhone.setText("电话：" + obj.getTelephone());
                txtCompanyDescript.setText("　　" + obj.getCompanyDescript());
                // A total of 0 means there is no rating yet. The text view is shown in its place,
                // and the rating bar is removed from the layout with GONE rather than shown empty.
                if (obj.getScoreTotal() == 0) {
                    txtScoreAll.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.GONE);
                } else {
                    txtScoreAll.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(obj.getScoreTotal());
                }

                // Each sub-score follows the same rule: 0 prints the placeholder text, and any
                // other value gets the suffix, e.g. 4 becomes "4分".
                if (obj.getScoreStation() == 0) {
                    txtScoreStation.setText("无");
                } else {
                    txtScoreStation.setText("" + obj.getScoreStation() + "分");
                }

                if (obj.getScoreSalary() == 0) {
                    txtScoreSalary.setText("无");
                } else {
                    txtScoreSalary.setText("" + obj.getScoreSalary() + "分");
                }

                if (obj.getScoreAttitude() == 0) {
                    txtScoreAttitude.setText("无");
                } else {
                    txtScoreAttitude.setText("" + obj.getScoreAttitude() + "分");
                }

                // The container is cleared first so the chips reflect only this response.
                layoutTag.removeAllViews();
                if (!TextUtils.isEmpty(obj.getCompanyTag())) {
                    // Tags arrive as one comma-separated string; e.g. "a,b,c" yields three chips
                    // inflated from btn_tag, in that order.
                    String[] arr = obj.getCompanyTag().split(",");
                    for (String tag : arr) {
                        // The chip is inflated with a null parent, so its root layout attributes
                        // are not applied and addView gives it the container's default parameters.
                        TextView txtTag = (TextView) LayoutInflater.from(ZhaopinhuiCompanyDetailActivity.this).inflate(R.layout.btn_tag, null);
                        txtTag.setText(tag);
                        layoutTag.addView(txtTag);
                    }
                }
                ImageLoader.getInstance().displayImage(obj.getCompanyLogo(), imgCompanyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
                String images = obj.getCompanyImage();
                if (!TextUtils.isEmpty(images)) {
                    // Image URLs also arrive comma-separated; each one becomes a full-width image
                    // view with a 20 px bottom gap, appended below anything already in the list.
                    String[] arr = images.split(",");

                    for (int i = 0; i < arr.length; i++) {
                        ImageView img = new ImageView(ZhaopinhuiCompanyDetailActivity.this);
                        // FIT_XY stretches each photo to the view's bounds without keeping its
                        // aspect ratio.
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.bottomMargin = 20;
                        ImageLoader.getInstance().displayImage(arr[i], img);
                        linePhotoList.addView(img, param);
                        // Only index 0 stays visible. For example, three URLs show one photo and
                        // put two hidden views into mListImg for the photo toggle.
                        if (i > 0) {
                            img.setVisibility(View.GONE);
                            mListImg.add(img);
                        }
                    }
                }
            }

            @Override
            public void callBackError(String s) {
                // On an error only the dialog closes, and the fields keep whatever the layout gave
                // them.
                dialog.dismiss();
            }

            @Override
            public void callSystem(String s) {
                // System messages are handled the same way as errors: the dialog is closed and
                // nothing else changes.
                dialog.dismiss();
            }
        });

    }

    /**
     * Reveals every tracked extra photo; the first photo is not in the list, so this method never
     * touches it.
     */
    private void showImages() {
        for (ImageView img : mListImg) {
            img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the extra photos again, leaving the first photo in place.
     */
    private void hideImages() {
        for (ImageView img : mListImg) {
            img.setVisibility(View.GONE);
        }
    }

}
