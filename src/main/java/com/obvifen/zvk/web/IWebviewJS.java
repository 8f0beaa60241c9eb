/*
 * Gives access to the URL and extra Bundle a web page was opened with.
 */
package com.obvifen.zvk.web;

import android.os.Bundle;

public interface IWebviewJS {
    Bundle getBundle();

    String getUrl();
}
