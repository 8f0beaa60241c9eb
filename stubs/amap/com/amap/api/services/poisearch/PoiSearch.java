// Stand-in for the AMap POI search. AMap's search service is not rebuilt: each search fails, on
// the main thread, with the error code AMapException.ERROR_CODE_NO_SERVICE.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.services.core.PoiItem;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        /**
         * The arguments are dropped, and the page setters below ignore theirs; AMap's Query keeps
         * keyword, category, city, page size and page number.
         */
        public Query(String query, String category, String city) {
        }

        public void setPageSize(int size) {
        }

        public void setPageNum(int pageNum) {
        }
    }

    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(null, AMapException.ERROR_CODE_NO_SERVICE);
                }
            }
        });
    }
}
