/*
 * Builds and shows custom alert dialogs from inflated layouts: a general dialog with one or two
 * buttons, and an app update dialog. Both showDialog overloads store the title, message and
 * callbacks in instance fields and then call createDialog. createDialog reads those fields to fill
 * or hide views and to wire the buttons. Button clicks go to separate listener classes, which keep
 * this instance and read okClickListener or cancelClickListener only when pressed.
 * showUpdateDialog does not use the fields and passes its values straight to its own listeners.
 */
package com.brivenia.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivenia.student.R;

/**
 * 普通两个按钮的提示框
 */

public class DialogUtil {

    private String title;
    private String message;
    /**
     * Package-private so OkClickListener and CancelClickListener can read it at click time. As a
     * result, a later showDialog call on the same instance changes what the buttons of an earlier,
     * still-open dialog call.
     */
    IDialogClick okClickListener;
    IDialogClick cancelClickListener;

    private void createDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog,null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        // An empty or null title hides the view instead of showing a blank line; the message below
        // is handled the same way.
        if(!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }else{
            dialogTitle.setVisibility(View.GONE);
        }
        TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message);
        if(!TextUtils.isEmpty(message)) {
            dialogMessage.setText(message);
        }else{
            dialogMessage.setVisibility(View.GONE);
        }
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, but the back key still can, since
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // A null cancel callback is how the one-button form is expressed: the cancel button is
        // hidden entirely.
        if(cancelClickListener==null) {
            btnCancel.setVisibility(View.GONE);
        }else{
            btnCancel.setOnClickListener(new CancelClickListener(this, dialog));
        }
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OkClickListener(this, dialog));
        dialog.show();
    }

    /**
     * 显示提示框（一个按钮）
     * @param context
     * @param title  标题
     * @param message  内容
     * @param listener  点击确认的监听
     */
    public void showDialog(Context context, String title, String message, IDialogClick listener){
        // With a null context, nothing is stored or shown.
        if(context!=null) {
            this.title = title;
            this.message = message;
            okClickListener = listener;
            // Cleared explicitly so that a callback left over from an earlier two-button call on
            // this instance does not bring the cancel button back.
            cancelClickListener = null;
            createDialog(context);
        }
    }

    /**
     * 显示提示框
     * @param context
     * @param title  标题
     * @param message  内容
     * @param listenerOk  点击确认的监听
     * @param listenerCancel  点击取消的监听
     */
    public void showDialog(Context context, String title, String message, IDialogClick listenerOk, IDialogClick listenerCancel){
        if(context!=null) {
            this.title = title;
            this.message = message;
            okClickListener = listenerOk;
            cancelClickListener = listenerCancel;
            createDialog(context);
        }
    }

    /**
     * 显示检测更新提示框
     *
     * @param context
     * @param versionName
     * @param fileSize
     * @param updateContent
     * @param forceUpdate
     * @param newVersionCode
     * @param url
     */
    public void showUpdateDialog(Context context, String versionName, String fileSize, String updateContent, int forceUpdate, int newVersionCode, String url) {
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog,null);
        TextView dialogMessage1 = (TextView) view.findViewById(R.id.dialog_message1);
        dialogMessage1.setText(versionName);
        TextView dialogMessage2 = (TextView) view.findViewById(R.id.dialog_message2);
        dialogMessage2.setText(fileSize);
        TextView dialogMessage3 = (TextView) view.findViewById(R.id.dialog_message3);
        dialogMessage3.setText(updateContent);
        builder.setView(view);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // Only 0 makes the update optional; any other value labels the button for exiting, which
        // matches the exit path in UpdateCancelClickListener.
        if(forceUpdate==0) {
            btnCancel.setText("稍后再说");
        }else{
            btnCancel.setText("退出");
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close this dialog, so the user must press one
        // of its two buttons.
        dialog.setCancelable(false);
        btnCancel.setOnClickListener(new UpdateCancelClickListener(this, forceUpdate, dialog, context, newVersionCode));
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        // The OK listener does not close the dialog, so it stays on screen after the URL is
        // opened.
        btnOk.setOnClickListener(new UpdateOkClickListener(this, url, context));
        dialog.show();

    }
    public interface IDialogClick {
        void onClick(View v);
    }
}
