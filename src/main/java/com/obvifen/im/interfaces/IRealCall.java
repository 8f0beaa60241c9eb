/*
 * Voice and video call contract. Calls start with arguments in a map, and incoming calls arrive
 * through a CallReceiverCallBack. A live call can be answered, rejected, ended, or have its audio
 * and video paused and resumed, and the video stream can be tuned, recorded or captured.
 * HxRealCallAbs declares keys for the argument maps.
 */
package com.obvifen.im.interfaces;

import android.content.Context;

import com.obvifen.im.event.CallReceiverCallBack;

import java.util.Map;

/**
 * 实时通话接口
 */
public interface IRealCall {

    void makeVoiceCall(Map<Object,Object> obj);

    void makeVideoCall(Map<Object,Object> obj);

    /**
     * The only call method that takes a Context, which it receives along with the callback that
     * reports incoming calls.
     */
    void callReceiver(Context context, CallReceiverCallBack hxCallReceiver);


    /**
     * answerCall, rejectCall and endCall take no arguments, so the implementation must track which
     * call they affect.
     */
    void answerCall();


    void rejectCall();


    void endCall();


    /**
     * 仅适合接听和拨打时调用
     */
    void switchCamera();


    void pauseVoiceTransfer();


    void resumeVoiceTransfer();


    void pauseVideoTransfer();


    void resumeVideoTransfer();


    Object getVideoCallHelper();


    void setVideoBitrate(Map<Object,Object> obj);


    void setResolution(Map<Object,Object> obj);


    /**
     * The map carries the local and remote surfaces, for which HxRealCallAbs declares the
     * HxLocalSurface and HxOppositeSurface keys.
     */
    void setSurfaceView(Map<Object,Object> obj);


    void takePicture(Map<Object,Object> obj);


    void startVideoRecord(Map<Object,Object> obj);


    void stopVideoRecord(Map<Object,Object> obj);

    void setCameraDataProcessor(Object cameraDataProcessor);


    void addCallStateChangeListener(Object listener);
}
