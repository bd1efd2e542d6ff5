/*
 * Checks what a tap on a banner does for each of its five types, all driven through one
 * BannerAdapter on a Main screen. banner builds each Banner from a type, a target url and an image
 * named after the type. tap instantiates the page, clicks its image, then waits until this zone's
 * click records name that image. A video opens YoutubeVideoActivity with its id, an image opens a
 * closable dialog, sms starts SENDTO with the number and text from JSON, and url loads the page in
 * Pub_Open_Fragment. A store banner falls back to the Play page in a browser when no market app
 * resolves.
 */
package com.obbera.mtpro.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbera.mtpro.AppTestBase;
import com.obbera.mtpro.R;
import com.obbera.mtpro.activitys.Main;
import com.obbera.mtpro.beans.Banner;
import com.obbera.mtpro.fragments.BannersTest;
import com.obbera.mtpro.fragments.Pub_Open_Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BannerClickTypesTest extends AppTestBase {

	static final String FILES = "https://www.service.example/files/";
	/**
	 * A zone name unique to this instance, so the click records that tap counts belong to this
	 * test only.
	 */
	final String zone = "t" + System.nanoTime();
	ArrayList<Banner> banners;
	BannerAdapter adapter;
	ViewPager pager;

	@Test
	public void eachTypeActsAndReportsItsClick() {
		rubrique("Sante");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		banners = new ArrayList<>(Arrays.asList(banner("video", "mtproVideo01"),
				banner("image", FILES + "ad_full.png"), banner("sms", "{\"numero\":\"7777\",\"message\":\"MTPRO INFO\"}"),
				banner("url", FILES + "offre.html"), banner("store", "")));
		// The store banner takes its package from the device JSON under Android, not from its
		// empty url.
		banners.get(4).setAction_type_device("{\"Android\":\"com.obbera.mtpro\"}");
		adapter = new BannerAdapter(main, banners, zone);
		pager = new ViewPager(main);

		tap(0);
		Intent video = nextStarted();
		assertEquals("mtproVideo01", video.getStringExtra("youtubeId"));
		Robolectric.buildActivity(YoutubeVideoActivity.class, video).setup();
		shadowOf(Looper.getMainLooper()).idle();

		tap(1);
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image.isShowing());
		image.findViewById(R.id.close).performClick();
		assertFalse(image.isShowing());

		tap(2);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:7777", sms.getDataString());
		assertEquals("MTPRO INFO", sms.getStringExtra("sms_body"));

		tap(3);
		// The url page replaces Main's content frame; the first child of its view is the WebView
		// whose last loaded url is checked.
		Pub_Open_Fragment page = (Pub_Open_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(FILES + "offre.html", shadowOf((WebView) ((ViewGroup) page.getView()).getChildAt(0)).getLastLoadedUrl());

		// no market app: the Play page in a browser
		Application app = RuntimeEnvironment.getApplication();
		ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("http");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		// checkActivities makes a start with no matching activity fail, so the only route left for
		// the store banner is the http browser registered above.
		shadowOf(app).checkActivities(true);
		tap(4);
		// The package id comes from the Android entry of the device JSON set earlier.
		assertEquals("http://play.google.com/store/apps/details?id=com.obbera.mtpro", nextStarted().getDataString());
	}

	/** Taps the banner and waits for its click report: a new tap cancels a report not yet sent. */
	private void tap(int position) {
		((View) adapter.instantiateItem(pager, position)).findViewById(R.id.bannerimage).performClick();
		// Click records name the image file, which banner builds as banner_ plus the type plus
		// .png.
		String image = "banner_" + banners.get(position).getTypeUrl() + ".png";
		assertTrue(image, settle(() -> BannersTest.count("bannerClicks", zone, image) >= 1));
	}

	private static Banner banner(String type, String url) {
		Banner b = new Banner();
		b.setTypeUrl(type);
		b.setUrl(url);
		b.setBanniere(FILES + "banner_" + type + ".png");
		return b;
	}
}
