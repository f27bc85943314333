/*
 * Same email flow as LongOperation with a different fixed subject. params[0] is the body,
 * params[1] is the sender and first Mail argument, params[2] is the second Mail argument, and
 * params[3] is the single recipient.
 */
package pelvaro.alex.comanderistobarpay;

import android.os.AsyncTask;
import android.util.Log;

public class LongOperation2 extends AsyncTask<String, Void, Void> {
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
	            // missing params.
	            m.send();
	        } catch(Exception e) {
	            e.printStackTrace();
	        }

	    } catch (Exception e) {
	        Log.e("error",e.getMessage(),e);
	    }
	    return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {}

}
