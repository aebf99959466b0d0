/*
 * Adapts an ArrayList of History records to list rows. Each row is inflated from
 * activity_historylistview_item, or reused when the list hands back a convertView, and then filled
 * with the record's code, its scan time and an icon. The adapter keeps a reference to the caller's
 * list rather than a copy, so the rows follow whatever the owner of that list puts in it.
 */
package com.elvotix.codescan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.codescan.R;
import com.elvotix.codescan.model.History;

import java.util.ArrayList;

/**
 * 历史记录列表适配器：图标为imgUrl中保存的资源编号
 */
public class HistoryListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<History> historyList;

	public HistoryListViewAdapter(Context context, ArrayList<History> historyList) {
		this.context = context;
		this.historyList = historyList;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_historylistview_item, parent, false);
		}
		History history = historyList.get(position);
		ImageView scanType = (ImageView) convertView.findViewById(R.id.scantype);
		if (history.getImgUrl() != null) {
			// imgUrl carries a drawable resource id as a decimal string, such as the value of
			// R.drawable.netlogo. parseInt throws NumberFormatException on anything else, and a
			// null imgUrl leaves the icon as it was.
			scanType.setImageResource(Integer.parseInt(history.getImgUrl()));
		}
		((TextView) convertView.findViewById(R.id.code)).setText(history.getCode());
		((TextView) convertView.findViewById(R.id.scantime)).setText(history.getScanTime());
		return convertView;
	}
}
