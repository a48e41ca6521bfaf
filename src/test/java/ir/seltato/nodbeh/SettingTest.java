/*
 * Robolectric tests drive the Setting activity through the app's launcher intent. They check its
 * preview text, font spinner, light toggle and save button against the "sett" shared preferences.
 * Each test opens the activity with start(), which runs the lifecycle and drains the main looper,
 * then reads views through the small helper methods. The keys size, font?, rushan, fontsize and
 * text are the state shared between the activity and these assertions, and each test begins with
 * those preferences empty.
 */
package ir.seltato.nodbeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** Starts the activity that the manifest's launcher entry names, as Android would. */
	private ActivityController<? extends Activity> start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch component supplies the class name, and asSubclass fails the test with a
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, resume and visible; idling the looper
		// afterwards runs posted work so the first assertions see the settled screen.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	private Setting open() throws Exception {
		// The cast fails if the launcher names another activity; launcherStartsSetting checks that
		// case explicitly.
		return (Setting) start().get();
	}

	private SharedPreferences sett() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sett", Context.MODE_PRIVATE);
	}

	private static String fontOf(Setting s) {
		TextView test = s.findViewById(R.id.sett_test);
		// The shadow typeface keeps the family name it was created from, which is the asset file
		// name, so assertions compare against names such as "mev.ttf".
		return shadowOf(test.getTypeface()).getFontDescription().getFamilyName();
	}

	private static int imageOf(Setting s) {
		// The shadow drawable keeps the resource id it was loaded from, which lets assertions
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) s.findViewById(R.id.sett_nur)).getDrawable()).getCreatedFromResId();
	}

	private static float sizeOf(Setting s) {
		return ((TextView) s.findViewById(R.id.sett_test)).getTextSize();
	}

	/**
	 * A delta of 0 requires the text size to match exactly.
	 */
	private void assertOpensWith(float size, String font, int position, int image) throws Exception {
		Setting s = open();
		assertEquals(size, sizeOf(s), 0f);
		assertEquals(font, fontOf(s));
		assertEquals(position, ((Spinner) s.findViewById(R.id.sett_font)).getSelectedItemPosition());
		assertEquals(image, imageOf(s));
	}

	@Test
	public void launcherStartsSetting() throws Exception {
		Activity shown = start().get();
		assertEquals(Setting.class, shown.getClass());
		assertTrue(shown.findViewById(R.id.sett_test).isShown());
	}

	@Test
	public void openShowsDefaults() throws Exception {
		// With no stored preferences, the expected defaults are size 20, Bnazanin at spinner
		// position 1, and the light-on image.
		assertOpensWith(20f, "Bnazanin.ttf", 1, R.drawable.sett_nuron);
	}

	@Test
	public void openShowsStoredChoices() throws Exception {
		// commit() writes synchronously, so the values exist before the activity reads them; the
		// font is stored without an extension and is expected to load as BTitrBd.ttf at position
		// 3.
		sett().edit().putInt("size", 25).putString("font?", "BTitrBd").putBoolean("rushan", false).commit();
		assertOpensWith(25f, "BTitrBd.ttf", 3, R.drawable.sett_nuroff);
	}

	@Test
	public void pickingAFontAppliesIt() throws Exception {
		Setting s = open();
		((Spinner) s.findViewById(R.id.sett_font)).setSelection(5);
		// The spinner delivers its selection callback through a post, so the font only changes
		// after the looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals("mev.ttf", fontOf(s));
	}

	@Test
	public void plusAndMinusChangeTheSize() throws Exception {
		Setting s = open();
		s.findViewById(R.id.sett_mosbat).performClick();
		assertEquals(21f, sizeOf(s), 0f);
		s.findViewById(R.id.sett_manfi).performClick();
		s.findViewById(R.id.sett_manfi).performClick();
		assertEquals(19f, sizeOf(s), 0f);
		// From 19, these 25 decrements would reach -6, but the size is expected to stop at 1.
		for (int i = 0; i < 25; i++)
			s.findViewById(R.id.sett_manfi).performClick();
		assertEquals(1f, sizeOf(s), 0f);
	}

	@Test
	public void lightTogglesOffAndOn() throws Exception {
		Setting s = open();
		s.findViewById(R.id.sett_nur).performClick();
		assertEquals(R.drawable.sett_nuroff, imageOf(s));
		// Each toggle shows a toast, and the latest toast's text identifies the state the toggle
		// switched to.
		assertEquals("نور صفحه بعد از مدتی خاموش می شود", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.sett_nur).performClick();
		assertEquals(R.drawable.sett_nuron, imageOf(s));
		assertEquals("نور صفحه روشن می ماند", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveStoresChoicesAndCloses() throws Exception {
		Setting s = open();
		((Spinner) s.findViewById(R.id.sett_font)).setSelection(0);
		ShadowLooper.idleMainLooper();
		s.findViewById(R.id.sett_mosbat).performClick();
		s.findViewById(R.id.sett_nur).performClick();
		s.findViewById(R.id.btnsave).performClick();
		assertTrue(s.isFinishing());
		SharedPreferences p = sett();
		// Size is 20 plus one click, giving 21, stored both as int "size" and float "fontsize";
		// position 0 stores "Byekan", and one toggle from on stores rushan false.
		assertEquals(21, p.getInt("size", 0));
		assertEquals("Byekan", p.getString("font?", null));
		assertFalse(p.getBoolean("rushan", true));
		assertEquals(21f, p.getFloat("fontsize", 0f), 0f);
		assertEquals(s.getString(R.string.hello_world), p.getString("text", null));
	}

	@Test
	public void leavingWithoutSaveStoresNothing() throws Exception {
		ActivityController<? extends Activity> controller = start();
		controller.get().findViewById(R.id.sett_mosbat).performClick();
		controller.get().findViewById(R.id.sett_nur).performClick();
		// Tearing the activity down without pressing btnsave must leave the preferences empty, so
		// changes persist only through save.
		controller.pause().stop().destroy();
		assertTrue(sett().getAll().isEmpty());
	}
}
