package cn.zalvotec.mapbase.baudu.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

/**
 * Projects geographic coordinates into a square space with dimensions (0, width).
 * Only handles spherical mercator projection, which assumes that the Earth is a sphere.
 * 通过球形墨卡托投影，将世界经纬度转换为Point。
 *
 */
public class SphericalMercatorProjection {
    final double mWorldWidth;

    /**
     * Creates a projection.
     *
     * @param worldWidth Width of the world in points.
     */
    public SphericalMercatorProjection(double worldWidth) {
        mWorldWidth = worldWidth;
    }

    /**
     * Projects a LatLng to a Point with dimensions (0, worldWidth).
     * 将 LatLng 映射为一个范围在 0 到 worldWidth 之间的点
     */
    public Point toPoint(LatLng latLng) {
        // Longitude -180..180 maps linearly onto 0..1; for example 90 degrees gives 0.75.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // Mercator y, flipped so north is at the top; latitude 0 gives 0.5. At ±90 degrees the log
        // diverges to infinity.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    /**
     * Projects a Point to a LatLng using dimensions (0, worldWidth).
     */
    public LatLng toLatLng(Point point) {
        // Inverse of toPoint. With worldWidth 256, x 192 gives 0.25, which is 90 degrees of
        // longitude.
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        // Inverse Mercator: y 0 (the centre) gives latitude 0.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
