package cn.zalvotec.base.bean;

public class DeviceStatus {

    /**
     * Fields marked * are the ones that identify the terminal.
     */
    public String IMEI;  //*终端IMEI
    public int   TerId;  //*终端Id
    public double OutVoltage;  //外电压V
    public double   EnduranceMileage;  //续航里程(Km)
    public double   Temp;     //温度（℃）
    public int  RemainOilPer;  //剩余油量百分比

}
