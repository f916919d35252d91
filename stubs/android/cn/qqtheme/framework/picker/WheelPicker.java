// Stand-in for AndroidPicker's wheel picker base: a bottom dialog with a bar (cancel button
// android.R.id.button2, title android.R.id.title, confirm button android.R.id.button1) above the
// subclass's wheels. Confirm dismisses the dialog and calls onSubmit().
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected final WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private final Dialog dialog;
    private CharSequence titleText = "";
    private int textSize = 16;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setDividerRatio(float ratio) {
        dividerConfig.setRatio(ratio);
    }

    public void setCycleDisable(boolean cycleDisable) {
        // The wheels here are plain lists with two ends; they never cycle.
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSize(textSize);
        wheelView.setDividerConfig(dividerConfig);
        return wheelView;
    }

    /**
     * Each call rebuilds the bar and the wheels here, so settings changed between shows take
     * effect; AndroidPicker builds its content on the first show only.
     */
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == android.R.id.button1) {
                    onSubmit();
                }
            }
        };
        Button cancel = new Button(activity);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setOnClickListener(onClick);
        bar.addView(cancel);
        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button submit = new Button(activity);
        submit.setId(android.R.id.button1);
        submit.setText("确定");
        submit.setOnClickListener(onClick);
        bar.addView(submit);
        root.addView(bar);
        root.addView(makeCenterView());
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();
}
