/*
 * Shows fence records, given as maps from strings to objects, as list rows. Each row gives the
 * fence name, its alarm kind and its shape, with the radius added for circles. Every bind looks
 * the four text views up again through a new Electro holder instead of keeping one on the view.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;

import java.util.List;
import java.util.Map;

public class ElectroAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;

	/**
	 * Held by reference, so changes the caller makes to this list appear once the list view
	 * refreshes.
	 */
	private List<Map<String, Object>> list;

	private Context context;

	/**
	 * Available to callers through getPageIdex and setPageIdex; getView never reads it.
	 */
	private int pageIdex;


	public ElectroAdapter(Context context, List<Map<String, Object>> list)
	{
		this.context = context;

		this.layoutInflater = LayoutInflater.from(context);

		this.list = list;

	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports an id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{

			convertView = layoutInflater.inflate(R.layout.electronicfence_item, null);
		}
		Map<String, Object> map = list.get(position);
		Electro elc = new Electro();
		elc.Name = (TextView) convertView.findViewById(R.id.tv_item);
		elc.Address = (TextView) convertView.findViewById(R.id.tv1_item);
		elc.Imei = (TextView) convertView.findViewById(R.id.tv2_item);
		elc.Img = (TextView) convertView.findViewById(R.id.tv3_item);
		// The first text view is hidden but keeps its space, and the fence Name goes into the
		// second.
		elc.Name.setVisibility(View.INVISIBLE);
		elc.Address.setText(map.get("Name").toString());
		// AlarmType is compared with the strings "0", "1" and "2" using equals, so only String
		// values match, and any other value sets no text.
		if ("0".equals(map.get("AlarmType")))
		{
			elc.Imei.setText(context.getResources().getString(R.string.out_weilan));
		} else if ("1".equals(map.get("AlarmType")))
		{
			elc.Imei.setText(context.getResources().getString(R.string.inside_weilan));
		} else if ("2".equals(map.get("AlarmType")))
		{
			elc.Imei.setText(context.getResources().getString(R.string.in_out_weilan));
		}

		// FenceType "0" means a polygon and "1" a circle; anything else shows the
		// xinzhen_quyu_weilan text.
		String FenceType = map.get("FenceType").toString();
		if (FenceType.equals("0"))
		{
			FenceType = context.getResources().getString(R.string.duo_bian_xing);
		} else if (FenceType.equals("1"))
		{
			// BRegion is split on ";" and its second part is read as the radius. For example,
			// "a;150.7" gives 150 meters after truncation, and fewer than two parts throws.
			float f = Float.valueOf((map.get("BRegion") + "").split(";")[1]);
			int meter = (int)f;

			FenceType = context.getResources().getString(R.string.circular) + "\n(" + context.getResources().getString(R.string.radius_text)  + ":"+ meter + context.getResources().getString(R.string.Meter) + ")";

		} else
		{
			FenceType = context.getResources().getString(R.string.xinzhen_quyu_weilan);
		}
		elc.Img.setText(FenceType);
		return convertView;
	}

	/**
	 * Holds the four row text views. The field names do not match what the views show: Imei holds
	 * the alarm kind and Img holds the shape.
	 */
	public class Electro
	{
		TextView Name;
		TextView Address;
		TextView Imei;
		TextView Img;
	}

	/**
	 * Holds the fields of a fence record, while getView reads the map entries instead.
	 */
	public class Fence
	{
		String Region;
		String Name;
		int fenceId;
		String Remark;
		int FenceType;
		int CoordType;
		String CreateTime;
		String CreateUser;
		String UpdateTime;
		String UpdateUser;

		int TerCount;
	}

	public int getPageIdex()
	{
		return pageIdex;
	}

	public void setPageIdex(int pageIdex)
	{
		this.pageIdex = pageIdex;
	}
}
