/*
 * One warning setting as Gson reads it: id, code, display text and an int IsOpen flag.
 */
package cn.zalvotec.msg.data.remote.model;

public class MsgSetModel {
    public int Id;
    public String Code;
    public String Text;
    public int IsOpen;
}
