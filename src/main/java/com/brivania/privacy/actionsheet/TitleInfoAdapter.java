/*
 * List adapter for the terms list page that shows each FYPRTitleInfo's title in a row inflated
 * from the given layout. Rows are recycled, and only the title text is rebound.
 */
package com.brivania.privacy.actionsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.bean.FYPRTitleInfo;

import java.util.List;

/**
 * 协议列表页的条目，每行显示一个标题。
 */
public final class TitleInfoAdapter extends BaseAdapter {

	private final int layoutId;

	/**
	 * The list reference is kept as given, so later changes to it show on the next getView,
	 * provided notifyDataSetChanged is called.
	 */
	private final List<FYPRTitleInfo> items;

	public TitleInfoAdapter(int layoutId, List<FYPRTitleInfo> items) {
		this.layoutId = layoutId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FYPRTitleInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its title is replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		}
		TextView title = convertView.findViewById(FYResUtils.getId("fypr_listview_item_title"));
		title.setText(getItem(position).getTitle());
		return convertView;
	}
}
