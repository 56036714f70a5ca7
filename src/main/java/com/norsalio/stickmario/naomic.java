/*
 * Hosts the cocos2d-x game as an Android activity and connects it to in-app billing, push
 * notifications and native code. onCreate restores saves, starts the billing helper asynchronously
 * (setup, then an inventory query), installs a static Handler, stores the activity in a static
 * field, passes a device UUID and the SIM country to native code, then starts the push client and
 * registers for notifications. Native code calls the static OnRequest with an item index, and the
 * Handler forwards it to onLaunchPurchase, which starts the purchase flow for the matching SKU.
 * The purchase listener consumes the bought item and reports the index back through the native
 * Purchases. onActivityResult hands results to the billing helper so purchase flows can finish,
 * and onDestroy unregisters the listener and disposes the helper.
 */
package com.norsalio.stickmario;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.abc.abc.ClickReceiver;
import com.abc.abc.ListenerManager;
import com.abc.abc.PushDemoReceiver;
import com.abc.abc.PushModel;
import com.abc.abc.WindowView;
import com.abc.abc.util.Util;
import com.igexin.sdk.PushManager;
import com.norsalio.Billing.util.IabHelper;
import com.norsalio.Billing.util.IabResult;
import com.norsalio.Billing.util.Inventory;
import com.norsalio.Billing.util.Purchase;
import com.rastergrid.AdMobHelper;
import com.savegame.SavesRestoring;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Implements PushDemoReceiver.NotificationListener so that, once added to
 * ListenerManager.notificationListener by registNotification, incoming pushes reach
 * onNotificationReceive.
 */
public class naomic extends Cocos2dxActivity implements PushDemoReceiver.NotificationListener{
    
	/**
	 * Initialises the push SDK with the application context rather than the activity, and creates
	 * the WindowView held in the static windowView; onCreate calls it near its end, after the
	 * native GetUUID and GetLanguage calls.
	 */
	public void setView() {
    	PushManager.getInstance().initialize(this.getApplicationContext());
    	windowView = new WindowView(this);
    }
	
