// Stand-in for ShareSDK's onekeyshare module. The share menu lists only the app's custom entries
// (the ShareSDK platforms are not rebuilt, and hidden platforms are left out anyway); a click on
// an entry hands the listener a view tagged with its CustomerLogo, then closes the menu.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private final List<CustomerLogo> logos = new ArrayList<>();

    public void setSilent(boolean silent) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platform) {
    }

    public void setCustomerLogo(Bitmap enableLogo, String label, View.OnClickListener listener) {
        CustomerLogo logo = new CustomerLogo();
        logo.enableLogo = enableLogo;
        logo.label = label;
        logo.listener = listener;
        logos.add(logo);
    }

    public void show(final Context context) {
        String[] labels = new String[logos.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = logos.get(i).label;
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomerLogo logo = logos.get(which);
                TextView view = new TextView(context);
                view.setText(logo.label);
                view.setTag(logo);
                dialog.dismiss();
                if (logo.listener != null) {
                    logo.listener.onClick(view);
                }
            }
        }).show();
    }
}
