package com.obbera.mtpro.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obbera.mtpro.R;
import com.obbera.mtpro.common.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ShareAppTest extends MainScreens {

	@Test
	public void sharesBundledLinkThenTheServersOnceFetched() {
		// AsyncTasks (MenuFragment.Partagee among them) wait here until run
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			open("Juridique");
			assertEquals("https://www.service.example/files/mtpro.html", shareApp());
			// a link fetched on an earlier day, before MenuFragment.Partagee runs again
			Utils.saveTextFile("PARTAGE", "{\"header\":{\"status\":\"OK\"},\"response\":{\"Facebook\":{\"url\":\"ancien.html\"}}}", main);
			open("Juridique");
			assertEquals("https://www.service.example/ancien.html", shareApp());
			// an error answer stored instead: the bundled link is shared again
			Utils.saveTextFile("PARTAGE", "{\"header\":{\"status\":\"KO\"},\"response\":[]}", main);
			open("Juridique");
			assertEquals("https://www.service.example/files/mtpro.html", shareApp());
			new ArrayList<>(held).forEach(Runnable::run);
			open("Juridique");
			assertEquals("https://www.service.example/files/mtpro.html", shareApp());
		} finally {
			ShadowPausedAsyncTask.reset();
		}
	}

	private String shareApp() {
		return share(R.id.menu_item_six).getStringExtra(Intent.EXTRA_TEXT);
	}
}
