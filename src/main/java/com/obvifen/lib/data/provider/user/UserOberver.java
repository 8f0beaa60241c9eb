/*
 * A ContentObserver whose only reaction to a change is a debug log line, bundled with static
 * helpers that read login and user fields through ProviderMan. The two login-state helpers query
 * the auth table at fixed provider URIs. The other helpers take the URI from the caller and
 * forward it unchanged.
 */
package com.obvifen.lib.data.provider.user;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.obvifen.lib.data.provider.ProviderMan;

public class UserOberver extends ContentObserver {

    private static final String TAG = UserOberver.class.getSimpleName();
    
    private Context context;

    /**
     * The handler goes to ContentObserver and decides which thread delivers onChange.
     */
    public UserOberver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        Log.d(ProviderMan.TAG, "UserOberver->Onchange");
    }

    public static int getLoginState_ZXK(Context context) {
    	// This authority string equals UserProvider.AUTHORITY and the path is its table name, so
    	// the query resolves to that provider's whole-table match. What value comes back when no
    	// row exists is decided in ProviderMan.
    	int state = ProviderMan.getLoginState(context, Uri.parse("content://com.melsarel.green.one.provider.userprovider/auth"));
    	return state;
    }
    
    public static int getLoginState_ZVK(Context context) {
    	int state = ProviderMan.getLoginState(context, Uri.parse("content://cn.lanveno.zvke.provider.userprovider/auth"));
    	return state;
    }
    
    public static String getUserId(Context context, Uri uri) {
    	return ProviderMan.getUserId(context, uri);
    }
    
	public static String getUserName(Context context, Uri uri) {
		return ProviderMan.getUserName(context, uri);
	}

	public static String getUserPwd(Context context, Uri uri) {
		return ProviderMan.getUserPwd(context, uri);
	}

	public static String getToken(Context context, Uri uri) {
		return ProviderMan.getToken(context, uri);
	}
    
}
