/*
 * Spinner adapter for RateOverseas entries that shows the full exchange line in txtSpnAmt and the
 * won figure again in txtSpnPt. OneboxLib builds the prefixed, formatted cut amount, the money
 * type and the formatted request amount, and a new instance of it is made per row. Rows are
 * inflated anew, and the drop-down list uses the same getView.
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

public class SpnPtMallOsAdapter extends ArrayAdapter<RateOverseas> {
	private Activity context;
	private List<RateOverseas> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디
	private OneboxLib obl; 

	private LayoutInflater inflater;

	public SpnPtMallOsAdapter(Activity context, int groupid, ArrayList<RateOverseas> list) {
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
		
		String txtAmt = obl.getWonHwa() + obl.setMoneyComma(list.get(position).getCut_amt());
		String moneyType = " (" + list.get(position).getMoney_type() + " ";
		String reqAmt = obl.setMoneyComma(list.get(position).getReq_amt()) + ")";
		
		// The first view ends with " (-", so the second view supplies the rest of that bracket.
		txtSpnAmt.setText(txtAmt + moneyType + reqAmt + " (-");
		// The txtWonHwa text is stripped from the prefixed amount; if getWonHwa returns that same
		// text, only the formatted cut amount remains before ")". replaceAll reads the resource as
		// a regular expression.
		txtSpnPt.setText(txtAmt.replaceAll(context.getResources().getString(R.string.txtWonHwa), "") + ")");
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

}
