/*
 * Shows a small menu dialog at the top right of the screen, just under a given view, and reports
 * which of three rows was tapped. show builds the dialog on its first call and toggles it open or
 * closed on later calls. Each row click sends one of the LL_ codes to the listener set through
 * setOnItemClickLister, then closes the dialog. Set the listener before any row can be tapped.
 */
package com.telvovex.posonline.qianlidun.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvovex.posonline.qianlidun.R;

public class ChangeUserDialog {

    private Dialog mChangeAcountDialog;
    private View mRoot;
    private OnItemClickLister mListerner;
    /**
     * These are the codes sent to onItemClick for the device list, search device and log out rows.
     */
    public static final int LL_DEVICE_LIST=0;
    public static final int LL_SEARCH_DEVICE=1;
    public static final int LL_LOGIN_OUT=2;

    public void show(Context mContext,View v) {

        // Views and click handlers are created only once. Later calls reuse this dialog, so it
        // keeps the Context from the first call.
        if (mRoot == null) {
            mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_acount_change_less6, null);
            mChangeAcountDialog = new Dialog(mContext, R.style.ChangeDeviceDialog);
            mChangeAcountDialog.setCanceledOnTouchOutside(true);
            LinearLayout ll_container = (LinearLayout) mRoot.findViewById(R.id.ll_container);
            LinearLayout ll_device_list = (LinearLayout) mRoot.findViewById(R.id.ll_device_list);
            LinearLayout ll_search_device = (LinearLayout) mRoot.findViewById(R.id.ll_search_device);
            LinearLayout ll_login_out = (LinearLayout) mRoot.findViewById(R.id.ll_login_out);
            // Tapping the container area closes the dialog without telling the listener.
            ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangeAcountDialog.dismiss();
                }
            });
            ll_device_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListerner.onItemClick(LL_DEVICE_LIST);
                    mChangeAcountDialog.dismiss();
                }
            });
            ll_search_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListerner.onItemClick(LL_SEARCH_DEVICE);
                    mChangeAcountDialog.dismiss();
                }
            });
            ll_login_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListerner.onItemClick(LL_LOGIN_OUT);
                    mChangeAcountDialog.dismiss();
                }
            });
            mChangeAcountDialog.setContentView(mRoot);
        }

        // Calling show while the dialog is visible closes it, so the same anchor tap both opens
        // and closes it.
        if (mChangeAcountDialog.isShowing()) {
            mChangeAcountDialog.dismiss();

        } else {
            mChangeAcountDialog.show();
            Window dialogWindow = mChangeAcountDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
            // The top offset is the anchor's measured height plus 1%, so a 100 px anchor gives y =
            // 101. This places the dialog just below the anchor. An anchor that has not been
            // measured yet gives 0.
            int iconHeight = v.getMeasuredHeight();
            lp.y = ((int) (iconHeight * 1.01)) ;
            dialogWindow.setAttributes(lp);
        }

    }

    public void setOnItemClickLister(OnItemClickLister lister){
        mListerner=lister;
    }

    public interface OnItemClickLister{
        void onItemClick(int code);
    }

}
