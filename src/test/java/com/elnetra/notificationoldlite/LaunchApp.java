/*
 * Starts the app the way a launcher does, by resolving its MAIN/LAUNCHER activity and building it
 * under Robolectric with native graphics. It then writes the title and preference tree to standard
 * output and draws the window into a PNG.
 */
package com.elnetra.notificationoldlite;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the activity that the manifest's MAIN/LAUNCHER filter names, prints the
 * screen's title and each preference, and saves the screen as target/launch.png.
 * Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception
	{
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Returns null when the manifest declares no launcher activity, which fails the assert
		// with that message.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		System.out.println("Screen: " + activity.getTitle());
		if (activity instanceof PreferenceActivity)
			print(((PreferenceActivity) activity).getPreferenceScreen(), "");

		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 so its drawing fills a
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory the tests run in.
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	static void print(PreferenceGroup group, String indent)
	{
		// Recurses into nested groups two spaces deeper; a null summary prints as empty.
		for (int i = 0; i < group.getPreferenceCount(); i++)
		{
			Preference p = group.getPreference(i);
			System.out.println(indent + p.getTitle() + " | " + (p.getSummary() == null ? "" : p.getSummary()) + " | " + (p.isEnabled() ? "enabled" : "disabled"));
			if (p instanceof PreferenceGroup)
				print((PreferenceGroup) p, indent + "  ");
		}
	}
}
