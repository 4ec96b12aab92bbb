/*
 * View-based data source for a wheel. It builds item views by index from reusable convertViews,
 * supplies empty placeholder views, and lets observers register and unregister for data-set
 * changes.
 */
package com.telvovex.posonline.qianlidun.custom.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
