/*
 * Handles install referrer broadcasts. onReceive first hands the intent to the Adjust and Google
 * Analytics receivers. It then sends the "referrer" extra over HTTP from a new thread, since
 * Android rejects network calls on the main thread where onReceive runs. sendToAppia issues a GET
 * with that referrer and, on a non-200 answer, stores it in CommonFunc.click_id for later pickup.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.net.HttpURLConnection;
import java.net.URL;

public class InstallReceiver extends BroadcastReceiver {
	public static String appiaBaseUrl = "http://convs.appia.com";

	public static void sendToAppia(String click_id) throws Exception
	{
		String path = appiaBaseUrl+"/v2/installAd.jsp?referrer="+click_id;
		Log.d("TEST", "Referrer sendToAppia:"+path);
		
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        // The 5000 ms limit covers only connecting. An exception here or from getResponseCode
        // propagates to the caller, and the id is not stored.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET"); 
        if(conn.getResponseCode()==200){  
      	  Log.d("TEST", "Referrer send success");
        }else{
        	Log.d("TEST", "Referrer send fail:"+path);
        	CommonFunc.click_id = click_id;
        }
        conn.disconnect();
    
	}
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("TEST", "Received install event to get Referrer");

        // forward the install referrer to the Adjust and Google Analytics receivers
        new AdjustReferrerReceiver().onReceive(context, intent);

        new CampaignTrackingReceiver().onReceive(context, intent);

        // A missing extra gives null, which concatenation puts into the path as the text "null".
        final String referrer = intent.getStringExtra("referrer");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendToAppia(referrer);
                } catch (Exception e) {
                    Log.d("TEST", "Referrer sendToAppia ex:"+e);
                }
            }
        }).start();
    }
}
