package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui SDK's receipt of a set-tag command (action 10009): the serial number of
 * the request and the result code as text ("0" when the tags were set).
 */
public class SetTagCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
