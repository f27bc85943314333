/*
 * Sends a printout to a network printer off the UI thread: params[0] is the text, params[1] the
 * printer's address, reached on the raw printing port 9100. printwifiandcut and sendwifi share
 * this code; a failure is logged.
 */
package pelvaro.alex.comanderistobarpay;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;

public class printwifi extends AsyncTask<String, Void, Void> {
	static final int PORT = 9100;

	@Override
	protected Void doInBackground(String... params) {
		try {
			Socket socket = new Socket(params[1].trim(), PORT);
			OutputStream out = socket.getOutputStream();
			out.write(params[0].getBytes());
			out.write(trailer());
			out.flush();
			socket.close();
		} catch (Exception e) {
			Log.e("error", String.valueOf(e.getMessage()), e);
		}
		return null;
	}

	/** Bytes written after the text: none for a plain printout. */
	byte[] trailer() {
		return new byte[0];
	}
}
