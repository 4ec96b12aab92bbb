/*
 * Parses icon definitions, one per line of text, into HomeIcon objects kept in file order.
 */
package com.telvovex.posonline.qianlidun.biz;

import android.graphics.Color;

import com.telvovex.posonline.qianlidun.entity.HomeIcon;

import java.util.ArrayList;
import java.util.List;

public class MainTopBiz {

	public List<HomeIcon> parseFileString(String fileString) {
		List<HomeIcon> list = new ArrayList<>();
		final String[] allData = fileString.split("\n");
		for (int i = 0; i < allData.length; i++) {
			String s = allData[i];
			s = s.trim();
			// Blank lines and lines containing # anywhere are skipped. Others need six =-separated
			// fields: icon font, offset in braces, hex colour without #, integer type id, body
			// text, identifier, e.g. "a={1,2}=FF0000=3=Text=x". Fewer fields, a bad colour or a
			// non-integer id throws.
			if(!s.contains("#") && !s.equals("")){
				String[] dataItem = s.split("=");
				String iconFont = dataItem[0].trim();
				String offset = dataItem[1].replace("{", "").replace("}", "").trim();
				String color = "#" + dataItem[2].trim();
				String sortNum = dataItem[3].trim();
				String bodyText = dataItem[4].trim();
				String identifier = dataItem[5].trim();
				HomeIcon hi = new HomeIcon();
				hi.setIconFont(iconFont);
				hi.setOffset(offset);
				hi.setBackColor(Color.parseColor(color));
				hi.setTypeID(Integer.valueOf(sortNum));
				hi.setBodyText(bodyText);
				hi.setIdentifier(identifier);
				list.add(hi);
			}
		}
		return list;
	}

}
