/*
 * Carries the send-order fields that OrderViewModel serializes with Gson.
 */
package cn.zalvotec.order.data.remote.model;

public class SendOrderModel {
    public String account;
    public String password;
    public long terId;
    public String orderValue;
    public String orderCode;
}