	/**
	 * Builds and posts a status-bar notification for one push message, with sound only; tapping it
	 * fires an Intent aimed at ClickReceiver carrying the push URL plus the task id and message
	 * id, so the tap can be tied back to that message.
	 */
	public void showNotification(String Title, String Text, String scrurl,
			String subtype, final PushModel pushModel) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(this);
		Intent notificationIntent = new Intent(this, ClickReceiver.class);
		notificationIntent.putExtra("url", scrurl);
		// 推送消息的任务id  
	    notificationIntent.putExtra("getTaskid", pushModel.getTaskid());
	    // 推送的消息id  
	    notificationIntent.putExtra("getMessageid", pushModel.getMessageid());
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent and a newer push overwrites the extras of the older one, so only the
		// latest url and ids survive.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent).setSmallIcon(icon)
				.setWhen(when).setAutoCancel(true).setContentTitle(Title)
				.setContentText(Text);
		// Defaults are set on the built Notification, replacing whatever defaults it had with
		// DEFAULT_SOUND alone, so no vibration or light defaults are requested.
		Notification notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		// Posts unless both conditions hold: the package is installed and subtype is "box".
		// Example: package installed, subtype "box", nothing is shown or acknowledged; package
		// absent, subtype "box", it is shown. Because of short-circuiting, subtype is only
		// dereferenced when the package is present, so a null subtype fails only in that case.
		if (!Util.checkApkExist(this, "com.m4399.gamecenter") || !subtype.equals("box")) {
			// 向个推服务器发送回执消息  
	        PushManager.getInstance().sendFeedbackMessage(this, pushModel.getTaskid(), pushModel.getMessageid(), 90002);
			// The fixed notification id 110 makes each new push replace the one already on screen
			// instead of stacking.
			mNotificationManager.notify(110, notification);
		}
	}

	
	/**
	 * ListenerManager.notificationListener is a static list shared across instances; the contains
	 * check keeps this activity from being added twice, and onDestroy removes it again.
	 */
	private void registNotification() {
		if (!ListenerManager.notificationListener.contains(this)) {
		  ListenerManager.notificationListener.add(this);
		}
	}
	
	/**
	 * Passes the push straight through to showNotification, with apptype becoming the subtype that
	 * decides whether the notification is suppressed.
	 */
	@Override
	public void onNotificationReceive(String title, String text, String url, String apptype, PushModel pushModel) {
		showNotification(title, text, url, apptype, pushModel);
	}

	
    /**
     * Product ids used with the billing helper; ITEM06 to ITEM10 map to item11 to item15, so the
     * constant number and the SKU suffix differ from ITEM06 onward.
     */
    static final String ITEM01 = "com.norsalio.stickmario.item01";
    static final String ITEM02 = "com.norsalio.stickmario.item02";
    static final String ITEM03 = "com.norsalio.stickmario.item03";
    static final String ITEM04 = "com.norsalio.stickmario.item04";
    static final String ITEM05 = "com.norsalio.stickmario.item05";
    static final String ITEM06 = "com.norsalio.stickmario.item11";
    static final String ITEM07 = "com.norsalio.stickmario.item12";
    static final String ITEM08 = "com.norsalio.stickmario.item13";	
    static final String ITEM09 = "com.norsalio.stickmario.item14";
    static final String ITEM10 = "com.norsalio.stickmario.item15";
    
    /**
     * Public static, so it holds the WindowView of the most recently created instance and outlives
     * the activity.
     */
    public static WindowView windowView;
    
	/**
	 * Created in onCreate and set to null in onDestroy; the setup callback checks for null so a
	 * result arriving after destruction is ignored.
	 */
	IabHelper mHelper;
    /**
     * Request code given to launchPurchaseFlow; handleActivityResult uses it to recognise the
     * purchase flow's result in onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    private static final int HANDLER_SHOW_DIALOG = -1;
    /**
     * Item indices 0 to 9 are both the msg.what values native code sends through OnRequest and the
     * values reported back through Purchases; ITEMn pairs with HANDLER_ITEMn, whose value is n
     * minus 1.
     */
    private static final int HANDLER_ITEM01 = 0; 
    private static final int HANDLER_ITEM02 = 1; 
    private static final int HANDLER_ITEM03 = 2;
    private static final int HANDLER_ITEM04 = 3;
    private static final int HANDLER_ITEM05 = 4;
    private static final int HANDLER_ITEM06 = 5; 
    private static final int HANDLER_ITEM07 = 6; 
    private static final int HANDLER_ITEM08 = 7;
    private static final int HANDLER_ITEM09 = 8;
    private static final int HANDLER_ITEM10 = 9;
    /**
     * Static and created in onCreate on the main thread, so messages sent from OnRequest are
     * handled there; OnRequest needs onCreate to have run first, or this is still null.
     */
    private static Handler handler;
    /**
     * Static reference that lets the static OnMarket start activities; assigned in onCreate and
     * never cleared.
     */
    private static Activity webActivity = null;

    // 구글 플레이스토어에서 IAP SDK 연동을 위해 필요한 공개키.
	// 여기서 일부 코딩을 하여 서버가 없는 클라이언트 안에서 자체적으로 체크토록 되어 있는데, 보안을 강화하려면 반드시 서버작업과 연동이 필요함.  
    static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    
    /**
     * Created in onCreate; no other use of it appears in this class.
     */
    protected AdMobHelper mAdMobHelper;
    
    static {
    	// Load the library.
    	System.loadLibrary("cocos2dcpp");
    }    
    
	/** Called when the activity is first created. */
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it happens before the Cocos2dxActivity base sets up its
		// view and the game.
		SavesRestoring.DoSmth(this);
	    super.onCreate(savedInstanceState);
		// Locks the game to landscape while still letting the sensor flip between the two
		// landscape directions.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	 	
		mAdMobHelper = new AdMobHelper(this);        	
	    // Create the helper, passing it our context and the public key to verify signatures with
	    mHelper = new IabHelper(this, base64EncodedPublicKey);

	    // enable debug logging (for a production application, you should set this to false).
	    mHelper.enableDebugLogging(true);

	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    System.out.println("Starting setup.");
	    // Setup finishes asynchronously, so onCreate goes on to the native calls and push setup
	    // before billing is ready; the inventory query only runs from inside this callback.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        public void onIabSetupFinished(IabResult result) {
	            System.out.println("Setup finished.");

	            // When setup fails the method returns early, so no inventory query is made.
	            if (!result.isSuccess()) {
	                // Oh noes, there was a problem.
	                System.out.println("Problem setting up in-app billing: ");
	                return;
	            }

	            // Have we been disposed of in the meantime? If so, quit.
	            if (mHelper == null) return;

	            // IAB is fully set up. Now, let's get an inventory of stuff we own.
	            System.out.println("Setup successful. Querying inventory.");
	            // Results arrive in mGotInventoryListener, which only logs products that are not
	            // owned.
	            mHelper.queryInventoryAsync(mGotInventoryListener);
	        }
	    });

	    // Runs purchase requests on the main thread no matter which thread called OnRequest, since
	    // launchPurchaseFlow starts an activity.
	    handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onLaunchPurchase(msg.what); // 실제 결재 요청 함수
			}
		};  
		
		//	Client's Organic Code From Here	//	<- Don't Remove This! For easy search.
		
		webActivity = this;
		
		// The UUID is derived from device identifiers, so the same device and SIM give the same
		// value on each launch; it is handed to native code through GetUUID.
		final String udid = GetDevicesUUID(getBaseContext());
		System.out.println("UniqueDeviceIDActivity: " + udid);        
		GetUUID(udid);
		
		final TelephonyManager tm = (TelephonyManager) 
			naomic.this.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The SIM's ISO country code from TelephonyManager is passed to the native GetLanguage.
		String country = tm.getSimCountryIso();
		GetLanguage( country);

		// Push setup and listener registration come last, after billing, the Handler and
		// webActivity are in place.
		setView();
		registNotification();
	}
	
    /**
     * Removing this activity from the static listener list stops pushes reaching a destroyed
     * activity; disposing the helper and nulling it makes a setup callback that arrives later
     * return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerManager.notificationListener.remove(this);
        System.out.println("Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }	
    
	/**
	 * Cocos2d-x calls this to get its GL view; the EGL config asks for RGB 5-6-5, no alpha, a
	 * 16-bit depth buffer and an 8-bit stencil buffer.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

    /**
     * Checks ownership of each of the ten SKUs and only logs the ones with no purchase; nothing is
     * granted, consumed or sent to native code here, and a failed query does nothing.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            if (!result.isFailure()) {
	            Purchase first_item = inventory.getPurchase(ITEM01);
	            	if (first_item == null) {
	            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\ufffd\ufffd\u044d\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd.");
					}	

	            Purchase second_item = inventory.getPurchase(ITEM02);
	            	if (second_item == null) {
	            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
					}	            	

	            Purchase third_item = inventory.getPurchase(ITEM03);
            	if (third_item == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}	   
            	
	            Purchase fourth_item = inventory.getPurchase(ITEM04);
            	if (fourth_item == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}	
            	
				Purchase fifth_item = inventory.getPurchase(ITEM05);
            	if (fifth_item == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}	
				
	            Purchase item11 = inventory.getPurchase(ITEM06);
            	if (item11 == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}	
	            
            	Purchase item12 = inventory.getPurchase(ITEM07);
            	if (item12 == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
            	
            	Purchase item13 = inventory.getPurchase(ITEM08);
            	if (item13 == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
            	
            	Purchase item14 = inventory.getPurchase(ITEM09);
            	if (item14 == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
            	
            	Purchase item15 = inventory.getPurchase(ITEM10);
            	if (item15 == null) {
            		System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs after a purchase flow returns. On success the SKU is compared against all ten
        // constants; the match is consumed so it can be bought again and its index is reported to
        // native code. On failure nothing reaches native code. Example: SKU
        // "com.norsalio.stickmario.item11" matches ITEM06, so Purchases(5) is called.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
        	if (!result.isFailure()) {
            System.out.println("Purchase successful.");

            if (info.getSku().equals(ITEM01)) {
            	System.out.println("SKU_PREMIUM \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                // Purchases is called right after consumeAsync starts, so native code is told
                // about the item without waiting for the consume result.
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM01);
            }
            
            if (info.getSku().equals(ITEM02)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM02);
            }
            
            if (info.getSku().equals(ITEM03)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM03);
            }
            
            if (info.getSku().equals(ITEM04)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM04);
            }
            
            if (info.getSku().equals(ITEM05)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM05);
            }
            
            if (info.getSku().equals(ITEM06)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM06);
            }
            
            if (info.getSku().equals(ITEM07)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM07);
            }
            
            if (info.getSku().equals(ITEM08)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM08);
            }      
            
            if (info.getSku().equals(ITEM09)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM09);
            }  
            
            if (info.getSku().equals(ITEM10)) {
            	System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
                mHelper.consumeAsync(info, mConsumeFinishedListener);
                Purchases(HANDLER_ITEM10);
            }
        	}
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the purchase details once consumption succeeds; a failed consume is not
        // reported anywhere.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	System.out.println( "\u5360\uc3d9\uc619\ufffd\ufffd\u03b2\ufffd\u317f\uc619\u5360\uc3d9\uc619\u5360\uc384\ub9b0\u5360\uc38c\uaebd\uf9de\ufffd \u5937\ufffd\u5360\uc36c\ufffd\ufffd\u5360\uc3d9\uc619 \uf9de\u044a\uaf08\u5360\uc36c\ufffd\ufffd\u5360\uc3d9\uc619\u5937\u2479\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc3d9\uc619~");
                System.out.println( "OrderID : "+purchase.getOrderId());
                System.out.println( "PackageName : "+purchase.getPackageName());
                System.out.println( "PurchaseTime :"+purchase.getPurchaseTime());
                System.out.println( "PurchaseState : "+purchase.getPurchaseState());
                System.out.println( "developerPayload : "+purchase.getDeveloperPayload());
                System.out.println( "Siginature : "+purchase.getSignature());
            }
        }
    };
    
	/**
	 * Maps an item index to its SKU and starts the purchase flow with an empty developer payload;
	 * results go to mPurchaseFinishedListener through onActivityResult. Example: 7 selects ITEM08,
	 * SKU item13. Values outside 0 to 9 match no case and do nothing.
	 */
	public void onLaunchPurchase(int iValue) {
		System.out.println("onLaunchPurchase.");
		String payload = "";
        switch(iValue)
        {
	        case HANDLER_ITEM01: 
	        	mHelper.launchPurchaseFlow(this, ITEM01, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
	        	break;
		    case HANDLER_ITEM02: 
		    	mHelper.launchPurchaseFlow(this, ITEM02, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM03: 
		    	mHelper.launchPurchaseFlow(this, ITEM03, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM04: 
		    	mHelper.launchPurchaseFlow(this, ITEM04, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM05: 
		    	mHelper.launchPurchaseFlow(this, ITEM05, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM06: 
		    	mHelper.launchPurchaseFlow(this, ITEM06, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM07: 
		    	mHelper.launchPurchaseFlow(this, ITEM07, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM08: 
		    	mHelper.launchPurchaseFlow(this, ITEM08, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM09: 
		    	mHelper.launchPurchaseFlow(this, ITEM09, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
		    case HANDLER_ITEM10: 
		    	mHelper.launchPurchaseFlow(this, ITEM10, RC_REQUEST,
	        			mPurchaseFinishedListener, payload);
		        break;	 
        }
	}

	/**
	 * Must forward to mHelper first, or the purchase flow started with RC_REQUEST never completes
	 * and mPurchaseFinishedListener is never called; results the helper does not claim go to the
	 * base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    System.out.println( "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	    	// Not handled by the billing helper, so pass it on
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	    	System.out.println( "onActivityResult handled by IABUtil.");
	    }
	}
	
	/**
	 * Prefixing with "" turns a null identifier into the text "null", so hashCode always has a
	 * string to work on. The high 64 bits of the UUID come from the Android ID hash; the low 64
	 * bits combine the device id hash shifted into the upper half with the SIM serial hash.
	 */
	private String GetDevicesUUID(Context mContext) {

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		System.out.println( "UniqueDeviceIDActivity, UUID: " + deviceId);
		return deviceId;
	}	

	/**
	 * Implemented in the cocos2dcpp library loaded in the static block; receives the HANDLER_ITEM
	 * index of a successful purchase.
	 */
	public static native void Purchases(int itemIndex);

	/**
	 * Receives the UUID string built by GetDevicesUUID.
	 */
	public static native void GetUUID(String uuid);

	/**
	 * Receives the SIM country ISO code read in onCreate.
	 */
	public static native void GetLanguage(String countryCode);

	/**
	 * Entry point for native code to ask for a purchase; it queues the item index on the static
	 * Handler, so onLaunchPurchase runs later on the main thread instead of on the caller's
	 * thread.
	 */
	public static void OnRequest(int iValue) 
	{
		System.out.println("OnRequest call "+iValue);
		Message msg = new Message();
		msg.what = iValue;
		handler.sendMessage(msg);
	}
	
	/**
	 * Opens the given URL with ACTION_VIEW through the static webActivity, so it needs onCreate to
	 * have run; a URL that no installed app can handle makes startActivity throw.
	 */
	public static void OnMarket(String url)
	{ 
		System.out.println("OnMarket.");
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(url)); 
		webActivity.startActivity(i);
	}
	
}
