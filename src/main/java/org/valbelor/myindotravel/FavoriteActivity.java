/*
 * Lists the saved favourites from FavoriteModel and opens the matching detail screen when one is
 * tapped. The list is bound to a cursor this activity owns: it is fetched in onCreate, replaced
 * after each delete and closed in onDestroy. Each row reads its type, stored id, title and
 * coordinates from the cursor. Destination rows split an address out of the title and show their
 * distance from the current location. The delete button asks for confirmation before removing the
 * row and rebuilding the list.
 */
package org.valbelor.myindotravel;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.util.location.LocationHelper;
import org.valbelor.myindotravel.util.location.LocationSingleton;

public class FavoriteActivity
	extends ListActivity
{
	/**
	 * Same value as the FROM tag that EventDetailActivity tests for.
	 */
	public static final String FROM = "FAVOURITE";
	private FavoriteModel model;
	private Cursor cursor;
	private FavoriteAdapter adapter;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		model = FavoriteModel.getInstance(this);
		
		cursor = model.getAllFavorite(null, 20);
		adapter = new FavoriteAdapter(this, cursor);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setClickable(true);
		setListAdapter(adapter);
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cursor.close();
	}

	private class FavoriteAdapter
		extends SimpleCursorAdapter
	{
		
		public FavoriteAdapter(Context context, Cursor c)
		{
			// Empty column and view mappings, so all binding is done by hand in getView.
			super(context, R.layout.favorite_layout, c,
					new String[]{}, new int[]{}); 
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			FavoriteContainer container = null;
			
			LayoutInflater inflater = LayoutInflater.from(FavoriteActivity.this);
			// Inflates and caches the row's five views only when no recycled view is given.
			if (view == null)
			{
				view = inflater.inflate(R.layout.favorite_layout, null, false);
				container = new FavoriteContainer();
				container.favoriteIcon = (ImageView) view.findViewById(R.id.favorite_image);
				container.favoriteTitle = (TextView) view.findViewById(R.id.favorite_subject);
				container.favoriteDistance = (TextView) view.findViewById(R.id.favorite_distance);
				container.favoriteAddress = (TextView) view.findViewById(R.id.favorite_address);
				container.deleteButton = (ImageButton) view.findViewById(R.id.fav_delete_button);
				
				view.setTag(container);
			}
			else
				container = (FavoriteContainer) view.getTag();
			
			// getItem moves the adapter's cursor to this row and returns it, so the column reads
			// below are for this position.
			Cursor cursor = (Cursor) getItem(position);
			
			final String tipe = cursor.getString(cursor.getColumnIndex(FavoriteModel.TIPE_COLUMN));
			final String id = cursor.getString(cursor.getColumnIndex(FavoriteModel.DNE_ID_COLUMN));
			final String title = cursor.getString(cursor.getColumnIndex(FavoriteModel.TITLE_COLUMN));
			final double pointX = cursor.getDouble(cursor.getColumnIndex(FavoriteModel.POINTX_COLUMN));
			final double pointY = cursor.getDouble(cursor.getColumnIndex(FavoriteModel.POINTY_COLUMN));
			
			container.favoriteIcon.setImageResource(FavoriteModel.getImageResource(
					cursor.getString(cursor.getColumnIndex(FavoriteModel.TIPE_COLUMN))));

			
			LocationSingleton location = LocationSingleton.getInstance(FavoriteActivity.this);
			try
			{
				// Destination titles hold the address after a "_@" marker. For "Beach _@Road 1"
				// the marker sits at 6, giving address "Road 1" and title "Beach", with the
				// character just before the marker dropped. A marker at index 0 makes substring
				// throw, and the title falls back to "Title".
				int addressIdx = title.indexOf("_@");
				String address = "Address N/A";
				String titleTemp = "Title";
				
				if (addressIdx != -1)
				{
					address = title.substring(addressIdx+2);
					titleTemp = title.substring(0, addressIdx-1);
				}
				
				if (tipe.equalsIgnoreCase(FavoriteModel.DEST))
				{
					// Distance runs from the device's current location to the stored point, with
					// pointX taken as latitude and pointY as longitude.
					container.favoriteDistance.setText(LocationHelper.distanceToString(LocationHelper.gps2m((float) location.myLocation.getLatitude(),
							(float) location.myLocation.getLongitude(),
							(float) pointX,
							(float) pointY)));
					Log.d("MyIndoTravel", "fav1: " + address);
					Log.d("MyIndoTravel", "fav2: " + titleTemp);
					
					container.favoriteDistance.setVisibility(View.VISIBLE);
					container.favoriteAddress.setVisibility(View.VISIBLE);
					
					container.favoriteTitle.setText(Html.fromHtml(titleTemp));
					container.favoriteAddress.setText(address);
				}
				else
				{
					container.favoriteTitle.setText(Html.fromHtml(title));
					container.favoriteDistance.setVisibility(View.GONE);
					container.favoriteAddress.setVisibility(View.GONE);
				}
			} catch (Exception e)
			{
				container.favoriteTitle.setText("Title");
			}
			
			container.deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// position is captured final so the dialog deletes the row this button belongs
					// to.
					CreateDeleteDialog(position);
				}
			});
			
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Log.d("MyIndoTravel", "data tipe: " + tipe);
					// Routes by stored type. News and events reopen their detail screens with the
					// "FAVOURITE" source and the stored title, destinations get the id and
					// coordinates, and any other type goes to the tourism operator screen.
					if (tipe.equalsIgnoreCase(FavoriteModel.NEWS))
					{
						Bundle b = NewsDetailActivity.createBundle("FAVOURITE", id, title, null, null, null);
						Intent i = new Intent(FavoriteActivity.this, NewsDetailActivity.class);
						i.putExtras(b);
						startActivity(i);
					}
					else
					if (tipe.equalsIgnoreCase(FavoriteModel.EVENT))
					{
						// With source "FAVOURITE", EventDetailActivity fetches the event's
						// description and image by id.
						Bundle b = EventDetailActivity.createBundle("FAVOURITE", id, title, null, null, null, null);
						Intent i = new Intent(FavoriteActivity.this, EventDetailActivity.class);
						i.putExtras(b);
						startActivity(i);						
					}
					else
					if (tipe.equalsIgnoreCase(FavoriteModel.DEST))
					{
						Bundle b = new Bundle();
						b.putString("_id", id);
						b.putDouble("_lat", pointX);
						b.putDouble("_long", pointY);
						
						Intent i = new Intent(FavoriteActivity.this, DestinationDetailsActivity.class);
						i.putExtras(b);
						startActivity(i);					
					}
					else
					{
						Bundle b = new Bundle();
						b.putString("_id", id);
						b.putDouble("_lat", pointX);
						b.putDouble("_long", pointY);
						
						Intent i = new Intent(FavoriteActivity.this, TourismOperatorDetailActivity.class);
						i.putExtras(b);
						startActivity(i);							
					}
				}					
			});
			
			
			return view;
		}
		
		/**
		 * Asks before deleting; only the positive button changes anything.
		 */
		private void CreateDeleteDialog(final int item_position)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(FavoriteActivity.this);
			
			alert.setTitle("Confirmation");
			alert.setMessage("Are you sure about deleting this favourite?");
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			alert.setPositiveButton("Delete", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The row's own ID_COLUMN key is read before the cursor is closed, since the
					// adapter reads from that same cursor.
					Cursor c = (Cursor) adapter.getItem(item_position);
					int id = c.getInt(c.getColumnIndex(FavoriteModel.ID_COLUMN));
					
					model.remove(id);
					
					model = FavoriteModel.getInstance(FavoriteActivity.this); 
					// The old cursor is closed, and a fresh query with a new adapter replaces the
					// list so the removed row disappears.
					cursor.close();
					cursor = model.getAllFavorite(null, 20);
					adapter = new FavoriteAdapter(FavoriteActivity.this, 
							cursor);
					
					setListAdapter(adapter);
				}
			});
			alert.create().show();
		}
	}

	/**
	 * Row holder stored in each view's tag.
	 */
	static class FavoriteContainer
	{
		 public ImageView favoriteIcon;
		 public TextView favoriteTitle;
		 public TextView favoriteDistance;
		 public TextView favoriteAddress;
		 public ImageButton deleteButton;
	}
}
