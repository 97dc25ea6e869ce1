package com.pelronor.hybird.md.engine.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pelronor.h;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's modules, each made once by its name in the config's module table.
 */
public class MDModleManager {

    private final Context context;
    private final MDWebview mdWebview;
    private final Map<String, String> moduleTable;
    private final Map<String, MDModule> modules = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MDModleManager(Context context, MDWebview mdWebview) {
        this.context = context;
        this.mdWebview = mdWebview;
        this.moduleTable = MDConfigLoad.loadConfigInfo(context).modules;
    }

    /**
     * The page's module of that name, made on first use; null when the config names no such
     * module or its class cannot be made.
     */
    public MDModule getModule(String name) {
        MDModule module = modules.get(name);
        if (module == null && moduleTable.containsKey(name)) {
            try {
                module = (MDModule) Class.forName(moduleTable.get(name))
                        .getConstructor(Context.class, MDWebview.class).newInstance(context, mdWebview);
            } catch (Exception e) {
                Log.e("MDModule", "cannot make module " + name, e);
                return null;
            }
            module.setModuleName(name);
            modules.put(name, module);
        }
        return module;
    }

    /**
     * The page's call md.exec(module, action, params, callbackId); the action runs on the main
     * thread.
     */
    @JavascriptInterface
    public void exec(final String module, final String action, final String params, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MDModule target = getModule(module);
                h handler = target == null ? null : target.getModuleExecuteInfo(action);
                if (handler != null) {
                    handler.a(params, callbackId);
                    return;
                }
                CallbackInfo info = new CallbackInfo();
                info.callbackId = callbackId;
                info.error = target == null ? "no module " + module : "no action " + action + " in module " + module;
                mdWebview.excuteCallback(info);
            }
        });
    }
}
