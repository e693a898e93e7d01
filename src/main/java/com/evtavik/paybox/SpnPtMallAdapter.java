/*
 * Spinner adapter for amount strings that splits each row into two text views: the amount followed
 * by " (-", then the same amount with the txtWonHwa resource text removed and a closing
 * parenthesis. With amount "5,000W" and txtWonHwa "W", the row reads "5,000W (-" and "5,000)".
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpnPtMallAdapter extends ArrayAdapter<String> {
	private Activity context;
	private List<String> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디
	private OneboxLib obl; 

	private LayoutInflater inflater;

	public SpnPtMallAdapter(Activity context, int groupid, ArrayList<String> list) {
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
		
		TextView txtSpnAmt = (TextView) itemView.findViewById(R.id.txtSpnAmt);
		TextView txtSpnPt = (TextView) itemView.findViewById(R.id.txtSpnPt);
		
		String amt = list.get(position).toString();
		
		txtSpnAmt.setText(amt + " (-");
		// replaceAll treats the txtWonHwa text as a regular expression, so characters such as "."
		// or "$" in that resource would match differently from plain text.
		txtSpnPt.setText(amt.replaceAll(context.getResources().getString(R.string.txtWonHwa), "") + ")");
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

}
