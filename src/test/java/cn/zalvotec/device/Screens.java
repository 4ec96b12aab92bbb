package cn.zalvotec.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * What the device screens' tests share: the component call that opens a screen, and the rows of
 * a list.
 */
final class Screens {

    private Screens() {
    }

    /** Calls component_device; the result, once sent, is in the returned reference. */
    static AtomicReference<CCResult> call(String action) {
        final AtomicReference<CCResult> result = new AtomicReference<>();
        CC.obtainBuilder("component_device").setActionName(action).build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult ccResult) {
                        result.set(ccResult);
                    }
                });
        return result;
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out and returns the view of the row at that position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
