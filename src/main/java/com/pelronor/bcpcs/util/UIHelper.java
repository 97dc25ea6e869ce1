/*
 * Builds small JSON strings that describe errors, with the code under yad907 and the message under
 * yad908 unless the caller supplies another code key. decodeErrorInfo picks a fixed Chinese
 * message from the network error's subtype.
 */
package com.pelronor.bcpcs.util;

import com.pelronor.bcpcs.http.NoNetConnectionError;
import com.pelronor.bcpcs.http.TimeoutError;
import com.pelronor.bcpcs.http.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI帮助类
 */
public class UIHelper {
    public static final String YAD906 = "yad906";

    public static final String YAD902 = "yad902";

    public final static String APPCODE = "yad907";

    public final static String APPMSG = "yad908";

    public final static String Flag_UserName = "currentUser";

    public final static String Flag_UserID = "loginId";

    public final static String Flag_UserPwd = "queryPass";

    public final static String FLAG_CAUI_USER = "caToken";
    

    public static final int CODE_NO_CA = 2001;
    public static final int CODE_CA_EXPIRE = 2002;


    public static String decodeErrorInfo(VolleyError error) {
        String msg = "";
        // The message depends on the subtype: no network connection, connection timeout, or server
        // error for any other VolleyError, null included. The code is always -1.
        if (error instanceof NoNetConnectionError) {
            msg = "无网络连接";
        } else if (error instanceof TimeoutError) {
            msg = "网络连接超时";
        } else {
            msg = "服务器出错";
        }
        JSONObject result = new JSONObject();
        try {
            result.put(APPCODE, -1);
            result.put(APPMSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String crateErrorInfo(int msgCode, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put(APPCODE, msgCode);
            result.put(APPMSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
    
    /**
     * Works like the two-argument form, except that the numeric code goes under the caller's key
     * instead of yad907. The message key stays yad908.
     */
    public static String crateErrorInfo(String key, int msgCode, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put(key, msgCode);
            result.put(APPMSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
