/*
 * Application entry point that installs MultiDex and an uncaught-exception handler, then runs up
 * to six environment checks before wiring activity lifecycle callbacks. Each check is switched on
 * by a boolean BuildConfig field read through getChecked. When its test on v returns true, it
 * either shows a warning toast (APP_TYPE equal to 1) or shows a toast and ends the process with
 * System.exit(0). init then creates the static j stack, runs the version check and forwards
 * MDActivity resume and pause as events. The static instance backs getInstance and getContext.
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.pelronor.hybird.md.engine.util.MDBuildConfigUtil;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDUncatchExHandler;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.i;
import com.pelronor.j;
import com.pelronor.v;
import com.pelronor.w;

public class MDApplication extends MultiDexApplication {
	private static MDApplication instance;
	public static j stack;
	private Integer mAppType;
	i activityLifecycleHandler;
	
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		//注册未捕获异常处理
		MDUncatchExHandler.getAppExceptionHandler().init(getApplicationContext());
		
		// Set before the checks, because the emulator check reads instance and getContext()
		// depends on it.
		instance = this;
		
		// Read before the checks because isShowDebug, which chooses between warning and exiting,
		// depends on it. A missing or non-1 value means the exit path.
		mAppType = (Integer) MDBuildConfigUtil.getBuildConfigValue(this, "APP_TYPE");
		checkRootAPP();
		checkIsRunningInEmulator();
		checkIsBeingTracedByJava();
		checkIsDebug();
		checkIsWifiProxy();
		checkIsXposedExist();
		init();
	}
	
	/** 读取BuildConfig中的检查开关, 未配置时返回false
	 */
	private boolean getChecked(String checkKey){
		// A BuildConfig field that does not exist leaves its check off.
		if(MDBuildConfigUtil.getBuildConfigValue(this, checkKey) == null)
			return false;
		else
			return (Boolean)MDBuildConfigUtil.getBuildConfigValue(this, checkKey);
	}

	private void checkRootAPP() {
		// 检查root环境
		if(!getChecked("checkRootAPP")) return;
		if (v.a()) {
			if (isShowDebug()) {
				Toast.makeText(this, "app处于root环境，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "app处于root环境，正在退出！", Toast.LENGTH_SHORT).show();
				// Exiting here stops onCreate, so the later checks and init never run.
				System.exit(0);
			}

		}
	}

	private void checkIsRunningInEmulator() {
		// 检查模拟器环境
		if(!getChecked("checkIsRunningInEmulator")) return;
		// The w callback only logs the message it receives; the boolean result alone decides the
		// outcome.
		if (v.a(this, new w() {
			@Override
			public void a(String msg) {
				MDModlueUtil.log("模拟器信息为：-------->" + msg);
			}
		})) {
			if (isShowDebug()) {
				Toast.makeText(this, "app处于模拟器环境，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(instance.getApplicationContext(), "app处于模拟器环境，正在退出！", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}
		}
	}

	private void checkIsBeingTracedByJava() {
		// 检查是否处于动态调试
		if(!getChecked("checkIsBeingTracedByJava")) return;
		if (v.d()) {
			if (isShowDebug()) {
				Toast.makeText(this, "app处于动态调试，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "app处于动态调试，正在退出！", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}
		}
	}
	
	private void checkIsDebug(){
		//检查debug状态
		if(!getChecked("checkIsDebug")) return;
		if (v.b(this)) {//只检查可调试状态
			if (isShowDebug()) {
				Toast.makeText(this, "app处于dubug状态，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "app处于dubug状态，正在退出！", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}
		}
	}
	
	private void checkIsWifiProxy(){
		//检查wifi代理状态
		if(!getChecked("checkIsWifiProxy")) return;
		if (v.c(this)){//只检查wifi是否设置代理
			if (isShowDebug()) {
				Toast.makeText(this, "app处于wifi代理模式，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "app处于wifi代理模式，正在退出！", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}
		}
	}
	
	private void checkIsXposedExist(){
		//检查是否使用XposedExist框架
		if(!getChecked("checkIsXposedExist")) return;
		if (v.b()){
			if (isShowDebug()) {
				Toast.makeText(this, "app处于xposed框架，请注意！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "app处于xposed框架，正在退出！", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}
		}
	}

	public boolean isShowDebug() {
		// Null-safe: an unset APP_TYPE counts as not debug, so a check that fires ends the
		// process.
		return mAppType != null && mAppType == 1;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can be loaded during
		// startup.
		MultiDex.install(this);
	}


	private void init() {
		stack = new j();
		// Stored statically so getStack can return it. Registering it makes it receive every
		// activity's lifecycle callbacks.
		registerActivityLifecycleCallbacks(stack);

		// check version info
		MDConfigLoad.checkVersion();
		
		activityLifecycleHandler = new i();
		registerActivityLifecycleCallbacks(activityLifecycleHandler);
		// Callback a sends a "resume" event and b sends a "pause" event to an MDActivity's
		// fragment manager. Null and other activity types are ignored.
		activityLifecycleHandler.a(new i.a() {
			@Override
			public void a(Activity activity) {
				if(activity!=null&&activity instanceof MDActivity){
					((MDActivity)activity).getMdFragmentManager().dispatchEvent("resume", "");
				}
			}
			
			@Override
			public void b(Activity activity) {
				if(activity!=null&&activity instanceof MDActivity){
					((MDActivity)activity).getMdFragmentManager().dispatchEvent("pause", "");
				}
			}
		});
	}

	/*
	 * 获取当前应用名称
	 */
	public synchronized static String getAppName(Context context) {
		String appName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
			return appName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static MDApplication getInstance() {
		return instance;
	}

	public static j getStack() {
		return stack;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before onCreate has set instance.
		return instance.getApplicationContext();
	}
	public void setActivityLifecycleListener(ActivityLifecycleListener listener){
		// A listener passed before init has run is dropped, because the handler is only created in
		// init.
		if(activityLifecycleHandler!=null){
			activityLifecycleHandler.a(listener);
		}
	}

}
