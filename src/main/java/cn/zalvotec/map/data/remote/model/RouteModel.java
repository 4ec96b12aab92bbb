/*
 * Holds one route parsed from JSON: start and end addresses and times, mileage, average speed,
 * interval, and start and end coordinates.
 */
package cn.zalvotec.map.data.remote.model;

public class RouteModel {
    public String startAdr;
    public String endAdr;
    public String StartTime;
    public String EndTime;
    public double TravelMileage;
    public double AvgSpeed;
    public int Interval;
    public double SGpsLat;
    public double SGpsLng;
    public double EGpsLat;
    public double EGpsLng;
}
