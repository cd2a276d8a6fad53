/*
 * Small stand-in for the RefreshLayout interface of the SmartRefreshLayout library
 * (com.scwang.smartrefresh.layout), written for this project; not that library. The app uses it
 * only as the parameter type of its refresh callbacks, so it declares nothing; SmartRefreshLayout
 * implements it and passes itself.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
