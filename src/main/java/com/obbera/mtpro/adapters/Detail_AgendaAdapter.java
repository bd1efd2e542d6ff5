/*
 * Pages through Agenda items in a ViewPager, one page per item in the shared adapter_detail
 * layout, with the title, description and date shown as raw strings. Unlike the agenda list rows,
 * the date is not parsed or reformatted. Each page's root view is added to the pager, returned as
 * the page key and removed in destroyItem.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Agenda;

import java.util.ArrayList;

public class Detail_AgendaAdapter extends PagerAdapter {

	private final FragmentActivity context;
	ArrayList<Agenda> values;

	public Detail_AgendaAdapter(FragmentActivity context,
			ArrayList<Agenda> values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(View parentView, int position) {

		Agenda newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; addView below attaches it to the pager.
		RelativeLayout myImageViewLayout = (RelativeLayout) inflater.inflate(
				R.layout.adapter_detail, null);

		TextView textView1 = (TextView) myImageViewLayout
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) myImageViewLayout
				.findViewById(R.id.description_actu_textView);
		TextView txt_date = (TextView) myImageViewLayout
				.findViewById(R.id.txt_date);

		textView1.setText(newsBO.getTitle());
		textView3.setText(newsBO.getDescription());
		txt_date.setText(newsBO.getDate());

		((ViewPager) parentView).addView(myImageViewLayout, 0);

		return myImageViewLayout;
	}

	@Override
	public void destroyItem(View parentView, int position, Object object) {
		((ViewPager) parentView).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// Pages are keyed by their own root view, so a view matches only the object returned for
		// it.
		return v == ((View) obj);
	}

	public void setValues(ArrayList<Agenda> values) {
		// This only swaps the list; getCount reports the new size from then on.
		this.values = values;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
