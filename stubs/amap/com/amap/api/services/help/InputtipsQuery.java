// Stand-in for the AMap input tip query: keyword and city.
package com.amap.api.services.help;

public class InputtipsQuery {

    public InputtipsQuery(String keyword, String city) {
    }
}
