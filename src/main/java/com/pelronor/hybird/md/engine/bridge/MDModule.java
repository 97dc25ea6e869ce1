/*
 * Base for native modules driven from a hybrid web view. Each module holds a Context and an
 * MDWebview, and reaches the page's window through mdWebview.getWindow_2() to dispatch events,
 * insert or remove native views and start activities for results. Script callbacks go through the
 * web view itself. Runtime permissions are requested through PermissionUtils, and a lazily built
 * dialog sends the user to the app's system settings after a denial. Action lookup is delegated to
 * a handler built from this module in the constructor.
 */
package com.pelronor.hybird.md.engine.bridge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.pelronor.bg;
import com.pelronor.cw;
import com.pelronor.f;
import com.pelronor.h;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.entity.ConfigInfo;
import com.pelronor.hybird.md.engine.entity.UIAlertParam;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.md.engine.webview.pullrefresh.MDBrowser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 性能扩展category 模块
 */
@SuppressWarnings("unused")
public abstract class MDModule {
	private String moduleName;
	protected Context mContext;
	protected MDWebview mdWebview;
	
	f moduleMethodHandler;
	Dialog permissDialog;
	
	/**
	 * Holds the web view only through a WeakReference, so a pending permission request does not
	 * keep it reachable; both callbacks are empty here.
	 */
	public static class WebviewPermissionListener implements PermissionUtils.OnPermissionListener{
		
		WeakReference<MDWebview> webviewRef;
		String name;
		
		public WebviewPermissionListener(MDWebview mdWebview,String name){
			this.webviewRef = new WeakReference<MDWebview>(mdWebview);
			this.name = name;
		}
		@Override
		public void onPermissionGranted() {
		}

		@Override
		public void onPermissionDenied(String[] deniedPermissions) {//权限获取失败
			
		}
		
	}

	public MDModule(Context mContext, MDWebview mdWebview) {
		this.mContext = mContext;
		this.mdWebview = mdWebview;
		// The handler is built from this instance, and getModuleExecuteInfo queries it by action
		// name.
		this.moduleMethodHandler = new f(this);
	}

	/**
	 * for ActivityCompat.requestPermissions 
	 * 回调函数由OnPermissionListener形参指定
	 * 基于权限申请
	 * @param permissions
	 */
	public void setPermiss(String[] permissions,PermissionUtils.OnPermissionListener permisListener){
		// Always uses request code 1; the outcome reaches permisListener, not a return value.
		PermissionUtils.requestPermissions(mContext, 1, permissions, permisListener);
	}
	
	/**
	 * 在权限申请失败后,提示用户,允许的话跳转到系统授权界面,需要降级运行的话自行处理onPermissionDenied
	 */
	public void showPermissionDialog(String permissName ,String prompt){
		// The dialog is built once per module and then reused, so the permissName and prompt of
		// the first call fix its text for every later call.
		if(permissDialog == null){//避免重复创建
			{//构建提示框
				UIAlertParam alert = new UIAlertParam();
				alert.title = "权限申请";
				ConfigInfo configInfo = MDConfigLoad.loadConfigInfo(mContext);
				// An empty prompt gives a default message naming the permission and the app name
				// from the loaded config, plus the settings path for enabling it.
				alert.msg = MDTextUtil.isEmpty(prompt)?"由于"+configInfo.appInfo.appName+"无法获取"+permissName+", 不能正常运行, 请开启权限后再使用。设置路径: 应用管理->"+configInfo.appInfo.appName+"->权限" :prompt;
				alert.buttons = new ArrayList<String>();
				alert.buttons.add("取消");//0
				alert.buttons.add("申请");//1
				
				// Button index 1 (apply) opens this app's details page in system settings. Any
				// event, including 0 (cancel), then dismisses the dialog.
				permissDialog = new bg(alert, mContext, new cw.a(){
					@Override
					public void a(int event) {
						if  (event==1){//申请: 跳转到应用详情设置页
							try {
								// A failed settings launch is only printed; the dialog is still
								// dismissed below.
								Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						permissDialog.dismiss();
					}
				}).a();
			}
			
		}
		// Keeps a dialog that is already visible from being shown again.
		if(!permissDialog.isShowing()){
			permissDialog.show();
		}
	}

	/**
	 * 获取模块名词
	 * 
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * 设置模块名词
	 * 
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setMDWebview(MDWebview mdWebview) {
		this.mdWebview = mdWebview;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * 执行回调
	 * 
	 * @param callbackInfo
	 */
	public void excuteCallback(CallbackInfo callbackInfo) {
		mdWebview.excuteCallback(callbackInfo);
	}

	/**
	 * 执行回调
	 * 
	 * @param callbackId
	 * @param data
	 * @param error
	 */
	public void excuteCallback(String callbackId, String data, String error) {
		// Wraps the three values in a CallbackInfo and passes it on through the object overload.
		CallbackInfo callbackInfo = new CallbackInfo();
		callbackInfo.callbackId = callbackId;
		callbackInfo.data = data;
		callbackInfo.error = error;
		excuteCallback(callbackInfo);
	}

	/**
	 * 在主线程执行回调
	 * 
	 * @param callbackInfo
	 */
	public void excuteCallbackOnMainThread(CallbackInfo callbackInfo) {
		mdWebview.excuteCallbackOnMainThread(callbackInfo);
	}

	public void sendEvent(String eventName, String eventContent) {
		mdWebview.getWindow_2().dispatchEvent(eventName, eventContent);
	}

	/**
	 * 添加view到当前页面
	 * 
	 * @param view
	 * @param params
	 */
	public void insertViewToCurWindow(View view, FrameLayout.LayoutParams params) {
		mdWebview.getWindow_2().insertViewToCurWindow(view, params);
	}

	/**
	 * 插入view到指定Webview
	 * 
	 * @param view
	 * @param params
	 * @param webviewId
	 */
	public void insertViewToCurWebview(View view, FrameLayout.LayoutParams params, String webviewId) {
		mdWebview.getWindow_2().insertViewToWebview(view, params, webviewId);
	}

	/**
	 * 从当前页面移除view
	 * 
	 * @param view
	 */
	public void removeViewFromCurWindow(View view) {
		mdWebview.getWindow_2().removeViewFromCurWindow(view);
	}

	/**
	 * activity返回结果
	 * 
	 */
	protected void startActivityForResult(Intent intent, int requestId) {
		// The module is registered with the window before the activity starts; onActivityResult is
		// the hook subclasses override to take the result.
		mdWebview.getWindow_2().registerFragmetForResult(this);
		mdWebview.getWindow_2().startActivityForResult(intent, requestId);
	}

	/**
	 * 处理activity返回
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * 注册activity返回，获取activity返回时使用
	 * 
	 */
	protected void registerAcitvityForResult(MDModule module) {
		mdWebview.getWindow_2().registerAcitvityForResult(module);
	}

	/**
	 * 获取浏览器
	 * 
	 */
	public MDBrowser getMdBrowser() {
		return mdWebview.getMdBrowser();
	}

	public h getModuleExecuteInfo(String actionName) {
		// Returns null when there is no handler, otherwise whatever its a method returns for
		// actionName.
		h result = null;
		if (moduleMethodHandler != null) {
			result = moduleMethodHandler.a(actionName);
		}
		return result;
	}

	/**
	 * fragment被销毁时调用
	 */
	public final void onDestroy() {
	}
	
	/**
	 * activity被销毁时调用
	 */
	public void clean() {
	}
	
}
