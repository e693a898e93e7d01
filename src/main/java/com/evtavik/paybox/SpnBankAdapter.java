/*
 * Spinner adapter over a list of BankImg entries that inflates the groupid layout anew for every
 * row and never reuses convertView. The row at position 0 shows the bank name as text, while every
 * later row shows the bank as an image. The open drop-down list goes through the same getView, so
 * it looks like the closed spinner.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpnBankAdapter extends ArrayAdapter<BankImg> {
	private Activity context;
	private List<BankImg> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디

	private LayoutInflater inflater;

	public SpnBankAdapter(Activity context, int groupid, ArrayList<BankImg> list) {
		super(context, groupid, list);
		this.list = list;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupid = groupid;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemView = inflater.inflate(groupid, parent, false);
		
		LinearLayout loImg = (LinearLayout) itemView.findViewById(R.id.loSpnImg);
		LinearLayout loTxt = (LinearLayout) itemView.findViewById(R.id.loSpnTxt);
		
		Log.e("SpnBankAdapter", ">>> position[" + position + "]");
		// Both containers are set on every call, so exactly one of the text and image layouts is
		// visible in each row.
		if(position == 0) {
			loImg.setVisibility(View.GONE);
			loTxt.setVisibility(View.VISIBLE);
			TextView txtSpnItem = (TextView) itemView.findViewById(R.id.txtSpnItem);
			txtSpnItem.setText(list.get(position).getBank_name());
		} else {
			loImg.setVisibility(View.VISIBLE);
			loTxt.setVisibility(View.GONE);
			ImageView imgSpnItem = (ImageView) itemView.findViewById(R.id.imgSpnItem);
			// getBank_id is handed to setImageResource, so it must hold a drawable resource id
			// rather than a bank code.
			imgSpnItem.setImageResource(list.get(position).getBank_id());
		}
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
