/*
 * Shows the page at the URL passed in "web_key_url" inside a BridgeWebView. A background image
 * covers the page until the view reports onEnded. The page can close the activity through
 * onActivityFinished, and startWX launches a given URI in another app. Back steps through the web
 * history before leaving the activity.
 */
package cn.zalvotec.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.web.jsbridge.BridgeWebView;

public class LiuLiangKaActivity extends BaseActivity {

    private BridgeWebView mWebView;
    private ImageView iv_liuliangka_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliangka);

        // This is null when the extra is absent.
        final String url = getIntent().getStringExtra("web_key_url");
        iv_liuliangka_bg = (ImageView) findViewById(R.id.iv_liuliangka_bg);
        mWebView = (BridgeWebView) findViewById(R.id.web_view);
        mWebView.setOnWebLoadListener(new OnWebLoadListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onEnded() {
                iv_liuliangka_bg.setVisibility(View.GONE);
            }
            @Override
            public void onActivityFinished() {
                finish();
            }

            @Override
            public void startWX(String orderId) {
                // orderId is parsed as a URI and launched with ACTION_VIEW plus BROWSABLE, so
                // whichever app handles that scheme receives it. If no app does, startActivity
                // throws and the toast from web_not_install_weixin is shown instead.
                try{
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(orderId));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastHelper.showToast(getString(R.string.web_not_install_weixin));
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page in the WebView first; the activity only closes once the
        // WebView has no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
