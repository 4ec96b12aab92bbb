/*
 * Enum singleton holding a mode and a switching flag; the mode is read only through its code.
 */
package com.baidu.navisdk.ui.routeguide.asr.xdvoice.busi;

public enum  XDVoiceBusiState {
    INSTANCE;

    private int mode;
    private boolean switching;

    /***
     * 获得当前的模式
     * @return 一个表示模式的字符
     */
    public String getModeCode() {
        // Mode 1 maps to "2", mode 2 to "1", and anything else to "0".
        return mode == 1 ? "2" : (mode == 2) ? "1" : "0";
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }
}
