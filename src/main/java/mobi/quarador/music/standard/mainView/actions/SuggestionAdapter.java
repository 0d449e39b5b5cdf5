/*
 * Drop-down adapter for the history search bar. Rows use the platform one-line drop-down layout,
 * recolored and set in the given typeface, while SuggestionTask refills the item list.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;

public final class SuggestionAdapter extends ArrayAdapter<String> {
	final MainPageFragment page;
	private Context context;
	private int layoutId;
	private final Typeface typeface;

	public SuggestionAdapter(MainPageFragment mainPageFragment,
			Context context, ArrayList<String> arrayList, Typeface tf) {
		super(context, android.R.layout.simple_dropdown_item_1line, arrayList);
		page = mainPageFragment;
		this.context = context;
		// Kept alongside the super call so getView can inflate the same layout the base adapter
		// was given.
		layoutId = android.R.layout.simple_dropdown_item_1line;
		typeface = tf;
	}

	/**
	 * Reuses convertView when one is passed and otherwise inflates the stored layout. Background,
	 * text, typeface and color are set on every call, so a recycled row carries no styling from
	 * its previous item.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(layoutId, parent, false);
		}

		Resources res = context.getResources();
		row.setBackgroundColor(res.getColor(R.color.color_search_bar_background));
		
		TextView label = (TextView) row.findViewById(android.R.id.text1);
		label.setText(getItem(position));

		label.setTypeface(typeface);
		label.setTextColor(res.getColor(R.color.color_search_bar_text));
		return row;
	}
}
