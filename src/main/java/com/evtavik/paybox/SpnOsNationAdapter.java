/*
 * Spinner adapter for NationOverseas entries that shows a flag image from the app assets next to
 * the nation name. The asset name is built from the nation code, so code KR gives flag_KR.png,
 * which is decoded into a bitmap for each row. Rows are inflated anew on every call and the
 * drop-down uses the same getView.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SpnOsNationAdapter extends ArrayAdapter<NationOverseas> {
	private Activity context;
	private ArrayList<NationOverseas> list;
	private int groupid;			// 리스트 아이템을 가르키는 아이디
	private OneboxLib obl; 

	private LayoutInflater inflater;

	public SpnOsNationAdapter(Activity context, int groupid, ArrayList<NationOverseas> list) {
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
		
		ImageView imgOsNation = (ImageView) itemView.findViewById(R.id.imgOsNation);
		
		TextView txtSpnItem = (TextView) itemView.findViewById(R.id.txtSpnAmt);
		AssetManager assetManager = context.getAssets();
		InputStream is;
		// An IOException, such as a missing flag asset, is only printed, so the image view keeps
		// its layout default and the row still gets its name below.
		try {
			is = assetManager.open("flag_"+list.get(position).getNation_code()+".png");
			imgOsNation.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set after the try block, so the name shows even when the flag could not be loaded.
		txtSpnItem.setText(list.get(position).getNation_name());
		
		return itemView;
	}

	// 스피너 클릭시 나오는 리스트
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

}
