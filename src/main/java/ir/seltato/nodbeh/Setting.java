/*
 * Lets the user pick a font, text size and a screen flag, previewed live on txt_test. onCreate
 * loads the saved values from the "sett" preferences into the fields, and the button, image and
 * spinner listeners then change those fields. Nothing is written until the save button stores
 * every field and closes the screen.
 */
package ir.seltato.nodbeh;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Setting extends Activity {
	Typeface my_font;
	TextView txt_test;
	String font;
	int size;
	boolean rushan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		final ImageView img_nur = findViewById(R.id.sett_nur);
		ImageView img_mosbat = findViewById(R.id.sett_mosbat);
		ImageView img_manfi = findViewById(R.id.sett_manfi);
		Spinner sp_font = findViewById(R.id.sett_font);
		txt_test = findViewById(R.id.sett_test);
		sp_font.setOnItemSelectedListener(new cOnItemSelectedListener());

		final SharedPreferences shp = getSharedPreferences("sett", Context.MODE_PRIVATE);
		size = shp.getInt("size", 20);
		rushan = shp.getBoolean("rushan", true);
		// The key "font?" must match the key written on save, or a saved font is never read back.
		font = shp.getString("font?", "Bnazanin");
		my_font = Typeface.createFromAsset(this.getAssets(), font + ".ttf");
		// These positions must follow the spinner's item order, because the listener reads the
		// item text back as the font name.
		if (font.equals("Bnazanin"))
			sp_font.setSelection(1);
		else if (font.equals("Byekan"))
			sp_font.setSelection(0);
		else if (font.equals("Bziba"))
			sp_font.setSelection(2);
		else if (font.equals("BTitrBd"))
			sp_font.setSelection(3);
		else if (font.equals("Bkodak"))
			sp_font.setSelection(4);
		else if (font.equals("mev"))
			sp_font.setSelection(5);
		else if (font.equals("mit"))
			sp_font.setSelection(6);

		Button save = findViewById(R.id.btnsave);
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// commit() writes synchronously before finish(); leaving any other way discards
				// the changes. "fontsize" comes from getTextSize(), which is in pixels, not the sp
				// value kept in "size".
				SharedPreferences.Editor shpE = shp.edit();
				shpE.putInt("size", size);
				shpE.putString("font?", font);
				shpE.putBoolean("rushan", rushan);
				shpE.putFloat("fontsize", txt_test.getTextSize());
				shpE.putString("text", txt_test.getText().toString());
				shpE.commit();
				finish();
			}
		});

		// The int overload of setTextSize treats size as sp.
		txt_test.setTextSize(size);
		txt_test.setTypeface(my_font);

		if (!rushan)
			img_nur.setImageResource(R.drawable.sett_nuroff);

		img_mosbat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				size++;
				txt_test.setTextSize(size);
			}
		});

		img_manfi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps size at least 1, so at 1 a click leaves it at 1.
				if (size > 1)
					size--;
				txt_test.setTextSize(size);
			}
		});

		img_nur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips rushan and swaps the icon; only the save button persists it.
				if (rushan) {
					rushan = false;
					img_nur.setImageResource(R.drawable.sett_nuroff);
					Toast.makeText(getBaseContext(), "نور صفحه بعد از مدتی خاموش می شود", Toast.LENGTH_SHORT).show();
				} else {
					rushan = true;
					img_nur.setImageResource(R.drawable.sett_nuron);
					Toast.makeText(getBaseContext(), "نور صفحه روشن می ماند", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public class cOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// The item text plus ".ttf" must name an asset file, or createFromAsset throws.
			font = parent.getItemAtPosition(position).toString();
			my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
			txt_test.setTypeface(my_font);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
