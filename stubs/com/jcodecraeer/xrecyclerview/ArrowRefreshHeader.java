/*
 * Stand-in for XRecyclerView's refresh header (a list widget, not served): the stand-in list
 * shows no header, so its setting is accepted and has no effect.
 */
package com.jcodecraeer.xrecyclerview;

public class ArrowRefreshHeader {
    ArrowRefreshHeader() {
    }

    public void setRefreshTimeVisible(boolean visible) {
    }
}
