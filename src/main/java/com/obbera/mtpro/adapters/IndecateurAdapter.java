/*
 * Fills a list with IndecateurM rows: title and description, with getChiffre() shown in the
 * txt_day view and getUnite() in the txt_Month view. Rows come from the values field, which
 * setValues swaps without sending a change notice to the list.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.IndecateurM;

import java.util.ArrayList;

public class IndecateurAdapter extends ArrayAdapter<IndecateurM> {

	private final Context context;
	ArrayList<IndecateurM> values;

	public IndecateurAdapter(Context context, ArrayList<IndecateurM> values) {
		super(context, R.layout.adapter_indecateur, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IndecateurM newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row, and convertView is not reused.
		View rowView = inflater.inflate(R.layout.adapter_indecateur, parent,
				false);

		TextView textView1 = (TextView) rowView
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) rowView
				.findViewById(R.id.description_actu_textView);

		TextView txt_day = (TextView) rowView.findViewById(R.id.txt_day);
		TextView txt_Month = (TextView) rowView.findViewById(R.id.txt_Month);

		textView1.setText(newsBO.getTitle());
		textView3.setText(newsBO.getDescription());

		txt_day.setText(newsBO.getChiffre());
		txt_Month.setText(newsBO.getUnite());

		return rowView;
	}

	@Override
	public int getCount() {
		// Counts the values field, so the list sizes itself against whatever setValues last
		// stored.
		return values.size();
	}

	public void setValues(ArrayList<IndecateurM> values) {
		this.values = values;
	}

}
