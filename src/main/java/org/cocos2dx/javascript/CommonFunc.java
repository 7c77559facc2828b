/*
 * Keeps process-wide device and network state in static fields for the rest of the app.
 * commitUniqueID builds a device id from the Android ID and telephony values, and getUniqueID
 * builds it on first demand from AppActivity's context. updateWebStatus maps the active connection
 * to a status code. Once setGameStatus has set a nonzero ready flag, it reports a changed code
 * through AppActivity. click_id is filled by InstallReceiver when a referrer send fails, and
 * getClick_id hands it out once.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class CommonFunc {
	protected static volatile Context _context;
	protected static volatile String _uniqueId = "";
	/**
	 * Network code set by updateWebStatus: 1 Wi-Fi, 0 mobile, -1 no connection, 3 other type or
	 * unknown. Because it starts at 0, a first mobile reading counts as no change.
	 */
	public static int webStatusInt = 0;
	public static int gameReadyStatus = 0;
	public static String click_id = "";
	public static String gaid = "";
	public static boolean isLAT = false;
	
	public static void commitUniqueID(Context context) {
		try
		{
			if(context!=null){
				_context = context;
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice="",tmSerial="";
				if(tm!=null){
					// Concatenating with "" turns a null result into the text "null", so the
					// hashes below never see null.
					tmDevice = ""+tm.getDeviceId();
					tmSerial = ""+tm.getSimSerialNumber();
					Log.d("TEST", "commitUniqueID tm!=null,tmDevice:"+tmDevice+",tmSerial:"+tmSerial);
				}else{
					Log.d("TEST", "commitUniqueID tm==null");
				}
				// The same null-to-"null" rule applies here. Its int hash is sign-extended into
				// the UUID's most significant long, so a negative hash sets the top 32 bits to
				// ones.
				String androidId = ""+Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
				// The UUID packs the ANDROID_ID hash into the high 64 bits and both telephony
				// hashes into the low 64.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
				_uniqueId = deviceUuid.toString();
			}
			else{
				Log.d("TEST", "commitUniqueID context is null");
			}
        }
		catch (Exception ex)
		{
			// Any exception, such as a SecurityException from the telephony calls, leaves
			// _uniqueId as it was.
			Log.d("TEST", "commitUniqueID ex:"+ex); 
		}
	}

	/**
	 * If the context is null or building fails, the empty string is returned and the next call
	 * tries again.
	 */
	public static String getUniqueID() {
		if (_uniqueId == null || _uniqueId == "") {
			try {
				Context sContext = AppActivity.getContext();
				if(sContext!=null){
					commitUniqueID(sContext);
				}else{
					Log.d("TEST", "getUniqueID sContext is null");
				}
			} catch (Exception ex) {
				Log.d("TEST", "getUniqueID ex=" + ex);
				_uniqueId = "";
			}
		}
		return _uniqueId;
	}
	
	public static int getWebStatus(){
		return webStatusInt;
	}

	/**
	 * Returns the new code. hasChange records whether it differs from the previous one, and only a
	 * change made while the game is ready triggers the toast and the status send-back.
	 */
	public static int updateWebStatus(){
		int hasChange = 0;
		try{
			Context sContext = AppActivity.getContext();
			if(sContext != null){
				ConnectivityManager conMgr = (ConnectivityManager)sContext
				        .getSystemService(Context.CONNECTIVITY_SERVICE);

				if(conMgr!=null){
					NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
					if(activeNetworkInfo!=null){
						if (activeNetworkInfo.isConnected())    
				        {    
				          int type = activeNetworkInfo.getType(); 
				          if ( ConnectivityManager.TYPE_WIFI == type )    
				          {
				        	  if(webStatusInt != 1)hasChange=1;
				        	  webStatusInt = 1; 
				          }
				          else if ( type == ConnectivityManager.TYPE_MOBILE)    
				          { 
				        	  if(webStatusInt != 0)hasChange=1;
				        	  webStatusInt = 0; 
				          }
				          else
				          {
				        	  if(webStatusInt != 3)hasChange=1;
				        	  webStatusInt = 3; 
				          }
				        }
						else{
							if(webStatusInt != -1)hasChange=1;
							webStatusInt = -1; 
						}
					}else{
						if(webStatusInt != -1)hasChange=1;
						webStatusInt = -1; 
					}
				}else{
					if(webStatusInt != 3)hasChange=1;
					webStatusInt =  3; 
	

				}
			}else{
				if(webStatusInt != 3)hasChange=1;
				webStatusInt =  3; 

			}
		}catch(Exception e){
			// An exception while querying connectivity falls back to code 3, the same as a missing
			// context or manager.
			if(webStatusInt != 3)hasChange=1;
			webStatusInt =  3; 

		}
		Log.d("net","webStatusInt:"+webStatusInt);
		if(gameReadyStatus != 0){
			if(hasChange==1){
				AppActivity.ShowToastD("webStatus:"+webStatusInt);
				AppActivity.SendBackNetStatus();
			}
		}
		return webStatusInt;
	}

	public static String getPhoneVersion(){
		return Build.MODEL+"-"+Build.VERSION.RELEASE;
	}

	public static String getLanguageCountry(){
		return Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
	}

	/**
	 * A nonzero status also pushes the current network status at once, since updateWebStatus only
	 * reports later changes.
	 */
	public static void setGameStatus(int readyStatus){
		gameReadyStatus = readyStatus;
		if(gameReadyStatus != 0){
			AppActivity.SendBackNetStatus();
		}
	}

	/**
	 * Read-and-clear: the stored click id is returned once, and later calls get "" until
	 * InstallReceiver stores another.
	 */
	public static String getClick_id(){
		String temp = click_id;
		click_id = "";
		return temp;
	}
}
