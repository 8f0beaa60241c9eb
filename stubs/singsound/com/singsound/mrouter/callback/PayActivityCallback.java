// Stand-in for SingSound mrouter's pay page hook (the SingSound modules here never call it).
package com.singsound.mrouter.callback;

public interface PayActivityCallback {
    void payActivityCallback();
}
