/*
 * Holds what a grid adapter needs to show report items: the item list, an image helper, a click
 * listener, the context and the orientation. The main view builds one in loadData and attaches it
 * to its grid. The list is kept by reference, not copied.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.mayi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.baidu.navisdk.module.ugc.data.datarepository.ReportItem;
import com.baidu.navisdk.module.ugc.utils.UgcHelper;

import java.util.ArrayList;

public class MayiListAdapter extends
		RecyclerView.Adapter<UgcMayiRecyclerAdapter.ViewHolder> {

	private ArrayList<ReportItem> items;
	private UgcHelper imageLoaderUtils;
	private ItemClickListener itemClickListener;
	private Context context;
	private int orientation;

	public MayiListAdapter(Context context, int mOrientation, ArrayList<ReportItem> ugcMayiList,
			UgcHelper imageLoaderUtils, ItemClickListener itemClickListener) {
		this.context = context;
		this.orientation = mOrientation;
		this.items = ugcMayiList;
		this.imageLoaderUtils = imageLoaderUtils;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * No callbacks are declared, so the main view passes an empty anonymous instance.
	 */
	public interface ItemClickListener {
	}
}
