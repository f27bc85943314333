/*
 * Shows a list of strings as rows. getCount reports the list size, and getView inflates an
 * alertlistrow layout only when no recycled view is offered. It caches that row's TextView in a
 * ViewHolder stored as the view's tag, then writes the string at the given position into it at
 * text size 25. The constructor keeps the list by reference, so it must be non-null, and later
 * changes to it appear on the next redraw.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAlertAdapter extends BaseAdapter {

	Context ctx = null;
	ArrayList<String> listarray = null;
	private LayoutInflater mInflater = null;

	public CustomAlertAdapter(Activity activity, ArrayList<String> listarray) {
		super();
		this.ctx = activity;
		mInflater = activity.getLayoutInflater();
		this.listarray = listarray;
	}

	@Override
	public int getCount() {
		return listarray.size();
	}

	@Override
	public Object getItem(int row) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.alertlistrow, null);
			holder.titlename = (TextView) convertView.findViewById(R.id.textView_titllename);
			convertView.setTag(holder);

		} else {
			// A recycled view always carries the holder attached when it was first inflated, so
			// the findViewById lookup is not repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		String str_name = listarray.get(position);

		holder.titlename.setText(str_name);
		holder.titlename.setTextSize(25);
		return convertView;
	}

	/**
	 * Holder for the list items.
	 */
	private static class ViewHolder {
		TextView titlename;
	}

}
