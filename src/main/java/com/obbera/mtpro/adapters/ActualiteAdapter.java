/*
 * Fills a list with news rows built from Accueil items: the title, the description rendered from
 * HTML, a date formatted by MapDateFormat and, when one is set, an image loaded by Picasso. Rows
 * are drawn from the values field, which getView and getCount read and setValues swaps before
 * asking the list to redraw.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Accueil;
import com.obbera.mtpro.common.MapDateFormat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActualiteAdapter extends ArrayAdapter<Accueil> {

	private final Context context;
	/**
	 * getView and getCount read this field rather than the list handed to super, so the list set
	 * through setValues is what gets counted and drawn.
	 */
	ArrayList<Accueil> values;

	public ActualiteAdapter(Context context, ArrayList<Accueil> values) {
		super(context, R.layout.adapter_actualite, values);
		this.context = context;
		this.values = values;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Accueil newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused; passing parent with
		// attachToRoot false takes the layout params from the list without adding the row to it.
		View rowView = inflater.inflate(R.layout.adapter_actualite, parent,
				false);

		TextView textView1 = (TextView) rowView
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) rowView
				.findViewById(R.id.description_actu_textView);
		TextView txt_date = (TextView) rowView.findViewById(R.id.txt_date);
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.news_imageView);

		textView1.setText(newsBO.getTitle());
		textView3.setText(Html.fromHtml(newsBO.getDescription()));
		txt_date.setText(MapDateFormat.format(context, newsBO.getDate()));

		// A null or empty image URL skips the Picasso request, and the image view keeps what the
		// layout gives it.
		if (newsBO.getImage() != null && !newsBO.getImage().equals("")) {
			Picasso.get().load(newsBO.getImage()).into(imageView);

		}

		return rowView;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	public void setValues(ArrayList<Accueil> values) {
		this.values = values;
		notifyDataSetChanged();
	}

}
