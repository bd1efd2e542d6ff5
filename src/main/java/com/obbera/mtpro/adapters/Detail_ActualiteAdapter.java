/*
 * Pages through Accueil news items in a ViewPager, one full page per item, in the shared
 * adapter_detail layout. A page shows the title, the description rendered from HTML with clickable
 * links, the date text as given and, if a detail image URL is set, that image loaded by Picasso.
 * Each page's root view is added to the pager, returned as its key and removed in destroyItem.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Accueil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Detail_ActualiteAdapter extends PagerAdapter {

	private final FragmentActivity context;
	ArrayList<Accueil> values;

	public Detail_ActualiteAdapter(FragmentActivity context,
			ArrayList<Accueil> values) {
		this.context = context;
		this.values = values;

	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object instantiateItem(View parentView, int position) {

		Accueil newsBO = values.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs adapter_detail's root to be a RelativeLayout, or a ClassCastException is
		// thrown when a page is built.
		RelativeLayout myImageViewLayout = (RelativeLayout) inflater.inflate(
				R.layout.adapter_detail, null);

		TextView textView1 = (TextView) myImageViewLayout
				.findViewById(R.id.titre_actu_textview);
		
		TextView textView3 = (TextView) myImageViewLayout
				.findViewById(R.id.description_actu_textView);
		
		// LinkMovementMethod makes links in the HTML description respond to taps; without it they
		// would show but do nothing.
		textView3.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		TextView txt_date = (TextView) myImageViewLayout
				.findViewById(R.id.txt_date);

		textView1.setText(newsBO.getTitle());
		textView3.setText(Html.fromHtml(newsBO.getDescription())); 
		txt_date.setText(newsBO.getDate());
		// Null and empty detail image URLs are skipped and the image view keeps the layout's
		// content; the else branch logs only the empty or null case.
		if (newsBO.getImageDetail() != null
				&& !newsBO.getImageDetail().equals("")) {

			Picasso.get().load(newsBO.getImageDetail()).into(
					(ImageView) myImageViewLayout
							.findViewById(R.id.news_imageView));


			Picasso.get().load(newsBO.getImageDetail()).into(
					(ImageView) myImageViewLayout
							.findViewById(R.id.news_imageView));

			

		} else {
			Log.v("newsBo.getImageDetail()", "vide");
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
		// A page matches only the root view that instantiateItem returned for it.
		return v == ((View) obj);
	}

	public void setValues(ArrayList<Accueil> values) {
		// This only swaps the list; the pager uses the new count after it is told the data
		// changed.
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
