/*
 * Shows a notice that cannot be cancelled, with a fixed title, message and confirm label. Its
 * confirm button logs the current main activity out of its account and closes the notice. The
 * class is itself an AlertDialog, but it builds and shows a second dialog from its own Builder, so
 * the window on screen is the one that show() returns and keeps in the dialog field.
 */
package com.telvovex.posonline.qianlidun;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.view.mainytmb.main.MainMainFragment;

/**
 * 弹出框
 */
public class DialogLoginActivity extends AlertDialog {

    private Context context;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private TextView tv_dialog;
    private TextView tv_title;
    private TextView tv_text;

    public DialogLoginActivity(Context context) {
        super(context);
        this.context = context;

        builder = new AlertDialog.Builder(context);

        // initView must run before initListener, because the listener attaches to tv_dialog, which
        // stays null until initView assigns it.
        initView();

        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 初始化布局文件
     */
    private void initView() {
        View view = View.inflate(context, R.layout.activity_dialog, null);
        builder.setView(view);

        tv_dialog = (TextView) view.findViewById(R.id.tv_dialog);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_text = (TextView) view.findViewById(R.id.tv_text);


        tv_title.setText(R.string.safetips);
        tv_text.setText(R.string.authentication_failed);
        tv_dialog.setText(R.string.confirm);

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        tv_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no main activity is registered, no logout happens, but both dialogs still
                // close.
                if(MyApplication.currentMainActivity != null) {
                    MainMainFragment.exitAccount(MyApplication.currentMainActivity);
                }
                // 实际显示的是 builder 创建的对话框
                if (dialog != null) {
                    dialog.dismiss();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // builder.show() creates and displays a new dialog on each call and replaces the reference
        // kept here. The cancel flags are set on this instance because it is the one on screen.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    /**
     * 禁止自动消失
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is not passed to the superclass; every other key is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }


}
