/*
 * Switches the camera flash to continuous torch mode or off, using the camera held by the shared
 * CameraManager, and remembers the last state it set successfully.
 */
package com.zalvotec.zxing.util;

import android.hardware.Camera;

import com.zalvotec.zxing.camera.CameraManager;

public class LightControl {
	Camera m_Camera;
    /**
     * Records only a successful change; it starts as off.
     */
    boolean m_isOn=false;
    public boolean getIsOn()
    {
        return m_isOn;
    }
    public void turnOn()
    {
    	try{
	    	// The camera is fetched again on each call. Any exception, such as a null camera, is
	    	// swallowed and leaves m_isOn unchanged.
	    	m_Camera=CameraManager.get().getCamera();
	        Camera.Parameters mParameters;
	        mParameters = m_Camera.getParameters();
	        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	        m_Camera.setParameters(mParameters);
	        m_isOn=true;
    	}catch(Exception e){}
    }
    public void turnOff()
    {
    	try{        
    		m_Camera=CameraManager.get().getCamera();
    		Camera.Parameters mParameters;
    		mParameters = m_Camera.getParameters();
    		mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    		m_Camera.setParameters(mParameters);
    		m_isOn=false;
    	}catch(Exception e){}
    }
}
