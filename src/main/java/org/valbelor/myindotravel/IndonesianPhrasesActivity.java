/*
 * Builds the phrase list screen by reading every row of the ind_phrases table through
 * DatabaseHelper and adding one inflated view per row to a vertical container, in the order the
 * cursor returns them. A row whose urut column is 0 is shown as a section heading with only its
 * English text, and every other row shows the English phrase beside its Indonesian one.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.valbelor.myindotravel.database.DatabaseHelper;

public class IndonesianPhrasesActivity extends Activity {

	/**
	 * Table and column names used to read the rows; the three column constants must match the
	 * database schema, since getColumnIndex returns -1 for a name it cannot find.
	 */
	private static String IND_PHRASES_TABLE = "ind_phrases";
	static String EN_PHRASE_COL = "eng_phrase";
	static String IN_PHRASE_COL = "ind_phrase";
	static String URUT_COL = "urut";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indonesian_phrases);
		
		buildData();
		
	}

	private void buildData() {
		
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		// Passing null for every argument selects all columns and all rows with no filter or
		// explicit ordering.
		Cursor c = dh.getDB().query(IND_PHRASES_TABLE, null, null, null, null, null, null);
		LinearLayout phrase_container = (LinearLayout) findViewById(R.id.ind_phrase_layout_container);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		// On an empty table moveToFirst returns false, so no views are added, but the cursor is
		// still closed below.
		if (c.moveToFirst()) {
			do {
				LinearLayout view;
				String eng_phrase = c.getString(c.getColumnIndex(EN_PHRASE_COL));
				String ind_phrase = c.getString(c.getColumnIndex(IN_PHRASE_COL));
				int urut =c.getInt(c.getColumnIndex(URUT_COL));
				Log.d("MyIndoTravel", "urut:"+urut);
				// urut == 0 marks a section title row
				if(urut == 0){
					view = (LinearLayout) inflater.inflate(R.layout.ind_phrase_title_adapter, null);
					TextView tv = (TextView) view.findViewById(R.id.ind_phrase_title);
					tv.setText(eng_phrase);
					
				}else{
					view = (LinearLayout) inflater.inflate(R.layout.ind_phrases_adapter, null);
					TextView tv1 = (TextView) view.findViewById(R.id.ind_phrase_en);
					TextView tv2 = (TextView) view.findViewById(R.id.ind_phrase_in);
					tv1.setText(eng_phrase);
					tv2.setText(ind_phrase);
				}
				phrase_container.addView(view);
			} while (c.moveToNext());
		}
		c.close();
	}

}
