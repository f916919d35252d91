/*
 * Runs the app's main screen: a TabHost holds four tab activities through this ActivityGroup's
 * local activity manager, and a custom bottom bar of image-and-text buttons picks between them. A
 * click passes the double-click filter in onClick, then handleClick maps the view id to a tab tag,
 * and navToTab switches the TabHost and restyles the bar. onCreate also starts the web socket
 * setup, a repeating profile refresh, a forced-offline listener and an EventBus subscription.
 * onDestroy releases all of these. A "message" extra in the launching or a new intent routes to a
 * tab, and an UpdateEvent triggers a version check that may show an update dialog.
 */
package com.brivenia.student.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivenia.common.net.AppStudentRpcServiceImpl;
import com.brivenia.common.net.AppStudentRpcServiceListener;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.Tools;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.invitation.TabInvitationActivity;
import com.brivenia.student.activity.tabhome.TabHomeActivity;
import com.brivenia.student.activity.tabme.MeMessageActivity;
import com.brivenia.student.activity.tabme.TabMeActivity;
import com.brivenia.student.activity.zhaopinhui.TabZhaopinhuiActivity;
import com.brivenia.student.event.MessageEvent;
import com.brivenia.student.event.UpdateEvent;
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import info.sep.modules.app.user.entity.UserApp;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ActivityGroup implements View.OnClickListener {
	private TabHost mTabHost;
	private ImageButton mHomeImg,mZhaopinhuiImg,mInvitationImg,mMeImg;  
	private TextView mHomeText,mZhaopinhuiText,mInvitationText,mMeText;
	/**
	 * These strings are both the TabHost tags and the indicator labels, and handleClick, navToTab
	 * and getBundle compare against them, so renaming one must be matched in all of them.
	 */
	private static String TAB_HOME="home",TAB_ZHAOPINHUI="zhaopinhui",TAB_INVITATION="invitation",TAB_ME="me";
	private long exitTime=0;  //可以用于监听用户的两次的按键时间间隔
	/**
	 * Created in initWebSocketClient and cancelled in onDestroy, so the repeating refresh stops
	 * with the activity.
	 */
	private Timer timer;

	@Override
	public void onClick(View v) {
		// ignore rapid repeated clicks
		if (!NoDoubleClickUtils.isDoubleClick()) {
			handleClick(this, v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initTabs must run before any navToTab call, because navToTab switches mTabHost and
		// restyles the buttons that initTabButton looks up.
		initTabs();
		initTabButton();
		initOfflineListener();
		initWebSocketClient();

		// The Handler is bound to the main looper, so this runs on the UI thread one second after
		// creation. By then the EventBus registration below has happened, so this activity
		// receives its own UpdateEvent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getBundle(getIntent());
				EventBus.getDefault().post(new UpdateEvent());
			}
		},1000);
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * Any view id other than the four tab containers is ignored.
	 */
	private static final void handleClick(MainActivity mainActivity,View v){
		switch (v.getId()) {
			case R.id.id_tab_home:
				mainActivity.navToTab(TAB_HOME);
				break;
			case R.id.id_tab_zhaopinhui:
				mainActivity.navToTab(TAB_ZHAOPINHUI);
				break;
			case R.id.id_tab_invitation:
				mainActivity.navToTab(TAB_INVITATION);
				break;
			case R.id.id_tab_me:
				mainActivity.navToTab(TAB_ME);
				break;
			default:
				break;
		}
	}

	@Override
	public Resources getResources() {
		// Each call applies a fresh default Configuration to the shared Resources, so user
		// settings such as font scale are reset before resources are returned. navToTab and
		// resetTabButton call this several times per switch.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	private void initTabButton() {
		this.findViewById(R.id.id_tab_home).setOnClickListener(this);
		this.findViewById(R.id.id_tab_zhaopinhui).setOnClickListener(this);
		this.findViewById(R.id.id_tab_invitation).setOnClickListener(this);
		this.findViewById(R.id.id_tab_me).setOnClickListener(this);
		mHomeImg = (ImageButton) this.findViewById(R.id.id_tab_home_img);
		mZhaopinhuiImg = (ImageButton) this.findViewById(R.id.id_tab_zhaopinhui_img);
		mInvitationImg = (ImageButton) this.findViewById(R.id.id_tab_invitation_img);
		mMeImg = (ImageButton) this.findViewById(R.id.id_tab_me_img);
		mHomeText = (TextView) this.findViewById(R.id.id_tab_home_txt);
		mZhaopinhuiText = (TextView) this.findViewById(R.id.id_tab_zhaopinhui_txt);
		mInvitationText = (TextView) this.findViewById(R.id.id_tab_invitation_txt);
		mMeText = (TextView) this.findViewById(R.id.id_tab_me_txt);
	}


	private void initTabs() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need the local activity manager passed to setup, or
		// adding them fails.
		mTabHost.setup(this.getLocalActivityManager());

		TabHost.TabSpec tabSpec0 = mTabHost.newTabSpec(TAB_HOME);
		tabSpec0.setIndicator(TAB_HOME).setContent(new Intent(this, TabHomeActivity.class));
		mTabHost.addTab(tabSpec0);  
		
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(TAB_ZHAOPINHUI);
		tabSpec1.setIndicator(TAB_ZHAOPINHUI).setContent(new Intent(this, TabZhaopinhuiActivity.class));
		mTabHost.addTab(tabSpec1);
		
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(TAB_INVITATION);
		tabSpec2.setIndicator(TAB_INVITATION).setContent(new Intent(this, TabInvitationActivity.class));
		mTabHost.addTab(tabSpec2);  
		
		TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec(TAB_ME);
		tabSpec3.setIndicator(TAB_ME).setContent(new Intent(this, TabMeActivity.class));
		mTabHost.addTab(tabSpec3);
		
		// Only the TabHost is switched here, and the bottom bar keeps the drawables and colours
		// from the layout until navToTab first runs.
		mTabHost.setCurrentTab(0);
	}


	private void navToTab(String tag) {
		if (mTabHost != null){
			mTabHost.setCurrentTabByTag(tag);
		}

		// Every button is first set to its normal look, then only the matching one is highlighted.
		// An unknown tag therefore leaves all four unhighlighted.
		resetTabButton();

		if(tag.equals(TAB_HOME)){
			mHomeImg.setImageResource(R.drawable.tab_1_select);
			mHomeText.setTextColor(getResources().getColor(R.color.btn_text_focus));
		} else if (tag.equals(TAB_ZHAOPINHUI)) {
			mZhaopinhuiImg.setImageResource(R.drawable.tab_2_select);
			mZhaopinhuiText.setTextColor(getResources().getColor(R.color.btn_text_focus));
		} else if (tag.equals(TAB_INVITATION)) {
			mInvitationImg.setImageResource(R.drawable.tab_3_select);
			mInvitationText.setTextColor(getResources().getColor(R.color.btn_text_focus));
		} else if (tag.equals(TAB_ME)) {
			mMeImg.setImageResource(R.drawable.tab_4_select);
			mMeText.setTextColor(getResources().getColor(R.color.btn_text_focus));
		}
	}
	
	private void resetTabButton() {
		mHomeImg.setImageResource(R.drawable.tab_1_normal);
		mZhaopinhuiImg.setImageResource(R.drawable.tab_2_normal);
		mInvitationImg.setImageResource(R.drawable.tab_3_normal);
		mMeImg.setImageResource(R.drawable.tab_4_normal);
		mHomeText.setTextColor(getResources().getColor(R.color.tab_btn_normal));
		mZhaopinhuiText.setTextColor(getResources().getColor(R.color.tab_btn_normal));
		mInvitationText.setTextColor(getResources().getColor(R.color.tab_btn_normal));
		mMeText.setTextColor(getResources().getColor(R.color.tab_btn_normal));
	}

	private void initWebSocketClient() {
		// The application's web socket setup runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				((MyApplication) getApplication()).initWebSocketClient();
			}
		}).start();
		timer=new Timer();
		// The first refresh runs after 5 seconds, then every 120 seconds on the Timer's own
		// thread. A tick is skipped while the token is empty, for example after the offline notice
		// clears it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(MyApplication.getmToken()))
				UserAppService.getInstance().getPersonalCenterInfo(MainActivity.this, MyApplication.getmToken(), null);
			}
		},5000,120000);
	}


	/**
	 * offlineNotice is wrapped in runOnUiThread because it may be called on a non-UI thread. It
	 * clears the token, push tags and four saved login preferences, closes every tracked activity,
	 * and opens ChooseSchoolActivity.
	 */
	private AppStudentRpcServiceListener listener = new AppStudentRpcServiceListener() {
		@Override
		public void offlineNotice() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyApplication.setToken("");
					PushAgent.getInstance(MainActivity.this).getTagManager().reset(new TagManager.TCallBack() {
						@Override
						public void onMessage(boolean b, ITagManager.Result result) {

						}
					});
					Tools.showToast(MainActivity.this, "账号在其他设备登录");

					Tools.savePreferences(MainActivity.this, "CONFIG_ACCOUNT", "");
					Tools.savePreferences(MainActivity.this, "CONFIG_PASSWORD", "");
					Tools.savePreferences(MainActivity.this, "CONFIG_NAME", "");
					Tools.savePreferences(MainActivity.this, "CONFIG_USER_ICON", "");

					ActivityManager.getActivityManager().removeAllActivity();
					Intent intent = new Intent(MainActivity.this, ChooseSchoolActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
	};

	private void initOfflineListener() {
		// Paired with removeListener in onDestroy.
		AppStudentRpcServiceImpl.addListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppStudentRpcServiceImpl.removeListener(listener);
		if (timer != null)
			timer.cancel();
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this activity is reused, the new extras are routed at once with no delay, since the
		// views already exist.
		getBundle(intent);
	}

	/**
	 * Runs on the main thread because doUpdate may show dialogs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdateEvent event){
		doUpdate(event.showDialog);
	}

	private void getBundle(Intent intent){
		if(intent != null && intent.getExtras() != null) {
			String message = intent.getExtras().getString("message");
			if(!TextUtils.isEmpty(message)) {
				// "1" selects the invitation tab, "0" opens MeMessageActivity without changing
				// tabs, and "2" selects the zhaopinhui tab and posts a MessageEvent. Any other
				// value is ignored.
				if (message.equals("1")) {
					navToTab(TAB_INVITATION);
				} else if (message.equals("0")) {
					startActivity(new Intent(this, MeMessageActivity.class));
				} else if (message.equals("2")) {
					navToTab(TAB_ZHAOPINHUI);
					EventBus.getDefault().post(new MessageEvent());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// press at 10000 ms records 10000. A press at 11500 ms differs by 1500 and exits,
			// while a press at 12500 ms differs by 2500 and shows the toast again.
			if((System.currentTimeMillis()-exitTime) > 2000){
				Tools.showToast(MainActivity.this,"再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void doUpdate(final boolean showDialog) {
		UserAppService.getInstance().getAppVersion(MainActivity.this, new SocketCallBack<UserApp.VersionInfo>() {
			@Override
			public void callBack(UserApp.VersionInfo result) {
				// The dialog is shown on whichever tracked activity is on top, not necessarily
				// this one.
				Context context = ActivityManager.getActivityManager().getTopActivity();
				int localVersionCode = Tools.getVersionCode(MainActivity.this);

				int newVersionCode = result.getVersionCode();
				if(localVersionCode < newVersionCode) {
					int isForce;
					if(result.getForceUpdate() == 0) {
						// For an optional update with no explicit request, the dialog is skipped
						// when the saved CONFIG_APP_VERSION_CODE already equals the server's code.
						if(!showDialog && Tools.getIntPreferences(context, "CONFIG_APP_VERSION_CODE") == newVersionCode){
							return;
						}else{
							// An optional update is still made forced when the app is two or more
							// versions behind. Local 8 against new 10 gives 8 <= 8, so it is
							// forced, while local 9 gives 9 <= 8, which is false, so it stays
							// optional.
							if(localVersionCode <= newVersionCode -2){
								isForce = 1;
							}else{
								isForce = 0;
							}
						}
					} else {
						isForce = 1;
					}
					// The file size is shown with "M" appended.
					new DialogUtil().showUpdateDialog(context, result.getVersionName(), result.getFileSize()+"M", result.getUpdateContent(), isForce, newVersionCode, result.getFilePath());
				} else {
					// Only when a check was explicitly requested does an up-to-date result produce
					// a dialog.
					if(showDialog)
					new DialogUtil().showDialog(context,"未发现新版本","当前版本已经是最新版本啦",null);
				}
			}

			@Override
			public void callBackError(String message) {
				Tools.showToast(MainActivity.this,message);
			}

			@Override
			public void callSystem(String message) {
				Tools.showToast(MainActivity.this,message);
			}	
		});
	}
}
