/*
 * Spinner adapter that shows each StoreImg only as an image in imgSpnItem, with no text. Rows are
 * inflated anew from the groupid layout on each call with convertView unused, and the drop-down
 * list renders through the same getView.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SpnStoreAdapter extends ArrayAdapter<StoreImg> {
	private Activity context;
	private List<StoreImg> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디

	private LayoutInflater inflater;

	public SpnStoreAdapter(Activity context, int groupid, ArrayList<StoreImg> list) {
		super(context, groupid, list);
		this.list = list;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupid = groupid;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemView = inflater.inflate(groupid, parent, false);
		
		ImageView imgSpnItem = (ImageView) itemView.findViewById(R.id.imgSpnItem);
		// getStore_id is handed to setImageResource, so it must be a drawable resource id.
		imgSpnItem.setImageResource(list.get(position).getStore_id());
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
