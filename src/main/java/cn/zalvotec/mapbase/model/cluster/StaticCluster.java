package cn.zalvotec.mapbase.model.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster of items that sits at the position of its first item, shared by both cluster managers.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final T mCenter;
    private final List<T> mItems = new ArrayList<>();

    public StaticCluster(T center) {
        mCenter = center;
        mItems.add(center);
    }

    public void add(T item) {
        mItems.add(item);
    }

    @Override
    public LatLng getPositionAmap() {
        return mCenter.getPositionAmap();
    }

    @Override
    public com.baidu.mapapi.model.LatLng getPositionBmap() {
        return mCenter.getPositionBmap();
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    @Override
    public Collection<T> getItems() {
        return mItems;
    }

    /** The icon of a cluster of more than one item: a disc with the number of items. */
    public static Bitmap countIcon(Context context, int count) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3385FF);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
