package com.melsarel.green.one.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The host's part, as a device would play it under Robolectric: the Application comes from the
 * manifest, the LAUNCHER activity starts, the work that screens post runs, and each activity that
 * is started is created in turn. No account-centre app is installed, so an intent that nothing
 * resolves fails as it would on such a device. The app is installed signed, as a device installs it
 * (app-signing.cer, a certificate made for this project). The user allows the permissions that the
 * app asks for.
 */
public class AppHost {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private final PrintStream out;

	public AppHost(PrintStream out) {
		this.out = out;
		shadowOf(app).checkActivities(true);
		installSigned();
		grantRequestedPermissions();
		trustServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's shared storage is mounted
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // and has room: 2 GiB of its 4 GiB free
	}

	/** The device trusts its server: the server replacement's certificate (stubs/server) is in its trust store for every HTTPS connection. */
	public static void trustServer() {
		try (InputStream in = new FileInputStream("src/main/assets/zhixike_srca.cer")) {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(null, null);
			store.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(context);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The installed package carries its signing certificate, as every app installed on a device does. */
	private void installSigned() {
		try (InputStream in = AppHost.class.getResourceAsStream("app-signing.cer")) {
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.signatures = new Signature[] {new Signature(in.readAllBytes())};
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user allows each permission that the manifest asks for, as at the device's prompt. */
	private void grantRequestedPermissions() {
		try {
			String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(requested);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the LAUNCHER activity and follows the screens it opens, for at most maxMillis. */
	public Activity launch(long maxMillis) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(app, info.activityInfo.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(main);
		return follow(maxMillis);
	}

	/** Starts the activity that the intent names, as the system would. */
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			started.add(c);
			show(c.get());
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs posted work (and waits for background work) and starts each activity that was asked for. */
	public Activity follow(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		ShadowApplication sa = shadowOf(app);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Intent next = sa.getNextStartedActivity();
			if (next != null) {
				ComponentName cn = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
				if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
					start(next.setComponent(cn));
				}
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return top();
	}

	/** The screens started over the activity have closed: it comes to the front again, stopped and restarted as the system does. */
	public void returnTo(Activity a) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == a) {
				c.pause().stop().restart().resume();
			}
		}
	}

	/** The last started activity that is still alive. */
	public Activity top() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return started.isEmpty() ? null : started.get(started.size() - 1).get();
	}

	/** Prints which screen shows and what it shows. */
	public void show(Activity a) {
		out.println("== screen: " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "  ");
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			out.println(indent + "field: " + e.getText() + (e.getHint() != null ? " (" + e.getHint() + ")" : ""));
		} else if (v instanceof CompoundButton) {
			out.println(indent + "option: " + ((CompoundButton) v).getText() + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]"));
		} else if (v instanceof Button) {
			out.println(indent + "button: " + ((Button) v).getText());
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.println(indent + "text: " + ((TextView) v).getText());
		} else if (v instanceof ImageButton || (v.isClickable() && !(v instanceof ViewGroup))) {
			out.println(indent + "button: (image) " + idName(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}

	private String idName(View v) {
		try {
			return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Whether a shown text of the screen (or of the given view) contains the words. */
	public static boolean shows(View v, String words) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), words)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean shows(Activity a, String words) {
		return shows(a.getWindow().getDecorView(), words);
	}
}
