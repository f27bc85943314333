/*
 * Same email flow as LongOperation with a different fixed subject. params[0] is the body,
 * params[1] is the sender and first Mail argument, params[2] is the second Mail argument, and
 * params[3] is the single recipient. If the mail is not sent, the given context shows a toast
 * saying so.
 */
package pelvaro.alex.comanderistobarpay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

public class LongOperation2 extends AsyncTask<String, Void, Void> {
	private final Context context;
	private boolean sent;

	public LongOperation2(Context context) {
		this.context = context;
	}

	protected void onPreExecute() {}
	
	@Override
	protected Void doInBackground(String... params) {
	    try {
	    	
	        Mail m = new Mail(params[1], params[2]);

	        String[] toArr = {params[3]}; 
	        
	        m.setTo(toArr);
	        m.setFrom(params[1]);
	        m.setSubject("... Prenotazione/Asporto ...");
	        m.setBody(params[0]);

	        try {
	            // Failures while sending stop here; the outer catch logs setup errors such as
	            // missing params. Either way sent stays false and onPostExecute tells the user.
	            m.send();
	            sent = true;
	        } catch(Exception e) {
	            e.printStackTrace();
	        }

	    } catch (Exception e) {
	        Log.e("error",e.getMessage(),e);
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!sent) {
			Toast.makeText(context, "Email non inviata", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {}

}
