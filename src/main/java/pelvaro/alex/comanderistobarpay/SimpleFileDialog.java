/*
 * A small folder browser shown in an AlertDialog, starting at the external storage directory.
 * In "FileSave" mode the user moves between folders and types a file name; in "FileOpen" mode
 * the user taps a file. OK hands the full path to the listener, and an IOException thrown by the
 * listener is shown in a Toast instead of being rethrown.
 */
package pelvaro.alex.comanderistobarpay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFileDialog {

	public interface SimpleFileDialogListener {
		void onChosenDir(String chosenDir) throws IOException;
	}

	public String Default_File_Name = "";

	private final Context context;
	private final boolean openMode;
	private final SimpleFileDialogListener listener;
	private final List<String> entries = new ArrayList<String>();
	private String currentDir;
	private String selectedFile;
	private TextView dirView;
	private EditText nameField;
	private ArrayAdapter<String> adapter;

	public SimpleFileDialog(Context context, String mode, SimpleFileDialogListener listener) {
		this.context = context;
		this.openMode = "FileOpen".equals(mode);
		this.listener = listener;
	}

	public void chooseFile_or_Dir() {
		currentDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		selectedFile = null;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, 0);

		dirView = new TextView(context);
		layout.addView(dirView);

		if (!openMode) {
			nameField = new EditText(context);
			nameField.setSingleLine(true);
			nameField.setText(Default_File_Name);
			layout.addView(nameField);
		}

		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClicked(entries.get(position));
			}
		});
		layout.addView(list);

		refresh();

		new AlertDialog.Builder(context)
				.setTitle(openMode ? "Apri file" : "Salva file")
				.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				})
				.setNegativeButton("Annulla", null)
				.show();
	}

	// Handles a tap on a list row: "..", a folder (ends with "/") or, in FileOpen mode, a file.
	private void onEntryClicked(String entry) {
		if (entry.equals("..")) {
			String parent = new File(currentDir).getParent();
			if (parent != null) {
				currentDir = parent;
			}
			selectedFile = null;
			refresh();
		} else if (entry.endsWith("/")) {
			currentDir = new File(currentDir, entry.substring(0, entry.length() - 1)).getAbsolutePath();
			selectedFile = null;
			refresh();
		} else if (openMode) {
			selectedFile = new File(currentDir, entry).getAbsolutePath();
			dirView.setText(selectedFile);
		}
	}

	private void onOk() {
		String path;
		if (openMode) {
			if (selectedFile == null) {
				Toast.makeText(context, "Scegli un file", Toast.LENGTH_SHORT).show();
				return;
			}
			path = selectedFile;
		} else {
			path = currentDir + "/" + nameField.getText().toString();
		}
		try {
			listener.onChosenDir(path);
		} catch (IOException e) {
			Toast.makeText(context, "Errore: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	// Rebuilds the list for currentDir: "..", then sorted folders, then (FileOpen only) sorted files.
	private void refresh() {
		List<String> dirs = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		File[] children = new File(currentDir).listFiles();
		if (children != null) {
			for (File f : children) {
				if (f.isDirectory()) {
					dirs.add(f.getName() + "/");
				} else if (openMode) {
					files.add(f.getName());
				}
			}
		}
		Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);

		entries.clear();
		if (new File(currentDir).getParent() != null) {
			entries.add("..");
		}
		entries.addAll(dirs);
		entries.addAll(files);
		adapter.notifyDataSetChanged();
		dirView.setText(currentDir);
	}
}
