/*
 * Splash screen that requests an advert from a remote API, shows its image, may start push
 * services, and moves on after a delay. The first-run flag from KeeperInfo decides the delay and
 * whether the default image shows first. turnTo then opens GuideActivity or MainActivity and may
 * clear that flag. The isFinish flag, set in onDestroy, stops the delayed move once the screen is
 * gone. Analytics pause and resume are reported only when the config's tongji flag is 1.
 */
package com.evtatec.project.app453;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evtatec.project.http.AjaxCallBack;
import com.evtatec.project.http.ApiAsyncTask;
import com.evtatec.project.http.Result;
import com.evtatec.project.push.PushApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private ImageView advertView,defaultView;
	private ImageLoader imageLoader;
	/**
	 * isFirst is read once in onCreate. isFinish is written only by onDestroy and read by the
	 * delayed runnables.
	 */
	private boolean isFinish,isFirst;
	private PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the advert request, and its reply later updates the views found below.
		getAdvers();
		setContentView(R.layout.activity_splash);
		advertView=(ImageView) findViewById(R.id.splash03);
		defaultView=(ImageView) findViewById(R.id.splash04);
		imageLoader = ImageLoader.getInstance();
		isFirst=KeeperInfo.readFirst(SplashActivity.this);
		
		// Push setup runs only when the config's push flag is 1. The phone number read here goes
		// into the shared PushApplication.TELPHONE.
		if(PushApplication.data.getPush()==1){
			PushManager.startWork(this,
					0,
					PushApplication.APPID);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
			PushApplication.TELPHONE = tm.getLine1Number(); 
			mPushAgent = PushAgent.getInstance(this); 
			// The registered device token is only logged.
			mPushAgent.enable(new IUmengRegisterCallback() {
				@Override
				public void onRegistered(String deviceToken) {
					Log.e("", "arg0 is ........."+deviceToken);
				}
			});
		}
		
		// On the first launch the default image shows for 4000 ms, later launches wait 3000 ms. The
		// move is skipped when isFinish is set, once the screen is destroyed.
		if(isFirst){
			defaultView.setVisibility(View.VISIBLE);
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinish){
						turnTo();
					}
				}
			}, 4000);
		}else{
			defaultView.setVisibility(View.GONE);
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinish){
						turnTo();
					}
				}
			}, 3000);	
		}
	}

	private void getAdvers() {
		Map<String,String> map=new HashMap<String,String>();
		// The request carries the merchant id under the key bus_id.
		map.put("bus_id", PushApplication.MERCHANTID);
		ApiAsyncTask.getObject(this,"\ufffd\u04bb\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...",false,"http://push.vendor.example/Api/Nadv/getAdvIndexTow", map,new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()){
					String resultsString=result.getObj().toString();
					Log.e("", "result is -------------------"+resultsString);
					try {
						JSONObject jsonObject=new JSONObject(resultsString);
						// defaultView, the default image, is hidden only when a later launch gets
						// a non-empty "img". Status "0", an empty image, a failed request or the
						// first launch all keep it visible.
						if(jsonObject.getString("status").equals("0")){
							defaultView.setVisibility(View.VISIBLE);
						}else{
							String imageString=jsonObject.getJSONObject("data").getString("img");
							if(isFirst || (imageString==null || imageString.equals(""))){
								defaultView.setVisibility(View.VISIBLE);
							}else{
								defaultView.setVisibility(View.GONE);
							}
							// The image is loaded into advertView whichever way the visibility was
							// decided, even when img is empty.
							loadImage(jsonObject.getJSONObject("data").getString("img"),advertView, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					defaultView.setVisibility(View.VISIBLE);
				}
			}

		});	
	}
	
	/**
	 * Thin wrapper over the shared ImageLoader instance. The only caller here passes a null
	 * listener.
	 */
	private void loadImage(String image, ImageView imageView,
			SimpleImageLoadingListener listener) {
		imageLoader.displayImage(image, imageView, listener);
	}
	
	private void turnTo(){
		Intent intent=new Intent();
		// A splash number of 0 skips the guide and still clears the first-run flag. Otherwise the
		// stored flag is read again here, rather than isFirst. For example, with splashNum 1 the
		// first launch opens GuideActivity and sets the flag false, so the next launch opens
		// MainActivity.
		if(PushApplication.data.getSplashNum()==0){
			intent.setClass(SplashActivity.this, MainActivity.class);
			KeeperInfo.keepFirst(SplashActivity.this, false);
		}else{
			if(KeeperInfo.readFirst(SplashActivity.this)){
				intent.setClass(SplashActivity.this, GuideActivity.class);
				KeeperInfo.keepFirst(SplashActivity.this, false);
			}else{
				intent.setClass(SplashActivity.this, MainActivity.class);
			}
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back on the next screen
		// does not return here.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Set before super, so a delayed runnable still pending sees it and skips turnTo.
		isFinish=true;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(PushApplication.data.getTongJi()==1){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(PushApplication.data.getTongJi()==1){
			MobclickAgent.onPause(this);
		}
	}

}
