/*
 * Connects NEOnlineHelper to the SDKBase request/response scheme. InitEvent registers one delegate
 * per SDKRequest and installs the login listener; each delegate calls NEOnlineHelper and answers
 * through SDKHandler.instance.SendSDKEvent with a response type, a result and an optional map.
 * Login and purchase finish in listener callbacks, so their task ids are kept in fields until a
 * result arrives, and login data is also copied into SDKData. The Init response waits until
 * OnInitOver has filled inited_result. logout_call separates logouts requested through dele_logout
 * from those the SDK starts on its own.
 */
package xd.sdk;

import android.text.TextUtils;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.HashMap;
import java.util.Map;

import xd.app.GlobalManager;
import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.tool.Debug;

public class NuSDK extends SDKBase {
	 /**
	  * Set by both login success and account switch to the latest user.
	  */
	 private NEOnlineUser neOnlineUser;
	/**
	 * Id of the pending Login request; reset to -1 once a result is sent, so a later callback with
	 * no request reports task -1.
	 */
	private int login_task_id;
	/**
	 * Only one purchase is tracked: pay_listener reports under whichever id the most recent
	 * Purchase request stored here.
	 */
	private int purchase_task_id;
    private NEOnlineLoginListener nelogin_listener = new NEOnlineLoginListener() {
        @Override
        public void onLogout(Object custom) {
            // True means the SDK started this logout, so a Logout response is sent with task -1;
            // after dele_logout the flag is false and nothing is sent.
            if(logout_call){
            	SDKHandler.instance.SendSDKEvent(-1, MapConst.SDKResponse.Logout, NuSDK.this, 
        				MapConst.SDKResult.Success, (String) custom, null);
            }
            // Restored so the next logout started by the SDK is reported again.
            logout_call = true;
        }

        @Override
        public void onLoginSuccess(NEOnlineUser user, Object custom) {
        	// The same three values go both into SDKData and into the response map.
        	neOnlineUser = user;
        	SDKData.AddData("nu_user_id", user.getChannelUserId());
        	SDKData.AddData("nu_token", user.getToken());
        	SDKData.AddData("nu_channel_id", user.getChannelId());
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("nu_user_id", user.getChannelUserId());
        	map.put("nu_token", user.getToken());
        	map.put("nu_channel_id", user.getChannelId());
			SDKHandler.instance.SendSDKEvent(login_task_id, MapConst.SDKResponse.Login, NuSDK.this, 
					MapConst.SDKResult.Success, "", map);
			login_task_id = -1;
        }

        @Override
        public void onLoginFailed(String error, Object custom) {
        	SDKHandler.instance.SendSDKEvent(login_task_id, MapConst.SDKResponse.Login, NuSDK.this, 
        			MapConst.SDKResult.Fail, error, null);
        	login_task_id = -1;
        }

        @Override
        public void onSwitchAccount(NEOnlineUser user, Object custom) {
        	// There is no pending request for a switch, so task -1 is sent and the custom object
        	// becomes the message.
        	neOnlineUser = user;
        	SDKData.AddData("nu_user_id", user.getChannelUserId());
        	SDKData.AddData("nu_token", user.getToken());
        	SDKData.AddData("nu_channel_id", user.getChannelId());
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("nu_user_id", user.getChannelUserId());
        	map.put("nu_token", user.getToken());
        	map.put("nu_channel_id", user.getChannelId());
			SDKHandler.instance.SendSDKEvent(-1, MapConst.SDKResponse.SwitchAccount, NuSDK.this, 
					MapConst.SDKResult.Success, (String) custom, map);
        }
    };
    
    private NEOnlinePayResultListener pay_listener = new NEOnlinePayResultListener() { 
    	// Order number from onOderNo, sent as nu_tcd on success; it stays set across purchases
    	// until the next onOderNo replaces it.
    	private String tcd;
        @Override
        public void onFailed(String error) {
            Debug.Log("Purchase Error="+error);
        	// A payment failure is reported as Cancel, not Fail.
        	SDKHandler.instance.SendSDKEvent(purchase_task_id, MapConst.SDKResponse.Purchase, 
        			NuSDK.this, MapConst.SDKResult.Cancel, error, null);
        }

        @Override
        public void onSuccess(String msg) {
        	Debug.Log("Purchase onSuccess="+msg);
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("nu_tcd", tcd);
        	SDKHandler.instance.SendSDKEvent(purchase_task_id, MapConst.SDKResponse.Purchase, 
        			NuSDK.this, MapConst.SDKResult.Success, "", map);
        }

        @Override
        public void onOderNo(String tcd) {
        	Debug.Log("Purchase onOderNo="+tcd);
            this.tcd = tcd;
        	SDKData.AddData("nu_tcd", tcd);
        }
    };
    
