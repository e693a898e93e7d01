package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter listing PhonePlan entries by their goods name in the txtSpnItem view. Every
 * getView call inflates a new groupid row without reusing convertView, and getDropDownView
 * delegates to getView so the open list matches the closed spinner.
 */
public class SpnPhonePlanAdapter extends ArrayAdapter<PhonePlan> {
	private Activity context;
	private ArrayList<PhonePlan> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디
	private OneboxLib obl; 

	private LayoutInflater inflater;

	public SpnPhonePlanAdapter(Activity context, int groupid, ArrayList<PhonePlan> list) {
		super(context, groupid, list);
		this.context = context;
		this.list = list;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupid = groupid;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemView = inflater.inflate(groupid, parent, false);
		obl = new OneboxLib(context);
		TextView txtSpnItem = (TextView) itemView.findViewById(R.id.txtSpnItem);
		// Only the goods name is shown; no other PhonePlan field reaches the row.
		txtSpnItem.setText(list.get(position).getGoods_name());
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

}
