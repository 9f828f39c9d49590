/*
 * Drives the real app in tests. servers() restarts StandInServer, launch() resolves and starts the
 * launcher activity, and next() follows each screen the current one opens. Every wait goes through
 * waitUntil, which idles the main looper over and over so replies posted from network threads
 * reach the UI, then polls a condition for up to 20 seconds. Screen queries such as texts, tap and
 * screenshot first lay the decor view out at 480 x 800, so the shown views have sizes before they
 * are read or drawn. settle() ends a test.
 */
package com.welvatro.gexin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Runs the app as Android does under Robolectric, against the stand-in servers: starts the launcher
 * activity named in the manifest, follows the screens it opens, and waits for the servers' replies.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Fresh stand-in servers for a test. */
	public static void servers() throws Exception {
		// Stop comes first, so a test never reuses servers that an earlier test started.
		StandInServer.stop();
		StandInServer.start();
	}

	/** Saves the credentials a former login leaves behind, so that the start logs in again. */
	public static void savedLogin(String username, String password) {
		// These are the same keys DuoLaUtilTest checks after logout, where the password is cleared
		// and the username kept.
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", username);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", password);
	}

	/** Lets the app's requests still under way finish, so that no reply reaches the next test. */
	public static void settle() {
		// There are two rounds because idling the looper after the first wait can deliver a reply
		// that starts another request, and the second round waits for that one too.
		for (int i = 0; i < 2; i++) {
			// A request counts as under way while any live thread's stack has a frame from a
			// nested class of XtomNetWorker.
			waitUntil("requests to finish", () -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith("xtom.frame.net.XtomNetWorker$"))));
			ShadowLooper.idleMainLooper();
		}
	}

	/** Starts the launcher activity, as tapping the app's icon does. */
	public static Activity launch() {
		// setPackage limits the query to this app, so a launcher activity from another installed
		// package can never match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		if (found.isEmpty())
			fail("no launcher activity in the manifest");
		// If several activities match, the first one the package manager returns is used.
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts the activity an intent names, through its whole start-up. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The class is loaded from the intent's component, so the intent must name an explicit
			// activity class.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume and makes its window
			// visible, as a real start does.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity has started another one, then starts that one. */
	public static Activity next(final Activity from) {
		final Intent[] started = new Intent[1];
		waitUntil("a screen started from " + from.getClass().getSimpleName(), new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				// getNextStartedActivity takes the intent off the queue it returns it from, so the
				// intent is kept in started[0] for use after the wait.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return start(started[0]);
	}

	/** Runs the main looper, with the replies the servers send, until the condition holds (20 s at most). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline uses the wall clock. With 20 ms sleeps that allows roughly a thousand
		// checks before the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling runs everything queued on the main looper, including callbacks that network
			// threads posted, before the condition is read.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// fail throws AssertionError, so a timed-out wait never returns normally.
		fail("timed out waiting for " + what);
	}

	/** Waits until the activity's screen shows the text. */
	public static void waitForText(final Activity activity, final String text) {
		waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return texts(activity).contains(text);
			}
		});
	}

	/** Lays the screen out at 480 x 800 and returns the texts of its shown text views. */
	public static List<String> texts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Laying out first means the visibility and text read below match a drawn screen.
		layout(root);
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		layout(root);
		// The bitmap matches the 480 x 800 layout, so the whole screen fits in one image.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Missing parent folders are created, so the file can go to a folder that does not exist
		// yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Finds the view with the id on the activity's screen. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity activity, int id) {
		View v = activity.findViewById(id);
		// A missing id fails with the activity's name in the message, instead of a
		// NullPointerException at the caller.
		assertNotNull("no view " + id + " on " + activity.getClass().getSimpleName(), v);
		return (T) v;
	}

	/** Types the text into the activity's edit field with the id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	/** Waits for a shown message dialog (not a progress one) with the message. */
	public static void waitForDialog(final String message) {
		waitUntil("dialog \"" + message + "\"", () -> {
			// ProgressDialog is itself an AlertDialog, so it is excluded by name. Only dialogs
			// still showing count, and the message is compared as a string so a styled message
			// still matches its text.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					return true;
			return false;
		});
	}

	/** Waits for the latest toast to say the text. */
	public static void waitForToast(final String text) {
		// Only the latest toast is compared, so a matching toast followed by another one is not
		// found.
		waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lays the view out at 480 x 800. */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view ends the walk for its whole subtree, so text under it is never
		// reported, even from children that are visible themselves.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty and null texts are skipped, so blank labels do not appear in the list.
			if (t != null && t.length() > 0)
				out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** Taps the shown text: clicks the view holding it as {@link #click(View)} does. */
	public static void tap(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		layout(root);
		View v = find(root, text);
		assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), v);
		click(v);
	}

	/** Clicks the view, or the nearest parent with a click listener; a check box or radio button takes the click itself. */
	public static void click(View v) {
		// Walks up until a view has a click listener, is a CompoundButton, or has a parent that is
		// not a View (the top of the tree), and clicks that view. A CompoundButton toggles itself
		// on performClick.
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}

	/** The first shown text view under the view (itself included) whose text is exactly the text, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The whole text must match exactly; a partial match is not a hit.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())))
			return v;
		// The search is depth-first in child order, so the earliest match in that order wins when
		// a text appears twice.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

}
