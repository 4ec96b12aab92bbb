package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui SDK's command receipt; action tells which command it answers.
 */
public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
