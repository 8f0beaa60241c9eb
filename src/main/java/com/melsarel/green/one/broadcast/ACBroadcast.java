/*
 * Mirrors account login and logout broadcasts into the application's temporary token, user id and
 * username. A login broadcast copies three extras, using an empty string for any that is absent.
 * It is ignored while MainActivity or AuthorizedLoginActivity is the top activity. A logout
 * broadcast resets all three values to empty strings. Actions are compared case-insensitively, and
 * any other action changes nothing.
 */
package com.melsarel.green.one.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.user.login.AuthorizedLoginActivity;

public class ACBroadcast extends  BroadcastReceiver{

    public static final String AC_BRO_ACTION_LOGIN = "cn.lanveno.passport.login";//登录页面广播注册
    public static final String AC_BRO_ACTION_LOGOUT = "cn.lanveno.passport.logout";//登出广播

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase(AC_BRO_ACTION_LOGIN)){

            LogMan.writeToSdCard("account_center", "ACBroadcast:log login.");
            // Skipped while one of these two screens is on top, so a login they are handling is
            // not replaced by the broadcast's values.
            if(AppCoreSprite.getTopAliveActivity() instanceof MainActivity || AppCoreSprite.getTopAliveActivity() instanceof AuthorizedLoginActivity){
                Log.d("account_center","onReceive: 当前是登录|授权登录操作，不接收广播！");
                return;
            }

            String acToken;
            String acUserId;
            String acUserName;
            // hasExtra only checks the key; getStringExtra can still return null when the stored
            // value is not a String.
            if(intent.hasExtra("token")){//token
                acToken = intent.getStringExtra("token");
            }else {
                acToken = "";
            }

            if(intent.hasExtra("thirdUserId")){//userId
                acUserId = intent.getStringExtra("thirdUserId");
            }else {
                acUserId = "";
            }

            if(intent.hasExtra("username")){//username
                acUserName = intent.getStringExtra("username");
            }else {
                acUserName = "";
            }
            // The token is never written to the log: only "***" is written when it is non-empty,
            // and the null check covers a non-String token extra.
            LogMan.writeToSdCard("account_center", "ACBroadcast:log in,acUserName->" + acUserName +";token->"+ (acToken == null || acToken.isEmpty() ? "" : "***") + ";thirdUserId->" + acUserId);

            // The three fields are always set together, so they describe the same broadcast.
            BaseApplication.getInstance().setTmpAcToken(acToken);
            BaseApplication.getInstance().setTmpAcUserId(acUserId);
            BaseApplication.getInstance().setTmpAcUserName(acUserName);

        } else if(intent.getAction().equalsIgnoreCase(AC_BRO_ACTION_LOGOUT)){
            LogMan.writeToSdCard("account_center","ACBroadcast:log out.");
            BaseApplication.getInstance().setTmpAcToken("");
            BaseApplication.getInstance().setTmpAcUserId("");
            BaseApplication.getInstance().setTmpAcUserName("");
        }
    }
}
