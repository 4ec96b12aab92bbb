/*
 * Activity shown as a centred confirmation dialog that displays the phone number passed in the
 * Intent extra "phoneNum". On confirm it opens the system dialer with that number filled in. The
 * activity exists only for the dialog: any dismissal, whether by cancel, confirm or a touch
 * outside, finishes it.
 */
package com.zalvotec.individualandstudent.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalvotec.base.utils.ScreenUtil;

import com.zalvotec.individualandstudent.R;

public class IASMakeCallDialogActivity extends AppCompatActivity {
    private Dialog dialog;

    private TextView tv_order_cancel, tv_order_confirm;
    private TextView tv_order_desc;
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity window is sized to full width and content height and centred.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        phoneNum = getIntent().getStringExtra("phoneNum");
        initDialog();
    }

    /**
     * Creates and styles the dialog only on the first call. Later calls reuse it, refresh the
     * text, show it again and set the listeners again.
     */
    public void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog_tip);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
            tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            tv_order_confirm = (TextView) view.findViewById(R.id.tv_order_confirm);
            tv_order_desc = (TextView) view.findViewById(R.id.tv_order_desc);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yuanjiao_dialog));
        }
        tv_order_desc.setText(phoneNum);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog width comes from ScreenUtil.dip2px with 301, replacing the dialog window's
        // default width.
        params.width = ScreenUtil.dip2px(this, 301);
        dialogWindow.setAttributes(params);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Ending the activity here ties its lifetime to the dialog, whichever way the
                // dialog is closed.
                finish();
            }
        });
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first triggers finish(), yet the dialer intent below is still started
                // from this activity.
                dialog.dismiss();
                if (!TextUtils.isEmpty(phoneNum)) {
                    // ACTION_DIAL only opens the dialer with the tel: URI filled in, and the user
                    // still places the call. With an empty or missing number, nothing is started.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phoneNum);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }
}
