/*
 * Robolectric tests of SharedPreferenceUtil and UIHelper: the app key and URL must be kept in
 * "yhauth.properties" without their plain text yet read back intact once the static caches are
 * cleared, the token and user name are stored unchanged, and each error type maps to a fixed JSON
 * code and message.
 */
package com.pelronor.bcpcs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.pelronor.bcpcs.http.NoNetConnectionError;
import com.pelronor.bcpcs.http.TimeoutError;
import com.pelronor.bcpcs.http.VolleyError;
import com.pelronor.hybird.md.engine.context.MDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    /** A new process: the static caches are empty again. */
    private static void newProcess() throws Exception {
        // Nulls these static fields by reflection so the next getter must read SharedPreferences
        // rather than a cached value.
        for (String name : new String[]{"YHAUTH_EKY", "AESKEY", "YHAUTH_URL", "SITOKEN", "USERNAME"}) {
            Field field = SharedPreferenceUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void appKeyAndUrlAreStoredEncryptedAndComeBackInANewProcess() throws Exception {
        Context app = MDApplication.getContext();
        newProcess();
        SharedPreferenceUtil.saveAPPKEY("app-key-42", app);
        SharedPreferenceUtil.saveURL("https://example.org/api", app);
        // The whole preference map as text, checked for the plain key and host.
        String stored = app.getSharedPreferences("yhauth.properties", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("app-key-42") || stored.contains("example.org"));
        newProcess();
        assertEquals("app-key-42", SharedPreferenceUtil.getAPPKEY(app));
        // The URL comes back with "/?" appended to what was saved.
        assertEquals("https://example.org/api/?", SharedPreferenceUtil.getURL(app));
    }

    @Test
    public void tokenAndUserNameAreStoredAsTheyAre() throws Exception {
        Context app = MDApplication.getContext();
        SharedPreferenceUtil.saveSiToken("token-1", app);
        SharedPreferenceUtil.saveUserName("张三", app);
        newProcess();
        assertEquals("token-1", SharedPreferenceUtil.getSiToken(app));
        assertEquals("张三", SharedPreferenceUtil.getUserName(app));
        // The token sits under the key "sitoken" as plain text.
        assertEquals("token-1", app.getSharedPreferences("yhauth.properties", Context.MODE_PRIVATE).getString("sitoken", null));
    }

    @Test
    public void errorInfoNamesEachErrorType() {
        // Network errors get code -1 with a fixed message per type; a plain VolleyError gets a
        // third message.
        assertEquals("{\"yad907\":-1,\"yad908\":\"无网络连接\"}", UIHelper.decodeErrorInfo(new NoNetConnectionError()));
        assertEquals("{\"yad907\":-1,\"yad908\":\"网络连接超时\"}", UIHelper.decodeErrorInfo(new TimeoutError()));
        assertEquals("{\"yad907\":-1,\"yad908\":\"服务器出错\"}", UIHelper.decodeErrorInfo(new VolleyError("500")));
        assertEquals("{\"yad907\":2001,\"yad908\":\"no CA\"}", UIHelper.crateErrorInfo(UIHelper.CODE_NO_CA, "no CA"));
        // The three-argument form puts the code under yad906 instead of yad907.
        assertEquals("{\"yad906\":2002,\"yad908\":\"expired\"}", UIHelper.crateErrorInfo(UIHelper.YAD906, UIHelper.CODE_CA_EXPIRE, "expired"));
    }
}
