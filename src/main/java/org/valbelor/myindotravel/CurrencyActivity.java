/*
 * Lists a fixed set of foreign currencies with each one's flag, name and value in rupiah.
 * buildModel combines the three parallel static arrays into one CurrencyModel per code, and
 * CurrencyAdapter renders them. A row whose value is still unknown starts a background
 * CurrencyJsonDownloader, which fetches the conversion of one unit from CURRENCY_URL, trims the
 * text, stores it on that shared model object and refreshes the list. The counter field, shared by
 * the adapter and the tasks, caps how many of those downloads run at once.
 */
package org.valbelor.myindotravel;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.valbelor.myindotravel.model.CurrencyModel;
import org.valbelor.myindotravel.util.JSONDownloader;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyActivity extends ListActivity 
{
	/**
	 * countries, flags and currency_names are parallel arrays read at the same index by
	 * buildModel, so an entry added to one must go in at the same index in the others. The loop
	 * runs to countries.length, so the other two must be at least that long.
	 */
	public static String[] countries = {"USD","EUR","AUD","JPY","GBP","SGD","CAD","CNY","HKD","INR","MYR","NZD","PHP","KRW","THB","TWD","SAR","EGP","AED","RUB"};
    public static int[] flags = {R.drawable.united_states_of_america_usa,R.drawable.euro,R.drawable.australia,R.drawable.japan,R.drawable.united_kingdom_great_britain
    					 ,R.drawable.singapore,R.drawable.canada, R.drawable.china,R.drawable.hong_kong,R.drawable.india,R.drawable.malaysia
    					 ,R.drawable.new_zealand,R.drawable.philippines,R.drawable.south_korea,R.drawable.thailand,R.drawable.taiwan,R.drawable.saudi_arabia,
    					 R.drawable.mesir, R.drawable.united_arab_emirates,R.drawable.russian_federation};
    public static String[] currency_names = {"US Dollar","Euro","Australian Dollar","Japan Yen","British Pound Sterling"
    								 ,"Singapore Dollar","Canadian Dollar","Chinese Yuan","Hongkong Dollar","Indian Rupee",
    								  "Malaysian Ringgit", "New Zealand Dollar","Philipine Peso","South Korean Won","Thailand Bath","New Taiwan Dollar",
    								  "Saudi Riyal", "Egyptian Pound", "United Arab Dirham", "Russian Ruble"};
    
    List<CurrencyModel> models;
    
    /**
     * getView replaces the <symbol> placeholder with a currency code, so for EUR the query asks
     * for 1EUR in IDR.
     */
    public static String CURRENCY_URL = "http://www.google.com/ig/calculator?q=1<symbol>=?IDR";
    public static int CURRENCY_MAX_LENGTH = 8;
    
    /**
     * Number of currency downloads in flight. getView raises it when it starts a task and
     * onPostExecute lowers it whatever the result, so it does not exceed MAX_COUNTER.
     */
    int counter = 0;
    
    final int MAX_COUNTER = 8;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_event_list);
        TextView tv_menu = (TextView) findViewById(R.id.menu_bar);
        tv_menu.setText("Currency");
        
        buildModel();
        CurrencyAdapter adapter = new CurrencyAdapter(this, R.layout.currencies_list_adapter, models);
        setListAdapter(adapter);
    }

    private void buildModel()
    {
    	models = new ArrayList<CurrencyModel>();
    	for(int i = 0; i < countries.length; i++)
    	{
    		// The value starts as null, which getView treats as not yet downloaded.
    		CurrencyModel curr = new CurrencyModel(flags[i],null,countries[i], currency_names[i]);
    		models.add(curr);
    		curr.printModel();
    	}
    }
    /**
     * View holder stored in each row's tag, so a recycled row skips the findViewById lookups.
     */
    static class CurrencyAdapterContainer
    {
    	TextView textView;
    	ImageView imgView;
    	TextView name_textView;
    }
    private class CurrencyAdapter extends ArrayAdapter<CurrencyModel>
    {
    	Context ctx;
    	int layoutResourceId;
    	List<CurrencyModel> adapter_models = null; 
    	public CurrencyAdapter(Context context, int resource,
    						   List<CurrencyModel> models) 
    	{
    		super(context, resource, models);
    		this.ctx = context;
    		this.layoutResourceId = resource;
    		this.adapter_models =models;
    	}
    	
    	 @Override
    	 public View getView(int position, View convertView, ViewGroup parent)
    	 {
    		 Log.d("MyIndoTravel", "position: "+position);
    		 View row = convertView;
    		 CurrencyAdapterContainer holder = null; 
    		 // A null convertView means there is no row to recycle, so one is inflated and its
    		 // holder built; otherwise the holder saved in the tag is reused.
    		 if(row == null)
    		 {
    			 Log.d("MyIndoTravel", "APP NULL");
    			 LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();
    			 row = inflater.inflate(layoutResourceId, parent, false);
    			 
    			 holder = new CurrencyAdapterContainer();
    			 holder.textView = (TextView)row.findViewById(R.id.currencies_txt);
    			 holder.imgView = (ImageView)row.findViewById(R.id.currencies_flag_icon);
    			 holder.name_textView = (TextView)row.findViewById(R.id.currencies_name_txt);
    			 row.setTag(holder);
    		 }
    		 else
    		 {
    			 Log.d("MyIndoTravel", "APP NOT NULL");
    			 holder = (CurrencyAdapterContainer)row.getTag();
    		 }
    		 
    		 final CurrencyModel curr = getItem(position);
    		 if(curr.currency_value == null)
    		 {
    			 // When MAX_COUNTER downloads are already running, the row just stays blank. It is
    			 // tried again on a later getView, such as the refresh that each finishing task
    			 // triggers.
    			 if(counter < MAX_COUNTER)
    			 {
    				 counter++;
    				 CurrencyJsonDownloader cDownloader = new CurrencyJsonDownloader(curr, this);
        			 String url = CURRENCY_URL.replace("<symbol>", curr.symbol);
        			 Log.d("MyIndoTravel","Url currency: "+url);
        			 cDownloader.execute(url);
    			 }
    			 holder.textView.setText("        ");
    		 }
    		 else
    			 holder.textView.setText(curr.currency_value);
    			 
    		 
    		 holder.name_textView.setText(curr.name);
    		 holder.imgView.setImageResource(curr.drawableId);
    		 
    		 return row;
    	 }
    	 
    	 @Override
		public CurrencyModel getItem(int position)
    	 {
			 return adapter_models.get(position);
		}
    	 
    	 @Override
		public long getItemId(int position) {
				return position;
		}
    	 
    	 @Override
    	public int getCount()
    	{
			return adapter_models.size();
		}
    			 
    }
    
    /**
     * One download per currency. It keeps the model it was started for, so the result lands on
     * that model even if the row view has since been recycled for another position.
     */
    private class CurrencyJsonDownloader extends AsyncTask<String, Void, String>
	{
		private CurrencyModel model;
		CurrencyAdapter adapter;
		
		public CurrencyJsonDownloader(CurrencyModel model, CurrencyAdapter adapter)
		{
			this.model = model;
			this.adapter = adapter;
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			if(params.length == 1)
			{
				String url = params[0];
				Log.d("MyIndoTravel","Url currency2: "+url);
				String textContent = JSONDownloader.getJSONResponse(url);
				try
				{
		            // A JSON failure or a null-pointer failure falls through to return null, which
		            // onPostExecute reports as a connection error.
		            JSONObject obj = new JSONObject(textContent);
		            String rhs = obj.getString("rhs");
		            return rhs;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NullPointerException e)
				{
					//do nothing
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if(result != null)
			{
				// Trims the text to one digit after the first point. For a result of "16543.219
				// Indonesian rupiahs" the replace leaves "16543.219 ", idx is 5 and becomes 6, and
				// substring(0,7) keeps "16543.2".
				model.currency_value = result.replace("Indonesian rupiahs", "");
				int idx = model.currency_value.indexOf(".");
				if(idx != -1)
				{
					idx = idx + 1 > model.currency_value.length() ? idx : idx + 1;
					model.currency_value = model.currency_value.substring(0,idx+1);
				}
				// Redrawing makes getView read the new currency_value for the visible rows.
				adapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(CurrencyActivity.this, "Internet connection Error, Please try again later...", Toast.LENGTH_SHORT).show();
			}
			// Lowered on both outcomes, so a failed download frees its slot. A failed currency
			// keeps a null value and is requested again on a later getView.
			counter--;
		 }
	}
}
