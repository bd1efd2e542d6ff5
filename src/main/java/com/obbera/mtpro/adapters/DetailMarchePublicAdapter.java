/*
 * Pages through MarchePublic items in a ViewPager, one page per item, showing the title,
 * description and date as given plus a grid of the item's PDF entries. The grid cells come from a
 * PDFDetailMarchePublicAdapter made for that page's item. Each page's root view is added to the
 * pager, returned as its key and removed again in destroyItem.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.MarchePublic;

import java.util.ArrayList;

public class DetailMarchePublicAdapter extends PagerAdapter {

	private final FragmentActivity context;
	ArrayList<MarchePublic> values;

	public DetailMarchePublicAdapter(FragmentActivity context,
			ArrayList<MarchePublic> values2) {
		this.context = context;
		this.values = values2;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(View parentView, int position) {

		MarchePublic newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; addView below makes the pager its parent, and the cast needs
		// the layout's root to be a RelativeLayout.
		RelativeLayout myImageViewLayout = (RelativeLayout) inflater.inflate(
				R.layout.adapter_detail_marche_public, null);

		TextView textView1 = (TextView) myImageViewLayout
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) myImageViewLayout
				.findViewById(R.id.description_actu_textView);
		TextView txt_date = (TextView) myImageViewLayout
				.findViewById(R.id.txt_date);

		textView1.setText(newsBO.getTitre());
		textView3.setText(newsBO.getDescription());
		txt_date.setText(newsBO.getDate());

		GridView gridView1 = (GridView) myImageViewLayout
				.findViewById(R.id.gridView1);

		// A new grid adapter is made each time a page is built, bound only to that page's item.
		PDFDetailMarchePublicAdapter adapter = new PDFDetailMarchePublicAdapter(
				context, newsBO);
		gridView1.setAdapter(adapter);

		((ViewPager) parentView).addView(myImageViewLayout, 0);

		return myImageViewLayout;
	}

	@Override
	public void destroyItem(View parentView, int position, Object object) {
		((ViewPager) parentView).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == ((View) obj);
	}

	public void setValues(ArrayList<MarchePublic> values2) {
		// This only swaps the list; the pager works from the new size once it is told the data
		// changed.
		this.values = values2;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null keeps no pager state across recreation, so pages are rebuilt from values.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
