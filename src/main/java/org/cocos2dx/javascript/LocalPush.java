/*
 * A bound service that schedules local notifications by key and posts them when due. Binder calls
 * reach registerLocalNotification and cancelLocalNotification, which add, reset or remove
 * CustomNotify entries in notifyArr. MessageThread wakes every second and calls sendNotifies to
 * post entries whose end time has passed. All three methods synchronize on the service, so one
 * thread at a time edits the list. onCreate creates the list, the thread and the notification
 * manager.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.aaagame.vegasslots.R;

import java.util.Vector;

public class LocalPush extends Service {

	private static final String TAG = "AIDLService";
	private forActivity callback;
	
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private NotificationManager messageNotificationManager;
	
    /**
     * Shared counter for posted notification IDs. commitNotify pre-increments it, so the first ID
     * is 1001 and 1000 is left to mean nothing posted.
     */
    private int messageNotificationID = 1000;
    private Vector<CustomNotify> notifyArr = null;
    
    class CustomNotify
    {
    	private int alertTime = 0;
    	public String key = "";
    	private String title = "";
    	private String content = "";
    	private long endTime = 0;
    	public boolean  isEndClean = false;
    	public boolean finishFlag = false;
    	public int notifyID = 1000;
    	private NotificationCompat.Builder mBuilder = null;
    	
    	public CustomNotify(int _alertTime,String _key,String _alertBody,String _title,String _content, boolean _isEndClean)
    	{
    		init(_alertTime,_key,_alertBody,_title,_content,_isEndClean);
    	}
    	
    	public void init(int _alertTime,String _key,String _alertBody,String _title,String _content, boolean _isEndClean)
    	{
    		// The end time uses a long multiply: 60 seconds gives now + 60000 ms, while an int
    		// multiply would overflow past 2147483 seconds.
    		alertTime =_alertTime;
    		// alertTime is in seconds.
    		endTime = System.currentTimeMillis() + (alertTime*1000L);
    		key =_key;
    		title = _title;
    		content = _content;
    		isEndClean = _isEndClean;
    		// Resetting finishFlag and mBuilder lets a reused entry fire again with a fresh
    		// builder.
    		finishFlag = false;
    		mBuilder = null;
    		Log.i(TAG, "endTime:"+endTime);
    	}
    	
    	public boolean needNotify()
    	{
    		// finishFlag keeps an entry from firing twice. An entry that stays in the list after
    		// posting waits silently until init resets it.
    		if(finishFlag)return false;
    		if(System.currentTimeMillis()>=endTime)return true;
    		else return false;
    	}
    	
    	public void commitNotify()
    	{
    		finishFlag = true;
    		// The builder and its PendingIntent are made once per init and then reused. Request
    		// code 0 with FLAG_UPDATE_CURRENT makes all entries share one PendingIntent that opens
    		// AppActivity.
    		if(mBuilder==null)
    		{
    			mBuilder = new NotificationCompat.Builder(LocalPush.this)
    				    .setSmallIcon(R.mipmap.ic_stat_notify)
    				    .setContentTitle(title)
    				    .setContentText(content)
    				    .setDefaults(Notification.DEFAULT_SOUND);
    			Bitmap bm = BitmapFactory.decodeResource(LocalPush.this.getResources(), R.mipmap.ic_launcher);
    			mBuilder.setLargeIcon(bm);
    			
    	        messageIntent = new Intent(Intent.ACTION_MAIN);
    	        messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	        messageIntent.setClass(LocalPush.this, AppActivity.class);
    	        messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	        messagePendingIntent = PendingIntent.getActivity(LocalPush.this, 0, messageIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    	        mBuilder.setContentIntent(messagePendingIntent);
    	        Log.i(TAG, "create notify:"+notifyID);
    		}
    		notifyID = ++messageNotificationID;
	        messageNotificationManager.notify(notifyID, mBuilder.build());
    	}
    	
    	public void clean()
    	{
    		// 1000 marks an entry with nothing shown, so entries never posted or already cleaned
    		// are skipped.
    		if(notifyID!=1000)
    		{
    			try{
    				Log.i(TAG, "clean notify:"+notifyID);
    				messageNotificationManager.cancel(notifyID);
    			}catch(Exception e)
    			{
    				e.printStackTrace();
    			}
	    		notifyID = 1000;
    		}
    	}
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "IBinder onBin");
        return mBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "service on unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
    	Log.i(TAG, "service on rebind");
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate--->1");
        super.onCreate();
        
        // The list is created before the thread starts because sendNotifies reads it on each tick.
        notifyArr = new Vector<>();
        
        messageThread = new MessageThread();
        messageThread.start();

        messageNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStart--->1:"+flags+"     stargId:"+startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service onDestroy--->");
        super.onDestroy();
        // The thread checks this flag once per loop, so it stops after its current one-second
        // sleep.
        messageThread.isRunning = false;
        stopForeground(true);
    }
    
    
    /**
     * Keys stay unique. A matching entry has its shown notification cancelled and is
     * re-initialised in place, which restarts its timer; otherwise a new entry is appended.
     */
    public synchronized void registerLocalNotification(int _alertTime,String _key,String _alertBody,String _title,String _content, boolean _isEndClean)
    {
		boolean flag = false;
		for(int i=0;i<notifyArr.size();i++)
		{
			CustomNotify item = notifyArr.get(i);
			if(item.key.equals(_key))
			{
				flag = true;				
				item.clean();
				item.init(_alertTime,_key,_alertBody,_title,_content,_isEndClean);
				break;
			}
		}	
		if(!flag)
		{
			notifyArr.addElement(new CustomNotify(_alertTime,_key,_alertBody,_title,_content,_isEndClean));
		}
    }
    /**
     * Runs on MessageThread while binder calls edit the same Vector; this method and the two that
     * edit the Vector hold the service's lock, so no edit lands in the middle of this loop.
     */
    private synchronized void sendNotifies()
    {
		int count = 0;
		for(int i=0;i<notifyArr.size();i++)
		{
			CustomNotify item = notifyArr.get(i);
			if(item.needNotify())
			{
				item.commitNotify();
				// Only isEndClean entries leave the list after posting. Decrementing i makes the
				// next pass read the element that shifted into slot i; removing slot 2 of 4 sends
				// i back to 1, then 2 again.
				if(item.isEndClean) notifyArr.removeElementAt(i--);
			}else
			{
				if(!item.finishFlag)
				{
					count++;
				}
			}
		}	
    }
    
	// polls the pending notifications once per second
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				synchronized (this) {
					try {
						// Sleeping before the first check means a zero alertTime fires about one
						// second after registration.
						sleep(1000);
						sendNotifies();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
    
    public synchronized void cancelLocalNotification(String _key)
    {
    	Log.i(TAG, "cancelLocalNotification 1 "+_key);
		for(int i=0;i<notifyArr.size();i++)
		{
			CustomNotify item = notifyArr.get(i);
			if(item.key.equals(_key))
			{
					item.clean();
					// Removes only the first match, which is enough because registration never
					// stores two entries with the same key.
					notifyArr.removeElementAt(i);
				break;
			}
		}			
    }    

    /**
     * The AIDL stub forwards each call to the synchronized service methods on the calling or
     * binder thread, not on MessageThread.
     */
    private final forService.Stub mBinder = new forService.Stub() {
		@Override
		public void cancelLocalNotification(String _key) throws RemoteException
    	{
    		LocalPush.this.cancelLocalNotification(_key);
    	}
		
        @Override
        public void registerLocalNotification(int _alertTime,String _key,String _alertBody,String _title,String _content, boolean _isEndClean) throws RemoteException {
        	LocalPush.this.registerLocalNotification(_alertTime,_key,_alertBody,_title,_content,_isEndClean);
        }
        
		@Override
		public void registerCallback(forActivity cb) throws RemoteException {
            callback = cb;
		}   
    };
}
