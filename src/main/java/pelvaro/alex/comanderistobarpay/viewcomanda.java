/*
 * Displays the order text received in the "comandaxstampa" intent extra in a TextView and inflates
 * the main menu into the action bar.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.widget.TextView;

public class viewcomanda extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewcomanda);
		TextView tvcomanda = (TextView) findViewById(R.id.tvcomanda);
		// Scrolling movement lets text longer than the view be scrolled inside the TextView
		// itself.
		tvcomanda.setMovementMethod(new ScrollingMovementMethod());
		String comandaxstampa = getIntent().getStringExtra("comandaxstampa");
		tvcomanda.setText(comandaxstampa);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
