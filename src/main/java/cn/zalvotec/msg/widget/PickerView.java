package cn.zalvotec.msg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.zalvotec.msg.R;

import java.util.ArrayList;

/**
 * A vertical wheel: the item in the middle is the selected one. Dragging scrolls the list, and
 * lifting the finger settles on the nearest item and reports it.
 */
public class PickerView extends View {

    private ArrayList<String> mDataList = new ArrayList<>();
    private int mCurIndex;
    // Offset of the drag in pixels, positive when the list is pulled down
    private float mOffset;
    private float mLastY;
    private float mItemHeight;
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrollChangedListener mListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mItemHeight = textSize * 2;
        mSelectedPaint.setTextSize(textSize);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.msg_picker_selected));
        mNormalPaint.setTextSize(textSize * 0.8f);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setColor(ContextCompat.getColor(context, R.color.msg_picker_normal));
    }

    public void setDataList(ArrayList<String> dataList) {
        mDataList = dataList;
        mCurIndex = 0;
        mOffset = 0;
        invalidate();
    }

    public void moveTo(int index) {
        if (index >= 0 && index < mDataList.size()) {
            mCurIndex = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int visible = (int) (getHeight() / mItemHeight / 2) + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = mCurIndex + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            Paint paint = i == 0 ? mSelectedPaint : mNormalPaint;
            float baseline = centerY + i * mItemHeight + mOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mDataList.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole items dragged past the middle change the selection
                while (mOffset > mItemHeight / 2 && mCurIndex > 0) {
                    mOffset -= mItemHeight;
                    changeIndex(mCurIndex - 1);
                }
                while (mOffset < -mItemHeight / 2 && mCurIndex < mDataList.size() - 1) {
                    mOffset += mItemHeight;
                    changeIndex(mCurIndex + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onScrollFinished(mCurIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeIndex(int index) {
        mCurIndex = index;
        if (mListener != null) {
            mListener.onScrollChanged(mCurIndex);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }
}
