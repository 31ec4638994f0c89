/*
 * Stand-in for the AMap search SDK (a map search server that can't be had): a place search by name
 * answers later on the main thread from the platform Geocoder, one page of pageSize places (code
 * 1000, an empty page when nothing is found); without a working Geocoder it answers a failure code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PlatformPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city == null ? "" : city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 also means the first page. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        int size = Math.max(1, query.pageSize);
        int skip = (Math.max(1, query.pageNum) - 1) * size;
        String name = query.city.isEmpty() ? query.query : query.query + " " + query.city;
        PlatformPlaces.named(context, name, skip + size, places -> {
            if (listener == null) return;
            if (places == null) {
                listener.onPoiSearched(null, PlatformPlaces.FAILED);
            } else {
                listener.onPoiSearched(new PoiResult(new ArrayList<>(places.subList(Math.min(skip, places.size()), places.size()))), PlatformPlaces.SUCCESS);
            }
        });
    }
}
