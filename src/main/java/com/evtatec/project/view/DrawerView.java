/*
 * Builds the app's left sliding menu and handles its clicks. initSlidingMenu sets up a SlidingMenu
 * on the given activity, then initView inflates one row per LeftItem from PushApplication.data.
 * Each row gets an icon, a press highlight and an action chosen by the item's type. The actions
 * load a page in MainActivity, dial, share, open a chat URL, write an SMS, clear the WebView cache
 * or ask to exit. Three fixed bottom buttons, handled in onClick, open a chat, reload
 * MainActivity's web view and clear the cache. initSlidingMenu must run before any click.
 */
package com.evtatec.project.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtatec.project.app453.CustomLoading;
import com.evtatec.project.app453.MainActivity;
import com.evtatec.project.app453.R;
import com.evtatec.project.app453.ShareUtil;
import com.evtatec.project.model.LeftItem;
import com.evtatec.project.push.PushApplication;

public class DrawerView implements View.OnClickListener {

	/**
	 * Set by initSlidingMenu, and read by initView and every click handler.
	 */
	SlidingMenu slidingMenu;
	/**
	 * toSecond casts this to MainActivity, so type-1 items need a MainActivity host.
	 */
	private final Activity activity;
	private LinearLayout layout,bottomLayout;
	private Dialog dialogMessage;
	private View dialogMessageView;
	private Button bottom1,bottom2,bottom3;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); 
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingpane_menu_layout);
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
			}
		});
		// Runs after setMenu, because initView finds the menu rows and bottom buttons through
		// slidingMenu.
		initView();
		return slidingMenu;

	}
	
	private void initView(){
		layout=(LinearLayout) slidingMenu.findViewById(R.id.menu_layout);
		bottomLayout=(LinearLayout) slidingMenu.findViewById(R.id.menu_bottom);
		bottom1=(Button) slidingMenu.findViewById(R.id.bottom_01);
		bottom2=(Button) slidingMenu.findViewById(R.id.bottom_02);
		bottom3=(Button) slidingMenu.findViewById(R.id.bottom_03);
		
		bottom1.setOnClickListener(this);
		bottom2.setOnClickListener(this);
		bottom3.setOnClickListener(this);
		
		// The bottom bar keeps its layout visibility unless the bottom flag is 1.
		if(PushApplication.data.getBottom()==1){
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		// Rows follow the order of the config items, and index i also picks the icon: the third
		// item uses the drawable named icon_3.
		for (int i = 0; i <PushApplication.data.getItems().size(); i++) {
			final LeftItem item=PushApplication.data.getItems().get(i);
			View view = LayoutInflater.from(activity).inflate(R.layout.left_item, null);
			// Type 10 rows are still inflated and wired, but hidden.
			if(item.getType()==10){
				view.setVisibility(View.GONE);
			}
			Button button = (Button) view.findViewById(R.id.bt);
			final View redMark = view.findViewById(R.id.item_red);
			button.setText(item.getName());
			if(PushApplication.data.getShowPic()==1){
				int id = activity.getResources().getIdentifier("icon_"+(i+1),"drawable", activity.getPackageName());
				setLeftDraw(id, button);
			}
			
			if(PushApplication.data.getShowFlag()==1){
				// Only when showFlag is 1, the red mark shows while the button is pressed and
				// hides on release or cancel. Returning false lets the click listener still fire.
				button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							redMark.setVisibility(View.VISIBLE);
						}
						if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
							redMark.setVisibility(View.GONE);
						}
						return false;
					}
				});	
			}
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getType()==1){
						// Type 1 maps known menu names to fixed forum pages and uses the item's
						// own url for any other name. The page opens in MainActivity's web view.
						if(item.getName().equals("任务圈")){
							toSecond("http://m.forum.example/forum.php?forumlist=1&fromuid=1&mobile=2");
						}else if(item.getName().equals("任务大厅")){
							toSecond("http://m.forum.example/plugin.php?id=cis_app_act");
						}else if(item.getName().equals("消息")){
							toSecond("http://m.forum.example/home.php?mod=space&do=pm&fromuid=2&mobile=2");
						}else if(item.getName().equals("喔发现")){
							toSecond("http://m.forum.example/forum.php?find=more&fromuid=1&mobile=2");
						}else if(item.getName().equals("个人中心")){
							toSecond("http://m.forum.example/home.php?mod=space&do=profile&mycenter=1&fromuid=1&mobile=2");
						}else if(item.getName().equals("搜索")){
							toSecond("http://m.forum.example/search.php?mod=forum&fromuid=0&mobile=2");
						}else if(item.getName().equals("关于")){
							toSecond("http://m.forum.example/forum.php?mod=viewthread&tid=113&mobile=2");
						}else{
							toSecond(item.getUrl());
						}
						slidingMenu.toggle();
					}else if(item.getType()==2){
						// Type 2 treats the url as a phone number: url 12345 becomes tel:12345.
						// ACTION_DIAL only opens the dialer with it and places no call.
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+item.getUrl()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						slidingMenu.toggle();
					}else if(item.getType()==3){
						// Type 3 shares a fixed link and text and ignores the item's url.
						new ShareUtil(activity).showShare("http://www.vendor.example/product/show/id/118.html", "示例商城，一站式购物网。");
						slidingMenu.toggle();
					}else if(item.getType()==4){
						// Type 4 treats the url as a chat account number. When no app handles the
						// mqqwpa scheme, the exception is only printed.
						String url="mqqwpa://im/chat?chat_type=wpa&uin="+item.getUrl();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						slidingMenu.toggle();
					}else if(item.getType()==5){
						// Type 5 opens an SMS composer with no recipient and the item's url as the
						// body.
						Uri smsToUri = Uri.parse("smsto:");  
						Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
						intent.putExtra("sms_body", item.getUrl());  
						activity.startActivity(intent);
						slidingMenu.toggle();
					}else if(item.getType()==6){
						
					}else if(item.getType()==7){
						
					}else if(item.getType()==8){
						// Type 8 deletes the cache databases at once, then keeps the loading
						// dialog up for a fixed 3000 ms before the toast.
						final CustomLoading loading=new CustomLoading(activity, "缓存清理中...");
						loading.showDialog();
						clearWebViewCache();
						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loading.closeDialog();
								Toast.makeText(activity, "缓存清理成功!", 3000).show();
							}
						}, 3000);	
						slidingMenu.toggle();
					}else if(item.getType()==9){
						// Type 9 only opens the exit dialog and leaves the menu open.
						initDialog();
					}
				}
			});
 			layout.addView(view);
		}
	}
	
	public void clearWebViewCache() {
		//清理Webview缓存数据库  
		try { 
			// Only these two database files are removed. deleteDatabase reports a missing file by
			// returning false.
			activity.deleteDatabase("webview.db");  
			activity.deleteDatabase("webviewCache.db");  
		} catch (Exception e) {  
			e.printStackTrace(); 
		} 
	}
	
	
	/**
	 * The page loads in MainActivity's web view instead of starting SecondActivity.
	 */
	private void toSecond(String url){
		((MainActivity) activity).loadUrl(url);
	}
	
	private void setLeftDraw(int resId,Button button) {
		Drawable drawable = activity.getResources().getDrawable(resId);
		// Bounds must be set for setCompoundDrawables to draw. The drawable takes its minimum size
		// and sits on the left of the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_01:
			// The account number comes from the left_bottom_url2 string resource.
			String url="mqqwpa://im/chat?chat_type=wpa&uin="+activity.getResources().getString(R.string.left_bottom_url2);
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			slidingMenu.toggle();
			break;
		case R.id.bottom_02:
			// Reloads through MainActivity's static webView, which must already be assigned.
			MainActivity.webView.reload();
			slidingMenu.toggle();
			break;
		case R.id.bottom_03:
			final CustomLoading loading=new CustomLoading(activity, "缓存清理中...");
			loading.showDialog();
			clearWebViewCache();
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loading.closeDialog();
					Toast.makeText(activity, "缓存清理成功!", 3000).show();
				}
			}, 3000);	
			slidingMenu.toggle();
			break;

		default:
			break;
		}
	}

	private void initDialog(){
		// A new dialog is built on every type-9 click.
		dialogMessage=new Dialog(activity, R.style.CustomDialogStyle);
		dialogMessageView=View.inflate(activity, R.layout.dialog_send, null);
		TextView cancle=(TextView) dialogMessageView.findViewById(R.id.cancle);
		TextView exit=(TextView) dialogMessageView.findViewById(R.id.exit);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMessage.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit ends the whole process at once with status 0 rather than finishing
				// activities.
				System.exit(0);
			}
		});
		
		dialogMessage.setContentView(dialogMessageView);
		dialogMessage.show();

	}
}
