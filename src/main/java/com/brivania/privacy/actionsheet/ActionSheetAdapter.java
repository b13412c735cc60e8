package com.brivania.privacy.actionsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.bean.FYPRActionModel;

import java.util.List;

public final class ActionSheetAdapter extends BaseAdapter {

	private Context context;

	private List<FYPRActionModel> items;

	private int layoutId;

	public ActionSheetAdapter(@NonNull Context context,
							  List<FYPRActionModel> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Nullable
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@NonNull
	@Override
	public final View getView(int position, @Nullable View convertView,
							  @NonNull ViewGroup parent) {
		convertView = View.inflate(context, layoutId, null);
		ViewHolder holder = new ViewHolder();
		holder.icon = convertView.findViewById(FYResUtils.getId("fypr_action_sheet_item_icon"));
		holder.title = convertView.findViewById(FYResUtils.getId("fypr_action_sheet_item_title"));
		convertView.setTag(holder);
		FYPRActionModel actionModel = items.get(position);
		if ("1".equals(actionModel.getImage())) {
			// 纯文字条目，不显示图标
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(actionModel.getTitle());
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		} else {
			holder.icon.setImageResource(FYResUtils.getDrawableId(actionModel.getImage()));
			holder.title.setText(actionModel.getTitle());
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		}

		return convertView;
	}

	final class ViewHolder {
		ImageView icon;
		TextView title;
	}

}