	private SDKEventDelegate dele_init = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			// Builds the Init response from inited_result: "success" gives Success with the
			// user_center flag, and any other text gives Error with that text as the message.
			EventDelegate delegate = new EventDelegate(){
				@Override
				public void OnEvent(Object[] params) {
					if(inited_result.equals("success")){
						Map<String, Object> map = new HashMap<String, Object>();
						MapOutput.AddData(map, "user_center", IsUserCenterExsit());
						SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Init, NuSDK.this, 
								MapConst.SDKResult.Success, "", map);
					}else{
						SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Init, NuSDK.this, 
								MapConst.SDKResult.Error, inited_result, null);
					}
				}				
			};
			// If OnInitOver has not run yet, the response is deferred through
			// GlobalManager.RunTask with a condition that turns true once inited_result is
			// non-empty.
			if(TextUtils.isEmpty(inited_result)){
				GlobalManager.RunTask(delegate, null, new EventCondition(){
					@Override
					public boolean Condition() {
						return !TextUtils.isEmpty(inited_result);
					}					
				}, 1 * 1000L);
			}else{
				delegate.OnEvent(null);
			}
		}	
	};

	/**
	 * Null until OnInitOver runs; afterwards it holds "success" or the failure message.
	 */
	public String inited_result;
	private SDKEventDelegate dele_login = new SDKEventDelegate() {
		@Override
		public void OnEvent(int tid, Map params) {
			login_task_id = tid;
			// No response is sent here; it comes from nelogin_listener under login_task_id.
			NEOnlineHelper.login(GlobalManager.GetActivity(), "Login");
		}	
	};
	
	private SDKEventDelegate dele_bind_account = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			NEOnlineHelper.callCommonApi(GlobalManager.GetActivity(), "bindAccount", "", new NECommonApiListener(){
				@Override
				public void onResponse(int type, String jsonData,
						String data) {
					Map<String, Object> map = new HashMap<String, Object>();
					// The response result is always Success, so callers must read bind_result:
					// type 0 gives "bind_success", and any other type gives the SDK's data string.
					if(type == 0){
						map.put("bind_result", "bind_success");
					}else{
						map.put("bind_result", data);
					}
					SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.BindAccount, NuSDK.this, 
							MapConst.SDKResult.Success, "", map);
				}			
			});
		}
	};
	
	private SDKEventDelegate dele_create_product = new SDKEventDelegate() {
		@Override
		public void OnEvent(int tid, Map params) {
			// Makes no SDK call; it only records the product id in SDKData and echoes it back.
			String product_id = (String) MapInput.GetData(params, MapConst.InputKey.Purchase_Item_ID);
			SDKData.AddData("nu_purchase_item_id", product_id);
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("nu_purchase_item_id", product_id);
			SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.CreateProduct, NuSDK.this, 
					MapConst.SDKResult.Success, "", map);
		}	
	};
	
	private SDKEventDelegate dele_purchase = new SDKEventDelegate() {
		@Override
		public void OnEvent(int tid, Map params) {
			purchase_task_id = tid;
			String product_id = (String) MapInput.GetData(params, MapConst.InputKey.Product_ID);
			String product_name = (String) MapInput.GetData(params, MapConst.InputKey.Product_Name);
			String currency = (String) MapInput.GetData(params, MapConst.InputKey.Currency);
			// Both values are unboxed to int, so a missing price or count throws before pay is
			// called.
			int price = (Integer) MapInput.GetData(params, MapConst.InputKey.Product_Price);
			int quantity = (Integer) MapInput.GetData(params, MapConst.InputKey.Purchase_Count);
			String purchase_data = (String) MapInput.GetData(params, MapConst.InputKey.Purchase_Info);
			String callbackURL = (String) MapInput.GetData(params, MapConst.InputKey.Purchase_URL);
			Debug.Log("Purchase In SDK="+price+"  "+product_name + "   " + purchase_data+" callbackURL="+callbackURL);
            // The outcome comes back through pay_listener under purchase_task_id.
            NEOnlineHelper.pay(GlobalManager.GetActivity(), price, product_name, product_id, currency, quantity, 
            		purchase_data, callbackURL, pay_listener);
		}	
	};
	
	private SDKEventDelegate dele_exit = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			// Three outcomes are possible: no exit dialog gives Fail, flag true gives Success, and
			// flag false gives Cancel.
			NEOnlineHelper.exit(GlobalManager.GetActivity(), new NEOnlineExitListener(){
				@Override
				public void onNoExiterProvide() {
					SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Exit, NuSDK.this, 
							MapConst.SDKResult.Fail, "", null);
				}

				@Override
				public void onSDKExit(boolean flag) {
					if(flag){
						SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Exit, NuSDK.this, 
								MapConst.SDKResult.Success, "", null);
					}else{
						SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Exit, NuSDK.this, 
								MapConst.SDKResult.Cancel, "", null);
					}
				}			
			});
		}	
	};
	
	private SDKEventDelegate dele_logout = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			// Makes onLogout skip the Logout response for this logout.
			logout_call = false;
			NEOnlineHelper.logout(GlobalManager.GetActivity(), "Logout");
		}	
	};
	
	private boolean logout_call = true;
	
	private SDKEventDelegate dele_event = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			int event_id = (Integer) MapInput.GetData(params, MapConst.InputKey.Event_ID);
			// Only event id 3 is handled, with the same call as dele_usercenter; other ids are
			// ignored, and neither path sends a response.
			if(event_id == 3){
				NEOnlineHelper.setData(GlobalManager.GetActivity(), "userCenter", "");
			}
		}	
	};
	
	private SDKEventDelegate dele_usercenter = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			NEOnlineHelper.setData(GlobalManager.GetActivity(), "userCenter", "");
		}	
	};
	
	private SDKEventDelegate dele_features = new SDKEventDelegate() {
		@Override
		public void OnEvent(final int tid, Map params) {
			Map<String, Object> map = new HashMap<String, Object>();
			MapOutput.AddData(map, "user_center", IsUserCenterExsit());
			SDKHandler.instance.SendSDKEvent(tid, MapConst.SDKResponse.Features, NuSDK.this, 
					MapConst.SDKResult.Success, "", map);
		}	
	};
	
	@Override
	public void InitEvent() {
		Regist(MapConst.SDKRequest.Init, dele_init);
		Regist(MapConst.SDKRequest.Login, dele_login);
		Regist(MapConst.SDKRequest.CreateProduct, dele_create_product);
		Regist(MapConst.SDKRequest.Purchase, dele_purchase);
		Regist(MapConst.SDKRequest.Exit, dele_exit);
		Regist(MapConst.SDKRequest.Logout, dele_logout);
		Regist(MapConst.SDKRequest.Event, dele_event);
		Regist(MapConst.SDKRequest.UserCenter, dele_usercenter);
		Regist(MapConst.SDKRequest.Features, dele_features);
		Regist(MapConst.SDKRequest.BindAccount, dele_bind_account);
		// SwitchAccount reuses the login delegate, so it starts a login and sets login_task_id;
		// the listener reports a switch with task -1.
		Regist(MapConst.SDKRequest.SwitchAccount, dele_login);
		// Needs GlobalManager's activity, which XDActivity sets in onCreate.
		NEOnlineHelper.setLoginListener(GlobalManager.GetActivity(), nelogin_listener);		
	}

	/**
	 * state is compared without regard to case, and any other state stores msg; if msg is empty or
	 * null, inited_result stays empty and a deferred Init response keeps waiting.
	 */
	public void OnInitOver(String state, String msg){
		Debug.Log("OnInitOver=" + state + "   msg=" + msg);
		if(state.equalsIgnoreCase("success")){
			inited_result = "success";	
		}else{
			inited_result = msg;
		}
	}
	
	public String GetSDKVersion(){
		return NEOnlineHelper.getSdkVersion();
	}
	
	/**
	 * True only when the SDK returns "YES" in any case; every other value gives false.
	 */
	public boolean IsUserCenterExsit(){
		String userCenter = NEOnlineHelper.getData(GlobalManager.GetActivity(), "isUserCenterExist", "");
		Debug.Log("isUserCenterExist="+userCenter);
		if(userCenter.equalsIgnoreCase("YES")){
			return true;
		}
		return false;
	}
}
