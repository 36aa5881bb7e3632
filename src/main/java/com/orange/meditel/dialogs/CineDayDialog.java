/*
 * Lets the user pick one day from a list that comes either from EventDetailModel objects or from a
 * JSONArray, depending on the constructor used. setupViews chooses the adapter by checking the
 * model list first. In getView, each row compares its position with selectedValue to highlight the
 * current choice. Tapping an enabled model row, or a JSON row whose "places" is "1", dismisses the
 * dialog and sends the row position as a string to ConfirmListener.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.EventDetailModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CineDayDialog extends Dialog implements View.OnClickListener {

	private ConfirmListener listener;
	private Context context;
	private JSONArray jsonEvents;
	private int selectedIndex = -1;
	/**
	 * Position of the highlighted row, as decimal text; getView parses it with Integer.parseInt,
	 * so it must hold an integer, and "2" highlights the third row.
	 */
	private String selectedValue;
	ArrayList<EventDetailModel> events;

	public interface ConfirmListener {
		public void confirm(String selectedData);
	}

	public CineDayDialog(Context context, int theme, ArrayList<EventDetailModel> arrayList, String selectedDate, ConfirmListener listener) {
		super(context, theme);
		this.listener = listener;
		this.context = context;
		this.selectedValue = selectedDate;
		this.events = arrayList;
		setupViews();
	}

	public CineDayDialog(Context context, int theme, JSONArray jsonEvents, String selectedDate, ConfirmListener listener) {
		super(context, theme);
		this.listener = listener;
		this.context = context;
		this.selectedValue = selectedDate;
		this.jsonEvents = jsonEvents;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.dialog_cine_day);
		findViewById(R.id.ll_dialog).setOnClickListener(this);
		findViewById(R.id.dialog).setOnClickListener(this);
		findViewById(R.id.cancelTextView).setOnClickListener(this);

		selectedIndex = -1;
		ListView list = (ListView) findViewById(R.id.list);
		// A non-null model list wins; otherwise the JSON adapter is built, and a null jsonEvents
		// gives an empty list because getCount returns 0.
		BaseAdapter adapter = this.events !=null ? new DayListAdapter(context, this.events) : new DayListAdapter(context, jsonEvents);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelTextView:
			dismiss();
			break;
		case R.id.ll_dialog:
			dismiss();
			break;
		case R.id.dialog:
			break;
		default:
			break;
		}
	}
	/**
	 * Each constructor sets only one of jsonEvents and events, and getView branches on which one
	 * is non-null.
	 */
	public class DayListAdapter extends BaseAdapter {

		/**
		 * The context.
		 */
		private Context context;
		
		private JSONArray jsonEvents;
		ArrayList<EventDetailModel> events;
		/**
		 * The layout inflater.
		 */
		private LayoutInflater inflater;

		/**
		 * Instantiates a new adapter backed by a JSON array.
		 * 
		 * @param context
		 *            the context
		 * @param jsonEvents
		 *            the events
		 */
		public DayListAdapter(Context context,
				JSONArray jsonEvents) {
			this.context = context;
			this.jsonEvents = jsonEvents;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public DayListAdapter(Context context,
				ArrayList<EventDetailModel> arEvents) {
			this.context = context;
			this.events = arEvents;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// The JSON array is checked first, so with one source set the count is that source's
			// size, and it is 0 when neither is set.
			if (jsonEvents != null) {
				return jsonEvents.length();
			}
			else if (events != null) {
				return events.size();
			}
			else 
			return 0;
			
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Returns the JSON object at the position; if reading it throws JSONException, the
			// position itself is returned as an Integer.
			try {
				return jsonEvents.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return position;
			
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final DayViewHolder rowHolder;

			// A new row is inflated and tagged with a fresh holder, while a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				// inflate the layout
				convertView = inflater.inflate(R.layout.adapter_cine_day, null);

				// setup view holder
				rowHolder = new DayViewHolder();
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (DayViewHolder) convertView.getTag();
			}

			// Child views are looked up again on every bind, so the holder always points at this
			// row's views even after recycling.
			rowHolder.numberView = (OrangeTextView) convertView.findViewById(R.id.number);
			rowHolder.statusView = (OrangeTextView) convertView.findViewById(R.id.status);
			rowHolder.arrowView=(ImageView)convertView.findViewById(R.id.right);
			rowHolder.checkView=(ImageView)convertView.findViewById(R.id.iv_ckeck_cinema);
			rowHolder.separatorView=(View)convertView.findViewById(R.id.separator);
			// Clearing the arrow removes a check mark that a recycled row may carry from an
			// earlier tap.
			rowHolder.arrowView.setImageDrawable(null);

			if (events != null) {
				rowHolder.separatorView.setVisibility(View.VISIBLE);
				// The sold-out label text is set on every model row, but it only becomes visible
				// on disabled rows.
				rowHolder.statusView.setText(" "+ context.getString(R.string.places_epuisees));
				rowHolder.numberView.setTextColor(context.getResources().getColor(R.color.blackColor));
				rowHolder.checkView.setVisibility(View.VISIBLE);
				rowHolder.checkView.setImageResource(R.drawable.orange_mes_avantages_dropdown_active);
				
				// With selectedValue "0", the first row turns orange with the click icon, and the
				// others keep the black text and active icon set just above, unless they are
				// disabled.
				if (position == Integer.parseInt(selectedValue)) {
					rowHolder.numberView.setTextColor(context.getResources().getColor(R.color.orange));
					rowHolder.checkView.setImageResource(R.drawable.orange_mes_avantages_dropdown_click);
				} 
				rowHolder.numberView.setText(""+events.get(position).getName());
				// Disabled rows clear any click listener a recycled view carries from an earlier row.
				if (events.get(position).getStatue().equalsIgnoreCase("disabled")) {
					convertView.setOnClickListener(null);
					rowHolder.statusView.setVisibility(View.VISIBLE);
					rowHolder.numberView.setTextColor(context.getResources().getColor(R.color.gray_disabled));
					rowHolder.checkView.setImageResource(R.drawable.orange_mes_avantages_dropdown_normal);
				} else {
					rowHolder.statusView.setVisibility(View.GONE);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Redraws the list, then reports this row's position and closes the
							// dialog.
							notifyDataSetChanged();
							if(events !=null){
								listener.confirm(String.valueOf(position));
								dismiss();
							}else{
								rowHolder.arrowView.setImageResource(R.drawable.check);
								try {
									if(jsonEvents.getJSONObject(position).getString("places").equals("1")){
										dismiss();
										listener.confirm(String.valueOf(position));
									}
			
								} catch (JSONException e) {
					
									e.printStackTrace();
								}
							}
						}
					});
					
				}


				
			} else {
				// JSON rows hide the separator and show the check icon only on the selected row.
				rowHolder.separatorView.setVisibility(View.GONE);

				
				try {
					rowHolder.numberView.setTextColor(context.getResources().getColor(R.color.blackColor));
					rowHolder.checkView.setVisibility(View.GONE);
					
					
					if (position == Integer.parseInt(selectedValue)) {
						rowHolder.numberView.setTextColor(context.getResources().getColor(R.color.orange));
						rowHolder.checkView.setVisibility(View.VISIBLE);
					} 
					
					rowHolder.numberView.setText(""+jsonEvents.getJSONObject(position).getString("name"));
	
					// Status is shown for sold-out rows and hidden otherwise, so a recycled row
					// does not keep it.
					if(jsonEvents.getJSONObject(position).getString("places").equals("0")){
						rowHolder.statusView.setVisibility(View.VISIBLE);
					} else {
						rowHolder.statusView.setVisibility(View.GONE);
					}
					 
					
				} catch (JSONException e) {
					
					// A row missing "name" or "places" keeps whatever was bound before the failing
					// call, and the error is only logged.
					e.printStackTrace();
				}
				// Every JSON row gets this listener, sold out or not; a tap marks the arrow, but
				// the dialog only closes and reports when "places" is exactly "1", so a row with
				// "0" or "2" stays open.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						notifyDataSetChanged();
						rowHolder.arrowView.setImageResource(R.drawable.check_orange);
						try {
							if(jsonEvents.getJSONObject(position).getString("places").equals("1")){
								dismiss();
								listener.confirm(String.valueOf(position));
							}
	
						} catch (JSONException e) {
			
							e.printStackTrace();
						}
					}
				});
					
			}
			
			return convertView;
		}

		/**
		 * A view holder implementation.
		 * 
		 */
		private class DayViewHolder {

			/**
			 * The text views.
			 */
			OrangeTextView numberView, statusView;

			/**
			 * The image views.
			 */
			ImageView arrowView,checkView;
			/**
			 * Divider under the row; shown for model rows and hidden for JSON rows.
			 */
			View separatorView;
			



		}
	}

}
