// Stand-in for ShareSDK's onekeyshare module. The share menu lists the platforms that ShareSDK
// hands out (less those hidden by addHiddenPlatform), then the app's custom entries. A platform
// entry hands the collected title, text, links and image to that platform's share, whose outcome
// goes to the callback; a custom entry hands the listener a view tagged with its CustomerLogo. A
// click closes the menu.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /** What the share carries, under ShareSDK's keys: title, titleUrl, text, url, imagePath, callback. */
    protected final HashMap<String, Object> params = new HashMap<>();
    private final List<String> hidden = new ArrayList<>();
    private final List<CustomerLogo> logos = new ArrayList<>();

    public void setSilent(boolean silent) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platform) {
        hidden.add(platform);
    }

    public void setCustomerLogo(Bitmap enableLogo, String label, View.OnClickListener listener) {
        CustomerLogo logo = new CustomerLogo();
        logo.enableLogo = enableLogo;
        logo.label = label;
        logo.listener = listener;
        logos.add(logo);
    }

    public void show(final Context context) {
        final List<Platform> platforms = new ArrayList<>();
        for (Platform platform : ShareSDK.getPlatformList()) {
            if (!hidden.contains(platform.getName())) {
                platforms.add(platform);
            }
        }
        String[] labels = new String[platforms.size() + logos.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i < platforms.size() ? platforms.get(i).getName() : logos.get(i - platforms.size()).label;
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which < platforms.size()) {
                    share(platforms.get(which));
                    return;
                }
                CustomerLogo logo = logos.get(which - platforms.size());
                TextView view = new TextView(context);
                view.setText(logo.label);
                view.setTag(logo);
                if (logo.listener != null) {
                    logo.listener.onClick(view);
                }
            }
        }).show();
    }

    private void share(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle((String) params.get("title"));
        sp.setTitleUrl((String) params.get("titleUrl"));
        sp.setText((String) params.get("text"));
        sp.setUrl((String) params.get("url"));
        sp.setImagePath((String) params.get("imagePath"));
        platform.setPlatformActionListener((PlatformActionListener) params.get("callback"));
        platform.share(sp);
    }
}
