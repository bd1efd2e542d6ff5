/*
 * Pages through IndecateurM items in a ViewPager using the shared adapter_detail layout, with the
 * title, description and date as given, and the item's image loaded by Picasso when its URL is
 * set. Each page's root view is added to the pager, returned as the page key that isViewFromObject
 * compares, and removed by destroyItem.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.IndecateurM;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Detail_IndecateurAdapter extends PagerAdapter {

	private final FragmentActivity context;
	ArrayList<IndecateurM> values;

	public Detail_IndecateurAdapter(FragmentActivity context,
			ArrayList<IndecateurM> values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(View parentView, int position) {

		IndecateurM newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout myImageViewLayout = (RelativeLayout) inflater.inflate(
				R.layout.adapter_detail, null);

		TextView textView1 = (TextView) myImageViewLayout
				.findViewById(R.id.titre_actu_textview);
		TextView textView3 = (TextView) myImageViewLayout
				.findViewById(R.id.description_actu_textView);
		TextView txt_date = (TextView) myImageViewLayout
				.findViewById(R.id.txt_date);
		ImageView imageView = (ImageView) myImageViewLayout
				.findViewById(R.id.news_imageView);

		textView1.setText(newsBO.getTitle());
		textView3.setText(newsBO.getDescription());
		txt_date.setText(newsBO.getDate());
		// With a null or empty URL no request is made, and the image view keeps what the layout
		// sets.
		if (newsBO.getImage() != null && !newsBO.getImage().equals("")) {
			Picasso.get().load(newsBO.getImage()).into(imageView);

		}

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

	public void setValues(ArrayList<IndecateurM> values) {
		// This only swaps the list; the pager learns the new size the next time it is told of a
		// change.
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
		// No state is saved, so nothing reaches restoreState and pages are rebuilt from values.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
