/*
 * Stand-in for the Baidu navigation SDK (not served): an outside speech player that the app may
 * hand to the navigation engine. The stand-in has no voice and never calls it.
 */
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

    int getTTSState();

    int playTTSText(String speech, int bPreempt);

    void initTTSPlayer();

    void releaseTTSPlayer();

    void pauseTTS();

    void resumeTTS();

    void stopTTS();

    void phoneCalling();

    void phoneHangUp();
}
