/*
 * Finds the activity this package declares for MAIN with the LAUNCHER category and builds it
 * through setup, as a device would. It then pumps background and UI work until a dialog shows up
 * or the harness's limit passes. Finally it prints the content view tree and, when a dialog
 * appeared, that dialog's tree with whether it is still showing.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not a test: launches the manifest's launcher activity as the host would and
 * prints what its screen then holds. Run with: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(getClass().getPackage().getName());
		// get(0) takes the first match and throws when the manifest declares no launcher activity.
		String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
		// waitUntil gives up silently, so a run with no dialog still prints the main screen.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		StringBuilder screen = new StringBuilder("\n=== " + launcher + ": " + activity.getTitle() + " ===\n");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "", screen);
		Dialog interstitial = ShadowDialog.getLatestDialog();
		if (interstitial != null) {
			screen.append("=== interstitial (").append(interstitial.isShowing() ? "showing" : "closed").append(") ===\n");
			print(interstitial.getWindow().getDecorView(), "", screen);
		}
		System.out.println(screen);
	}

	/**
	 * Walks the tree depth-first, indenting two more spaces per level; each line holds the class
	 * name and the laid-out size, and a WebView also shows the data last passed to
	 * loadDataWithBaseURL.
	 */
	private static void print(View view, String indent, StringBuilder out) {
		out.append(indent).append(view.getClass().getName()).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight());
		if (view instanceof WebView) {
			out.append(" showing: ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		}
		out.append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
		}
	}
}
