/*
 * Lets the user choose one request type from a list of strings. The dialog holds the list and the
 * preselected index, and the inner adapter reads both to highlight the row at selectedIndex.
 * Tapping a row dismisses the dialog and reports the tapped position to TypeSelectListener. The
 * cancel text and the outer ll_dialog area close the dialog without reporting, and the inner
 * dialog area catches taps.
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

import java.util.ArrayList;

public class ContactUsTypeDemandeDialog extends Dialog implements
		View.OnClickListener {

	ArrayList<String> items;
	private TypeSelectListener listener;
	private Context context;
	/**
	 * Row drawn as selected; any value outside 0 to size minus one, such as -1, highlights no row.
	 */
	private int selectedIndex;

	public interface TypeSelectListener {
		public void confirm(int selectedIndex);
	}

	public ContactUsTypeDemandeDialog(Context context, int theme,
			ArrayList<String> items, int selectedIndex,
			TypeSelectListener listener) {
		super(context, theme);
		this.listener = listener;
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.items = items;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.dialog_contact_us_type_demande);
		findViewById(R.id.ll_dialog).setOnClickListener(this);
		findViewById(R.id.dialog).setOnClickListener(this);
		findViewById(R.id.cancelTextView).setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.list);
		// The adapter gets the items directly but reads selectedIndex and the listener from the
		// enclosing dialog.
		BaseAdapter adapter = new TypeDemandeAdapter(context, items);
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

	public class TypeDemandeAdapter extends BaseAdapter {

		/**
		 * The context.
		 */
		private Context context;

		ArrayList<String> items;
		/**
		 * The layout inflater.
		 */
		private LayoutInflater inflater;

		public TypeDemandeAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list instead of failing.
			if (items != null) {
				return items.size();
			} else
				return 0;

		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list throw IndexOutOfBoundsException from ArrayList.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TypeViewHolder rowHolder;

			if (convertView == null) {
				// inflate the layout
				convertView = inflater.inflate(
						R.layout.include_adapter_type_demande, null);

				// setup view holder
				rowHolder = new TypeViewHolder();
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (TypeViewHolder) convertView.getTag();
			}

			// Views are looked up again on every bind, so the holder always matches the row being
			// drawn.
			rowHolder.textView = (OrangeTextView) convertView
					.findViewById(R.id.number);
			rowHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.right);
			rowHolder.separatorView = (View) convertView
					.findViewById(R.id.separator);

			// The separator is hidden for every row.
			rowHolder.separatorView.setVisibility(View.GONE);

			// Every bind first resets the color and icon to the unselected state, so a recycled
			// row that was highlighted does not keep the highlight.
			rowHolder.textView.setTextColor(context.getResources().getColor(
					R.color.blackColor));
			rowHolder.arrowView.setImageResource(R.drawable.parametre_normal);
			if (position == selectedIndex) {
				rowHolder.textView.setTextColor(context.getResources()
						.getColor(R.color.orange));
				rowHolder.arrowView
						.setImageResource(R.drawable.parametre_active);
			}
			// String concatenation shows a null entry as the text "null".
			rowHolder.textView.setText("" + items.get(position));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound, so a tap reports that row's
					// index; the dialog is dismissed before the listener is called.
					notifyDataSetChanged();
					rowHolder.arrowView
							.setImageResource(R.drawable.parametre_active);
					dismiss();
					listener.confirm(position);
				}
			});

			return convertView;
		}

		/**
		 * A view holder implementation.
		 * 
		 */
		private class TypeViewHolder {

			/**
			 * The text view.
			 */
			OrangeTextView textView;

			/**
			 * The arrow image view.
			 */
			ImageView arrowView;
			View separatorView;

		}
	}

}
