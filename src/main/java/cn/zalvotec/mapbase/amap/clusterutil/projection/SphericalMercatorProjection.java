package cn.zalvotec.mapbase.amap.clusterutil.projection;

import com.amap.api.maps.model.LatLng;

/**
 * Maps latitude and longitude onto a square of side mWorldWidth, with y growing southward.
 */
public class SphericalMercatorProjection {
	final double mWorldWidth;

	public SphericalMercatorProjection(double worldWidth) {
		this.mWorldWidth = worldWidth;
	}

	/**
	 * Converts a LatLng to a Point. This conversion is based on the spherical
	 * mercator projection.
	 *
	 * @param latLng
	 *            The LatLong to be converted
	 * @return A Point whose x is in the range of (0, mWorldWith) and y in
	 *         (0,mWorldWith)
	 */
	public Point toPoint(LatLng latLng) {
		// Longitude -180..180 becomes 0..1; for example 90 gives 0.75.
		double x = latLng.longitude / 360 + .5;
		// The equator gives 0.5, and the log diverges at ±90 degrees.
		double y = 0.5 * Math.log((1 + Math.sin(Math.toRadians(latLng.latitude)))
				/ (1 - Math.sin(Math.toRadians(latLng.latitude)))) / -(2 * Math.PI) + .5;

		return new Point(x * mWorldWidth, y * mWorldWidth);
	}

	/**
	 * Converts a Point to a Latlng.
	 *
	 * @param point
	 * @return Latlng based on a Point with world coordinates
	 */
	public LatLng toLatLng(Point point) {
		double x = point.x / mWorldWidth - .5;
		double lng = x * 360;

		double y = .5 - (point.y / mWorldWidth);
		// Inverse of toPoint, so y 0.5 gives latitude 0.
		double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

		return new LatLng(lat, lng);
	}
}
