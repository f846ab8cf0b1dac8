/*
 * Forwards the activity's lifecycle callbacks to the event manager stored under "EventApp" in
 * DataManager, so other components can react to them without subclassing the activity. Each
 * callback looks the manager up again and calls CallEvent with an XDEvent constant, the activity
 * and that callback's own arguments. onCreate fires one event before and one after super.onCreate,
 * and registers the activity with GlobalManager between them. Some callbacks forward before
 * calling super and others after, which decides whether listeners run before or after Unity's own
 * handling.
 */
package xd.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

import xd.data.DataManager;
import xd.event.EventManager;

public class XDActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager has to be stored under "EventApp" before the activity is created; if Get
        // returns null, the CallEvent call on the next line throws.
        EventManager unity_event = (EventManager) DataManager.Get("EventApp");
        // Fired before super.onCreate, so listeners see the saved state before the Unity player is
        // built.
        unity_event.CallEvent(XDEvent.ActivityCreateBefore, this, savedInstanceState);
        super.onCreate(savedInstanceState);        
        // Registered only after super.onCreate, so code that later calls
        // GlobalManager.GetActivity, such as the SDK delegates, gets an activity whose Unity
        // player already exists.
        GlobalManager.SetActivity(this);
        unity_event.CallEvent(XDEvent.ActivityCreate, this, savedInstanceState);
        // Sticky immersive mode hides both bars; a swipe shows them briefly and they hide again on
        // their own.
        getWindow().getDecorView().setSystemUiVisibility(       // hide nav bar
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar   
    }
    
    /**
     * Quits the Unity player and clears the field, so a second call does nothing.
     */
    public void DisponseUnityPlayer(){
    	if (mUnityPlayer!=null){
    		mUnityPlayer.quit();
    		mUnityPlayer = null;
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityStart, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityNewIntent, this, intent);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityResume, this);
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityRestart, this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityStop, this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityPause, this);
    }

    @Override
    protected void onDestroy() {
    	// The manager is fetched before super.onDestroy and the event is fired after it, so
    	// listeners run once Unity has handled its own teardown.
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	super.onDestroy();
    	unity_event.CallEvent(XDEvent.ActivityDestroy, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Forwarded before super, so listeners see the result before the base activity handles it.
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityResult, this, requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityConfigurationChanged, this, newConfig);
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onActivityResult and onConfigurationChanged, super runs first here and the event
        // follows.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	EventManager unity_event = (EventManager) DataManager.Get("EventApp");
    	unity_event.CallEvent(XDEvent.ActivityRequestPermissionsResult, this, requestCode, permissions, grantResults);
    }
}
