/*
 * Plain holder for one car-type entry parsed from the server's car-type list.
 */
package cn.zalvotec.obd.data.remote.model;

public class OBDCarBrandInfoModel {

    public String DictId;
    public String Text;
    public String Value;
}
