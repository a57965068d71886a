/*
 * Runs a destination search from a search intent and lists the matches. buildSearch turns the
 * query into a LIKE clause over name and address, DestinationModel returns a cursor, and a
 * SimpleCursorAdapter subclass binds each row by hand. Tapping a row opens
 * DestinationDetailsActivity with that row's id and coordinates, and the cursor is closed in
 * onDestroy.
 */
package org.valbelor.myindotravel;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.valbelor.myindotravel.model.DestinationModel;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class DestinationSearchActivity extends ListActivity {

	DestinationSearchAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_event_list);
		((TextView)findViewById(R.id.menu_bar)).setText("Search Result");
		Intent intent = getIntent();
		// Any other intent action leaves the list without an adapter.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())){
			String query = intent.getStringExtra(SearchManager.QUERY);
			Log.d("MyIndoTravel", "query: "+query);
			buildSearch(query);
		}
	}
	private void buildSearch(String query) {
		// escape single quotes so the query stays inside the SQL string literal
		String safeQuery = (query == null) ? null : query.replace("'", "''");
		// Doubled quotes keep the pattern one literal, so the query o'hara gives name LIKE
		// '%o''hara%' OR address LIKE '%o''hara%'. A null query becomes the text null inside the
		// pattern.
		String where = DestinationModel.NAME_COL+" LIKE '%"+safeQuery+"%' OR "+DestinationModel.ADDRESS_COL+" LIKE '%"+safeQuery+"%' ";
		Cursor c = DestinationModel.getInstance(this).searchDestination(where, null, null, 20);
		adapter = new DestinationSearchAdapter(DestinationSearchActivity.this, c);
		
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only after a search has run, so this check skips closing when no
		// cursor was opened.
		if (adapter != null)
			adapter.getCursor().close();
	}
	
	private class DestinationSearchAdapter extends SimpleCursorAdapter {

		public DestinationSearchAdapter(Context context, Cursor cur) {
			// The from and to arrays are empty because getView binds every field itself.
			super(context, R.layout.destination_list_adapter, cur, new String[]{}, new int[]{});
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			DestinationSearchContainer holder;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			if (vi == null) {
				vi = getLayoutInflater().inflate(
						R.layout.destination_list_adapter, parent, false);
				holder = new DestinationSearchContainer();
				holder.imgView = (ImageView) vi.findViewById(R.id.dst_img_adapter);
				holder.name = (TextView) vi
						.findViewById(R.id.dst_txt_place_name);
				holder.address = (TextView) vi
						.findViewById(R.id.dst_txt_street_name);
				holder.distance = (TextView) vi
						.findViewById(R.id.dst_txt_distance);
				vi.setTag(holder);
			} else {

				holder = (DestinationSearchContainer) vi.getTag();
			}

			Cursor item = (Cursor) this.getItem(position);

			// Every row gets the same destinations icon; no per-item image is loaded.
			holder.imgView.setImageResource(R.drawable.but_main_destinations);
			holder.name.setText(item.getString(item
					.getColumnIndex(DestinationModel.NAME_COL)));
			holder.address.setText(item.getString(item
					.getColumnIndex(DestinationModel.ADDRESS_COL)));

			double lat = item.getDouble(item
					.getColumnIndex(DestinationModel.LATITUDE_COL));
			double longitude = item.getDouble(item
					.getColumnIndex(DestinationModel.LONGITUDE_COL));

			LocationSingleton location = LocationSingleton
					.getInstance(DestinationSearchActivity.this);

			if (location.myLocation != null) {
				double meter = LocationHelper.gps2m((float) location.myLocation
						.getLatitude(), (float) location.myLocation
						.getLongitude(), (float) lat, (float) longitude);
				holder.distance.setText(LocationHelper.distanceToString(meter));
			} else {
				holder.distance.setText("0km");
			}

			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is looked up again by position at click time, because the shared
					// cursor will have moved while later views were bound; position is final so
					// that this listener can capture it.
					Cursor item = (Cursor) adapter.getItem(position);

					String _id = item.getString(item
							.getColumnIndex(DestinationModel.ID_COL));
					double _lat = item.getDouble(item
							.getColumnIndex(DestinationModel.LATITUDE_COL));
					double _long = item.getDouble(item
							.getColumnIndex(DestinationModel.LONGITUDE_COL));
					Intent i = new Intent(DestinationSearchActivity.this,
							DestinationDetailsActivity.class);
					Bundle b = new Bundle();
					b.putString("_id", _id);
					b.putDouble("_lat", _lat);
					b.putDouble("_long", _long);
					i.putExtras(b);
					startActivity(i);
				}
			});

			return vi;
		}

	}
	
	/**
	 * Holds one row's views so a recycled row can be rebound without searching its view hierarchy
	 * again.
	 */
	static class DestinationSearchContainer {
		public ImageView imgView;
		public TextView name;
		public TextView address;
		public TextView distance;
	}
}
