/*
 * Lets the user browse external storage, starting at its root, and pick a file. The chosen file's
 * absolute path is returned under "file_chooser" with RESULT_OK. Tapping a directory lists it
 * through showDir, which also shows the current path in the title bar. Back, from the key or the
 * title bar, climbs one level and only leaves the screen once the listing is at the root.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择本地文件：从存储根目录逐级进入目录，点选文件后以 "file_chooser" 返回其路径。
 */
public class FileChooserActivity extends BaseFragmentActivity {

	public static final String EXTRA_FILE_CHOOSER = "file_chooser";

	private ListView lvFiles;
	private File mRoot;
	private File mCurrentDir;
	/**
	 * Kept in the same order as the adapter rows, so a row position is also an index into this
	 * list.
	 */
	private final List<File> mFiles = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_file_chooser);
	}

	@Override
	protected void setView() {
		lvFiles = (ListView) findViewById(R.id.lv_files);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lvFiles.setAdapter(mAdapter);
		mRoot = Environment.getExternalStorageDirectory();
		showDir(mRoot);
	}

	@Override
	protected void setListener() {
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = mFiles.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_CHOOSER, file.getAbsolutePath()));
					finish();
				}
			}
		});
	}

	/**
	 * Lists dir and makes it current; the title bar's left text doubles as the path display.
	 */
	private void showDir(File dir) {
		mCurrentDir = dir;
		tvTitleBarLeft.setText(dir.getAbsolutePath());
		mFiles.clear();
		File[] files = dir.listFiles();
		// listFiles gives null for a directory that cannot be read, which here just shows an empty
		// list.
		if (files != null) {
			// Sorted by File's natural order, which compares path names case-sensitively on
			// Android, so "Z.txt" comes before "a.txt".
			Arrays.sort(files);
			mFiles.addAll(Arrays.asList(files));
		}
		mAdapter.clear();
		for (File f : mFiles) {
			// A trailing "/" is the only mark that tells directories from files in the list.
			mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
	}

	@Override
	protected void clickTitleBarLeft() {
		// The title bar's back arrow goes through the same up-one-level logic as the back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back goes up one directory, and leaves the screen at the root.
		if (mCurrentDir != null && !mCurrentDir.equals(mRoot) && mCurrentDir.getParentFile() != null) {
			showDir(mCurrentDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
