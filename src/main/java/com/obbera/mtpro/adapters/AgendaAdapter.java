/*
 * Fills a list with agenda rows from Agenda items: the title and description as plain text, and
 * the item's date spread over three views for day, month and year. The date string is parsed as
 * yyyy-MM-dd, formatted again as dd-MMM-yyyy with French month names, then cut on the hyphens.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Agenda;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AgendaAdapter extends ArrayAdapter<Agenda> {

	private final Context context;
	ArrayList<Agenda> values;

	public AgendaAdapter(Context context, ArrayList<Agenda> values) {
		super(context, R.layout.adapter_agenda, values);
		this.context = context;
		this.values = values;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Agenda newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_agenda, parent, false);

		TextView textView1 = (TextView) rowView
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) rowView
				.findViewById(R.id.description_actu_textView);

		TextView txt_day = (TextView) rowView.findViewById(R.id.txt_day);
		TextView txt_Month = (TextView) rowView.findViewById(R.id.txt_Month);
		TextView yTextView = (TextView) rowView.findViewById(R.id.yTextView);
		
		textView1.setText(newsBO.getTitle());
		textView3.setText(newsBO.getDescription());

		try {
			SimpleDateFormat sdfSend = new SimpleDateFormat(
					"yyyy-MM-dd");
			// Text that is not in yyyy-MM-dd form makes parse throw; the catch below prints it,
			// and the title and description stay set while the date views keep their layout text.
			Date formatDate = sdfSend.parse(newsBO.getDate());
			SimpleDateFormat sdfReceive = new SimpleDateFormat(
					"dd-MMM-yyyy", new Locale("fr"));
			String px = sdfReceive.format(formatDate);
			String md = px.substring(0, 1).toUpperCase() + px.substring(1, px.length());
					
			// Splitting on "-" yields exactly day, month and year because the French short month
			// names contain no hyphen.
			txt_day.setText(md.split("-")[0]);
			// Only the first three letters of the month are kept, so "janv." shows as "JAN"; "juin"
			// and "juil." become "JUN" and "JUL" so that the two stay apart.
			txt_Month.setText(md.split("-")[1].replace("juin", "jun").replace("juil", "jul").substring(0, 3).toUpperCase());
			yTextView.setText(md.split("-")[2]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	public void setValues(ArrayList<Agenda> values) {
		// This only swaps the list and sends no change notice, so the new rows appear once the
		// list is redrawn for some other reason.
		this.values = values;

	}

}
