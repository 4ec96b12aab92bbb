package cn.zalvotec.mapbase.baudu.clusterutil.projection;

/**
 * A point in the projected square of SphericalMercatorProjection.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + '}';
    }
}
