/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMLocationMessageBody (body of EMMessage.createLocationSendMessage), written from the app's callers. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMLocationMessageBody extends EMMessageBody {
    private final String address;
    private final double latitude;
    private final double longitude;

    EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.LOCATION;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("address", address).put("lat", latitude).put("lng", longitude);
    }
}
