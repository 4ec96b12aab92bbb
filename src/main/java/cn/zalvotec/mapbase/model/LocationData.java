/*
 * Holds one position in both Baidu and AMap coordinates, plus accuracy, address parts and location
 * type, all as public mutable fields. The four-argument constructor fills only the coordinates.
 * equals compares only those four values, and toString prints every field as JSON-like text.
 */
package cn.zalvotec.mapbase.model;

/**定位数据实体类*/
public class LocationData {

    /**百度坐标纬度*/
    public double BLatitude;
    /**百度坐标经度*/
    public double BLongitude;
    /**高德坐标纬度*/
    public double MLatitude;
    /**高德坐标经度*/
    public double MLongitude;
    /**精度*/
    public float radius;
    /**坐标类型*/
    public String coorType;
    /**详细地址*/
    public String addrStr;
    /**国家*/
    public String country;
    /**省份*/
    public String province;
    /**城市*/
    public String city;
    /**区*/
    public String district;
    /**街道*/
    public String street;
    /**定位类型*/
    public int locType;
    /**Poiid标识*/
    public String pid;

    public LocationData() {

    }

    public LocationData(double BLatitude, double BLongitude, double MLatitude, double MLongitude) {
        this.BLatitude = BLatitude;
        this.BLongitude = BLongitude;
        this.MLatitude = MLatitude;
        this.MLongitude = MLongitude;
    }

    /**
     * Compares the four coordinates with exact double equality and ignores radius, address and
     * type, so two fixes at the same point with different addresses match. Because this is an
     * overload taking LocationData, it is chosen only when the argument's static type is
     * LocationData; equals(Object) inherited from Object is unchanged.
     */
    public boolean equals(LocationData data) {
        return data.BLatitude == this.BLatitude
                && data.BLongitude == this.BLongitude
                && data.MLongitude == this.MLongitude
                && data.MLatitude == this.MLatitude;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null one prints as null inside quotes; numeric
        // fields are left unquoted.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"BLatitude\":").append(BLatitude);
        sb.append(",\"BLongitude\":").append(BLongitude);
        sb.append(",\"MLongitude\":").append(MLongitude);
        sb.append(",\"MLatitude\":").append(MLatitude);
        sb.append(",\"radius\":").append(radius);
        sb.append(",\"coorType\":\"").append(coorType).append('\"');
        sb.append(",\"addrStr\":\"").append(addrStr).append('\"');
        sb.append(",\"country\":\"").append(country).append('\"');
        sb.append(",\"province\":\"").append(province).append('\"');
        sb.append(",\"city\":\"").append(city).append('\"');
        sb.append(",\"district\":\"").append(district).append('\"');
        sb.append(",\"street\":\"").append(street).append('\"');
        sb.append(",\"locType\":").append(locType);
        sb.append(",\"pid\":\"").append(pid).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
