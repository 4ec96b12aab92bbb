/*
 * Holds one order definition that Gson fills from the order-list reply; field names, capitals
 * included, must match the JSON keys, because Gson maps by field name by default.
 */
package cn.zalvotec.order.data.remote.model;

public class OrderModel {
    public static final int ONOFF = 101;
    public static final int ORDER = 102;
    public static final int SET = 103;

    public String ControlType;
    public String Description;
    public int ByteSize;
    public String DefaultValue;
    public java.lang.String OptionLabels;
    public java.lang.String OptionValues;
    public String Response;
    public String Regex;
    public String Remark;
    public int OrderType;
    public String OrderCode;
    public int type;
    public int Sort;
    public String HelpText;
    public String OrderFormat;
    public String OrderValue;
    public java.lang.String Notation;
    public boolean IsAgent;
    public boolean IsUser;
    public boolean IsRequired;
}
