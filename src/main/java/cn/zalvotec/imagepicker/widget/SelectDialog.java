package cn.zalvotec.imagepicker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zalvotec.device.R;

import java.util.List;

/**
 * A list of choices with a cancel button; a tap on a choice reaches the listener and closes it.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    private SelectDialogListener mListener;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        setContentView(R.layout.view_select_dialog);
        ListView listView = findViewById(R.id.lv_select_dialog);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                mListener.onItemClick(parent, view, position, id);
            }
        });
        findViewById(R.id.tv_select_dialog_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
