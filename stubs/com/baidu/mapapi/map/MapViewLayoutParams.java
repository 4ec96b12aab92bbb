/* Stand-in for the Baidu map SDK (not served): places a child view of a map view at a screen point. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode {absoluteMode}

    final ELayoutMode layoutMode;
    final Point point;

    MapViewLayoutParams(ELayoutMode layoutMode, Point point) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.layoutMode = layoutMode;
        this.point = point;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private Point point = new Point();

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(layoutMode, point);
        }
    }
}
