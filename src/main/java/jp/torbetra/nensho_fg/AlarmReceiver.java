/*
 * Handles an alarm broadcast. It takes a timed wake lock first, then checks the stored alarm
 * setting. When the alarm is on, it re-arms it on KitKat and later, and unless Now_Traning is set,
 * it starts MainActivity in alarm mode. The scenario number is passed twice: saved through
 * A_Data.save_intent and added as intent extras.
 */
package jp.torbetra.nensho_fg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

public class AlarmReceiver extends BroadcastReceiver{

@Override
public void onReceive(Context c, Intent intent){
    wakeunlock(c);
   openActivity(c,intent);
}

private void openActivity(Context c, Intent intent){
	
	// The alarm counts as on only when the profile value is exactly "0"; the default "-1" means
	// off.
	boolean alarm_flg = A_NenshoUtil.load_profile(c.getApplicationContext(), "alarm_flg", "-1").equals("0")?true:false;
	boolean traning_flg = A_Data.loadBooleanData(c.getApplicationContext(), "Now_Traning", false);
	
	//KitKat以降はアラームを再設定する
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
    	// Re-arming comes before the training check, so the alarm is scheduled again even when no
    	// screen is opened.
    	if (alarm_flg) {
			A_Alarm.timer_set(c.getApplicationContext());
    	}  	
    }
    
    //トレーニング中は、関係が無い
    if (alarm_flg && !traning_flg) {
    	
    	//	アラームのシナリオ番号を取得する
    	int scenario = A_Data.loadIntData(c.getApplicationContext(), "alarm_person", 0);

    	A_Data.save_intent(c.getApplicationContext(), "scenario_mode", "alarm");
    	A_Data.save_intent(c.getApplicationContext(), "scenario" , ""+scenario);
    	
    	
 		Intent i = new Intent(c.getApplicationContext(), MainActivity.class);
        i.putExtra("scenario_mode", "alarm");
        i.putExtra("scenario", scenario);
        // NEW_TASK is required because a receiver's context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
        c.startActivity(i);    		
    }
 
}

private void wakeunlock(Context c){
 //WakeLock取得
 PowerManager pm = (PowerManager)c.getSystemService(Context.POWER_SERVICE);
 if(pm == null)
  return;
 // The timed acquire releases the lock automatically after 600,000 ms, which is ten minutes.
 PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "disableLock");
 // 10分間ロック解除しない
 wl.acquire(10 * 60 * 1000L);
}
}
