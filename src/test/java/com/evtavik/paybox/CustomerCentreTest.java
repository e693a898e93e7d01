/*
 * Robolectric tests of the customer-centre screen, the how-to-use page, the notice, terms and
 * privacy pages, and the barcode screen, each run against the stub PayBox server after the line
 * has joined. A test opens a screen, waits for the server-fed text, and acts as a user would:
 * clicking rows, typing, attaching a picture. It then checks the intents started, the dialogs and
 * toasts shown, and the inquiries the stub recorded. The nested Gallery provider stands in for the
 * media store, so the picture picker can hand back a content Uri whose DATA column is a real file
 * path.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import paybox.stub.PayBoxServer;

public class CustomerCentreTest extends PayBoxTestBase {

	@Test
	public void customerCentreShowsItsNumberPlacesTheCallAndOpensFacebook() {
		CellCenterActivity cc = openCustomerCentre();
		// The centre number is filled in from the server, which is why openCustomerCentre waits
		// for this field to be non-empty before any test reads it.
		assertEquals("15990100", text(cc, R.id.txtCcTelno));
		assertEquals("010-1234-5678", text(cc, R.id.edtTelnum));

		cc.findViewById(R.id.loCall).performClick();
		// Taking the started intent right after each click ties it to that click; the call intent
		// has to be taken before the community link is clicked.
		Intent call = nextStarted(cc);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:15990100", call.getDataString());

		cc.findViewById(R.id.txtFb).performClick();
		Intent fb = nextStarted(cc);
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertEquals("https://www.paybox.example/community", fb.getDataString());
	}

	@Test
	public void inquiryWithAPictureReachesTheServer() throws Exception {
		File photo = photo("receipt.jpg");
		// An 8x8 RGB image with one red pixel at (3,3), written as a JPEG, so the file holds real
		// image bytes for the picker and the upload.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xFF0000);
		ImageIO.write(img, "jpg", photo);
		CellCenterActivity cc = openCustomerCentre();

		pick(cc, photo);
		assertEquals("receipt.jpg", text(cc, R.id.txtFileName));
		((EditText) cc.findViewById(R.id.edtEmail)).setText("kim@mail.example");
		((EditText) cc.findViewById(R.id.edtContent)).setText("My recharge did not arrive");
		cc.findViewById(R.id.loChk).performClick();

		waitUntil(() -> dialogMessage() != null);
		assertEquals(str(R.string.puCCSuccess), dialogMessage());
		// The first inquiry the stub server recorded; the test above sends only one.
		PayBoxServer.Inquiry q = server.inquiries().get(0);
		assertEquals(TELNUM, q.fields.get("telnum"));
		// The control number the server gave at join time must travel with the inquiry, read back
		// from the same preferences the app writes.
		assertEquals(new PreferencesLib(app).getControlNo(), q.fields.get("control_no"));
		assertEquals(TELNUM, q.fields.get("callback_num"));
		assertEquals("kim@mail.example", q.fields.get("callback_email"));
		assertEquals("My recharge did not arrive", q.fields.get("cscText"));
		assertEquals("receipt.jpg", q.fileName);
		// A byte-for-byte match with the file on disk, so the app must upload the picked file's
		// bytes without re-encoding them.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), q.file);
	}

	@Test
	public void pictureOver30MbIsRefused() throws Exception {
		File big = photo("big.jpg");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// 30 * 1024 * 1024 + 1 = 31,457,281 bytes, one byte over the 30 MB limit; a sparse
			// file of that length is enough because only its size is checked.
			f.setLength(30L * 1024 * 1024 + 1);
		}
		CellCenterActivity cc = openCustomerCentre();

		pick(cc, big);
		// The refusal joins the two message halves around the number 30; the attachment name stays
		// empty because the file was not taken.
		assertEquals(str(R.string.puErrMaxSize1) + 30 + str(R.string.puErrMaxSize2), dialogMessage());
		assertEquals("", text(cc, R.id.txtFileName));
	}

	@Test
	public void inquiryInputMistakesAreToldAndNothingIsSent() {
		CellCenterActivity cc = openCustomerCentre();
		EditText tel = cc.findViewById(R.id.edtTelnum);
		EditText email = cc.findViewById(R.id.edtEmail);
		EditText content = cc.findViewById(R.id.edtContent);

		tel.setText("");
		email.setText("kim@mail.example");
		content.setText("Hello");
		cc.findViewById(R.id.loChk).performClick();
		assertEquals(str(R.string.tstErrTel), lastToast());

		tel.setText("010-9876-5432");
		// An address without "@" must be rejected even when every other field is valid.
		email.setText("kim.mail.example");
		cc.findViewById(R.id.loChk).performClick();
		assertEquals(str(R.string.tstErrEmail), lastToast());

		email.setText("kim@mail.example");
		content.setText("");
		cc.findViewById(R.id.loChk).performClick();
		assertEquals(str(R.string.tstErrContent), lastToast());

		// None of the three refused attempts may reach the server.
		assertTrue(server.inquiries().isEmpty());
	}

	@Test
	public void howToUseLoadsTheVideoPage() {
		join();
		UseWayActivity use = launch(UseWayActivity.class).get();
		WebView web = use.findViewById(R.id.w_use_way);
		// The page load is awaited rather than asserted at once, because the URL is set only after
		// the screen has started.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://www.paybox.example/video/howto.html", shadowOf(web).getLastLoadedUrl());
		// The WebView has to carry the app's own ChromeClient, not the default one, for the video
		// page.
		assertTrue(shadowOf(web).getWebChromeClient() instanceof ChromeClient);
	}

	@Test
	public void repliesAfterLeavingAreDropped() throws Exception {
		// First case: an inquiry whose upload is still running when the screen is destroyed.
		join();
		ActivityController<CellCenterActivity> screen = launch(CellCenterActivity.class);
		CellCenterActivity cc = screen.get();
		waitUntil(() -> !text(cc, R.id.txtCcTelno).isEmpty());
		type(cc, R.id.edtEmail, "kim@mail.example");
		type(cc, R.id.edtContent, "My recharge did not arrive");
		cc.findViewById(R.id.loChk).performClick();
		screen.pause().stop().destroy();       // the user leaves before the upload's reply
		// The upload itself still arrives; only its reply comes after the screen is gone.
		waitUntil(() -> !server.inquiries().isEmpty());
		// Waits until no thread is running code of a CellCenterActivity inner class, so the
		// background upload and its reply handling have fully ended before the second case starts.
		waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(CellCenterActivity.class.getName() + "$")));

		// the number and page requests sent at start fail; the user has left before their replies
		ServerSocket line = holdLine();
		// The line is closed only after both screens have been torn down, so their start-up
		// requests are still open when the user leaves.
		launch(CellCenterActivity.class).pause().stop().destroy();
		launch(UseWayActivity.class).pause().stop().destroy();
		line.close();
		// The test makes no assertion after this and only has to run through the late replies to
		// the end.
		waitForReplies();
	}

	@Test
	public void howToUsePageResumesWhenTheUserComesBack() {
		join();
		ActivityController<UseWayActivity> screen = launch(UseWayActivity.class);
		WebView web = screen.get().findViewById(R.id.w_use_way);
		// Pausing and resuming the activity must be passed on to its WebView, which the shadow
		// records.
		screen.pause().stop();
		assertTrue(shadowOf(web).wasOnPauseCalled());
		screen.restart().start().resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
	}

	@Test
	public void noticeTermsAndPrivacyLoadTheirPagesAndClose() {
		// Each page is opened twice, once closed with the Home button and once with Back, and the
		// URL is checked on both launches.
		page(NotiActivity.class, R.id.w_noti, "https://app.notice-host.example:30609/service/doc/page_notice.html");
		page(TermsActivity.class, R.id.w_terms, "https://app.paybox.example:30609/doc/page_access_terms.html");
		page(ProtectActivity.class, R.id.w_protect, "https://app.paysite.example:30609/service/doc/page_personal_data.html");
	}

	@Test
	public void barcodeScreenDrawsItsTwoSamples() {
		BarcodeActivity bc = launch(BarcodeActivity.class).get();
		// The two sample values printed under the barcodes are fixed in the screen, not fetched.
		assertEquals("123456", text(bc, R.id.txtBar1));
		assertEquals("2100037686536100", text(bc, R.id.txtBar2));
		for (int id : new int[] {R.id.imgBar1, R.id.imgBar2}) {
			Bitmap bar = ((BitmapDrawable) ((ImageView) bc.findViewById(id)).getDrawable()).getBitmap();
			// Both barcodes are drawn 840 pixels wide; hasBlackAndWhite then checks that real bars
			// were drawn, not a blank or one-colour bitmap.
			assertEquals(840, bar.getWidth());
			assertTrue(hasBlackAndWhite(bar));
		}
	}

	/**
	 * Joins the line, opens the customer centre and returns it only once the server has filled in
	 * the centre number, so callers can read every field and click at once.
	 */
	private CellCenterActivity openCustomerCentre() {
		join();
		CellCenterActivity cc = launch(CellCenterActivity.class).get();
		waitUntil(() -> !text(cc, R.id.txtCcTelno).isEmpty());
		return cc;
	}

	/** A file in the device's camera folder. */
	private static File photo(String name) {
		// mkdirs makes the camera folder if needed; its result is not checked, and the returned
		// File is not created here.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		return new File(dir, name);
	}

	/** The user taps "attach" and picks the file in the gallery. */
	private static void pick(Activity a, File file) {
		// The attach row must start the gallery for a result; the test then plays the gallery's
		// part by answering RESULT_OK with the Uri that Gallery.add returns.
		a.findViewById(R.id.loAdd).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Gallery.add(file)));
	}

	/**
	 * For each closing button a fresh screen is launched, because the first click finishes the
	 * screen it was made on.
	 */
	private <T extends Activity> void page(Class<T> cls, int webId, String url) {
		for (int button : new int[] {R.id.btnHome, R.id.btnBack}) {
			T a = launch(cls).get();
			assertEquals(url, shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl());
			a.findViewById(button).performClick();
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * Scans only the middle row of pixels (y = height / 2), where a barcode's bars cross. Only
	 * exact opaque black 0xFF000000 and opaque white 0xFFFFFFFF count, so grey anti-aliased pixels
	 * count as neither. Returns true only when both colours occur.
	 */
	private static boolean hasBlackAndWhite(Bitmap b) {
		boolean black = false, white = false;
		for (int x = 0; x < b.getWidth(); x++) {
			int p = b.getPixel(x, b.getHeight() / 2);
			black |= p == 0xFF000000;
			white |= p == 0xFFFFFFFF;
		}
		return black && white;
	}

	/** The device's media store: the images a user can pick, answering the DATA column with the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path that query hands back as the DATA column; it stays null until add sets it.
		 */
		private String path;

		/** Puts the file in the gallery; returns the content Uri the picker hands back. */
		static Uri add(File file) {
			// setupContentProvider makes and registers a provider under the media-store authority,
			// and the path is set on that instance; each call replaces the earlier one.
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY).path = file.getAbsolutePath();
			// The id is always 1; query answers any Uri, so the id only has to parse.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets one row built from the Uri's own id and the stored path, whatever
			// the projection or selection. For example, …/images/media/1 gives the row (1, path).
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {ContentUris.parseId(uri), path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as a JPEG, which matches the pictures the tests use.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The picker flow only reads, so insert, delete and update do nothing and report no
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
