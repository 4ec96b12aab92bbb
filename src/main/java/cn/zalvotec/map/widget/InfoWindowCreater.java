/*
 * Builds the info-window view for a map point: the constructor inflates one layout and keeps
 * references to its text views, and each create call fills them with a title, end time, formatted
 * stay time and address, then sizes the background to fit. Every call returns the same view
 * instance, so a later create overwrites what an earlier one showed.
 */
package cn.zalvotec.map.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.map.R;
import cn.zalvotec.map.data.remote.model.TrackLogModel;

public class InfoWindowCreater {

    View mInfoWindowView;
    private TextView mTvWindowBubbleAddress;
    private TextView mTvWindowBubbleTitle;
    private TextView mTvWindowBubbleEndtime;
    private TextView mTvWindowBubbleDay;
    private RelativeLayout rl_container;
    private LinearLayout ll_bg;

    public InfoWindowCreater(Context context) {

        mInfoWindowView = View.inflate(context, R.layout.baidu_parking_point_infowindow, null);
        mInfoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvWindowBubbleAddress = (TextView) mInfoWindowView.findViewById(R.id.tv_window_bubble_address);
        mTvWindowBubbleTitle = (TextView) mInfoWindowView.findViewById(R.id.tv_window_bubble_title);
        mTvWindowBubbleEndtime = (TextView) mInfoWindowView.findViewById(R.id.tv_window_bubble_endtime);
        mTvWindowBubbleDay = (TextView) mInfoWindowView.findViewById(R.id.tv_window_bubble_day);

        rl_container = (RelativeLayout) mInfoWindowView.findViewById(R.id.rl_container);
        ll_bg = (LinearLayout) mInfoWindowView.findViewById(R.id.ll_bg);
    }

    public View create(String title, TrackLogModel model, String address) {
        mTvWindowBubbleTitle.setText(title);
        // LocateTime1 is shown as stored, with no formatting.
        mTvWindowBubbleEndtime.setText(model.LocateTime1);

        // StayTime is treated as seconds. A day count appears only from 24 hours up, and then an
        // hour count always follows, even as 0. Minutes and seconds are always appended. Example:
        // 90061 is 25 hours, giving 1天 and 1小时, then 1501 % 60 = 1 minute and 1 second. 125 has no
        // hour part and gives 2分钟5秒.
        int playbackStayTime = model.StayTime;
        StringBuffer stayTime = new StringBuffer();
        if (playbackStayTime / 3600 != 0) {
            if (playbackStayTime / 3600 >= 24) {
                stayTime.append(playbackStayTime / 3600 / 24 + "天");
                if (playbackStayTime / 3600 % 24 > 0) {
                    stayTime.append(playbackStayTime / 3600 % 24 + "小时");
                } else if (playbackStayTime / 3600 % 24 == 0) {
                    stayTime.append("0小时");
                }
            } else {
                stayTime.append(playbackStayTime / 3600 + "小时");
            }
        }
        stayTime.append(playbackStayTime / 60 % 60 + "分钟");
        stayTime.append(playbackStayTime % 60 + "秒");
        mTvWindowBubbleDay.setText(stayTime.toString());
        mTvWindowBubbleAddress.setText(address);
        // Measuring the content with UNSPECIFIED specs gives its natural height. That height is
        // copied to the background layout so it matches the content, which is why this step comes
        // after every setText call.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rl_container.measure(w, h);
        int height = rl_container.getMeasuredHeight();
        ll_bg.getLayoutParams().height = height;

        return mInfoWindowView;
    }
}
