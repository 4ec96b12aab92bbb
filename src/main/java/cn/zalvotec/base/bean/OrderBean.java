package cn.zalvotec.base.bean;

/**
 * Holds account credentials in plain fields alongside the order code and value.
 */
public class OrderBean {
    public String account;
    public String password;
    public int orderCode;
    public int orderValue;
    public int terId;
}
