package com.evtavik.paybox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the launcher screen as a device
 * would, follows the app's own screens until one waits for the user, prints its text and writes a
 * picture of it. With -Dstart.agree=true it then makes a new user's choices (the first language,
 * agree to the terms) and follows the app on to the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends PayBoxTestBase {

	private int shot = 0;

	@Test
	public void start() throws Exception {
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		LangListActivity lang = follow(nextStarted(splash), LangListActivity.class);
		show(lang);
		if (!Boolean.getBoolean("start.agree")) {
			return;
		}
		lang.findViewById(R.id.btnChoose).performClick();
		TermsAgreeActivity terms = follow(nextStarted(lang), TermsAgreeActivity.class);
		show(terms);
		terms.findViewById(R.id.loAgree).performClick();
		waitUntil(() -> terms.isFinishing());
		followNext(OneboxActivity.class);
		OneboxHomeActivity homeScreen = followNext(OneboxHomeActivity.class);
		waitUntil(() -> !text(homeScreen, R.id.txtItnc).isEmpty());
		show(homeScreen);
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("==== " + a.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + (++shot) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("==== picture: " + png.getPath());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
