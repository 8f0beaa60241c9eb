/*
 * Reaches a hidden telephony object by reflectively calling TelephonyManager's non-public
 * getITelephony, then invokes answerRingingCall or endCall on it by name. The object is fetched
 * once, by the Context constructor or by the static getITelephony factory, and kept in mData. If
 * the constructor fails to fetch it, the error is printed and mData stays null, so both call
 * methods then do nothing. endCallTwoCd instead fetches a separate object through
 * getITelephonyMSim on each call.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ITelephony {
	private Context mContext;
	private Method getITelephonyMethod;
	private Object mData;
	private TelephonyManager telMgr ;
	
	public ITelephony(Context context){
		mContext = context;
		
		try {
			telMgr =   (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			Class<TelephonyManager> c = TelephonyManager.class;
			// (Class[]) null asks for the no-argument overload; setAccessible is needed because
			// the method is not public.
			getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null); 
			getITelephonyMethod.setAccessible(true);
			
			mData = getITelephonyMethod.invoke(telMgr);
		} catch (Exception e) {
            e.printStackTrace();
        } 
		
	}
	
	public void answerRingingCall(){
		if(mData != null){
			try {
				Class<?> c =  mData.getClass(); 
				// The method is looked up by name on mData's runtime class at each call, so no
				// compile-time type for the hidden object is needed.
				Method getAngRingCallMethod =   
				      c.getDeclaredMethod("answerRingingCall", (Class[]) null);  
				getAngRingCallMethod.invoke(mData, (Object[]) null);  
			} catch (Exception e) {
	            e.printStackTrace();
	        } 
		}
		
	}
	
	public void endCall(){
		if(mData != null){
			try {
				Class<?> c =  mData.getClass(); 
				Method getEndCallMethod =   
				      c.getDeclaredMethod("endCall", (Class[]) null);  
				getEndCallMethod.invoke(mData, (Object[]) null);  
			} catch (Exception e) {
	            e.printStackTrace();
	        } 
		}
		
	}
	
	/**
	 * Used only by the static factory, which fills the fields itself; mContext stays null, so
	 * endCallTwoCd on such a wrapper only prints the caught exception.
	 */
	private ITelephony(){
	}
	
	/**
	 * Unlike the constructor, this factory lets reflection failures reach the caller instead of
	 * printing them.
	 */
	public static ITelephony getITelephony(TelephonyManager telMgr) throws Exception{
		Method getITelephonyMethod = telMgr.getClass().getDeclaredMethod("getITelephony"); 
		//get system hidden method           
		getITelephonyMethod.setAccessible(true); 
		ITelephony wrapper = new ITelephony();
		wrapper.telMgr = telMgr;
		wrapper.getITelephonyMethod = getITelephonyMethod;
		wrapper.mData = getITelephonyMethod.invoke(telMgr);
		return wrapper;
	}
	
	public void endCallTwoCd(){
		try {
			TelephonyManager mTelephyMgr = (TelephonyManager)mContext.getSystemService
					(Context.TELEPHONY_SERVICE);
	        //当前C卡 端卡
	        Method getITelephonyMSim = mTelephyMgr.getClass().getDeclaredMethod("getITelephonyMSim");
	        getITelephonyMSim.setAccessible(true);
	        Object objITelephonyMSim = getITelephonyMSim.invoke(mTelephyMgr);
	        // getMethod only finds a public endCall(int), declared or inherited; it is invoked
	        // with 1 and then 0 so that both indices are covered.
	        Method endCall = objITelephonyMSim.getClass().getMethod("endCall", int.class);
	        //C卡端卡
	        endCall.invoke(objITelephonyMSim, 1);
	        endCall.invoke(objITelephonyMSim, 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
}
