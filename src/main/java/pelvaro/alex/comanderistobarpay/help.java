/*
 * Shows the help text: what the home buttons and the order screen do.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView testo = new TextView(this);
		testo.setPadding(24, 24, 24, 24);
		testo.setText(R.string.help_testo);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(testo);
		setContentView(scroll);
	}
}
