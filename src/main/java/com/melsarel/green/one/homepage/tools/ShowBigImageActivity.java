/*
 * Full-screen image viewer. setValue reads the intent extras, then either shows a local uri at
 * once or asks the file presenter to download the remote path into localUrl, adding a share-secret
 * header when one is given. Both routes end in loadCallBack. It loads the result with Glide, or
 * falls back to the thumbnail from the image cache or from disk. Tapping the image closes the
 * screen.
 */
package com.melsarel.green.one.homepage.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvifen.base.commons.BitmapUtils;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.homepage.ILoadFileContract;
import com.obvifen.lib.homepage.presenter.LoadFilePresenterImpl;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.lib.photoview.PhotoView;
import com.melsarel.green.one.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: ShowBigImageActivity
 * @Description: 图片的浏览界面
 */
public class ShowBigImageActivity extends BaseActivity implements
		ILoadFileContract.View {
	private static final String TAG = ShowBigImageActivity.class.getSimpleName();
	private PhotoView image;
	private ILoadFileContract.Presenter mPresenter;

	/**
	 * localFilePath is the download target for remote images; thumbPath is the fallback picture
	 * used when no full image path arrives.
	 */
	private String localFilePath, thumbPath;

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_show_big_image);
	}

	@Override
	public void setView() {
		image = (PhotoView) findViewById(R.id.image);
	}

	@Override
	public void setValue() {
		// The presenter object is not kept here; mPresenter is filled only through setPresenter,
		// and the remote branch below relies on it being set by the time it runs.
		new LoadFilePresenterImpl(this);
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getExtras().getString("remotepath");
		localFilePath = getIntent().getExtras().getString("localUrl");
		String secret = getIntent().getExtras().getString("secret");
		// local image
		thumbPath = getIntent().getExtras().getString("thumbPath");
		Log.d(TAG, "show big image uri:" + uri + ",remotepath:" + remotepath);
		if (uri != null) {
			// A local uri needs no download, so it goes straight through the same display path a
			// finished download uses, passing the uri's file path.
			loadCallBack(true, uri.getPath());
		} else if (remotepath != null) {
			// remote image
			Log.d(TAG, "download remote image");
			Map<String, String> maps = new HashMap<String, String>();
			// The secret header is added only when non-empty; otherwise the download is sent with
			// an empty header map.
			if (!TextUtils.isEmpty(secret))
				maps.put("share-secret", secret);
			// 下载网络图片
			mPresenter.loadNetFile(remotepath, localFilePath, maps);
			
		}
	}

	@Override
	public void setListener() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Activity getMainContext() {
		return this;
	}

	@Override
	public void setPresenter(ILoadFileContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showTips(String msg) {
	}

	@Override
	public void loadCallBack(boolean successFlag, String result) {
		// A download can finish after the user has closed the screen, so drawing into a finishing
		// activity is skipped.
		if (this.isFinishing())
			return;
		// An empty result, such as a download that yields no path, falls back to the thumbnail:
		// first the in-memory cache, then decoding the file, and if neither exists the view stays
		// as it is.
		if (!TextUtils.isEmpty(result)) {
			Glide.with(AppCoreSprite.getApp().getApplicationContext())
					.load(result).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.loading_fail_pic).into(image);
		} else if (!TextUtils.isEmpty(thumbPath)) {
			Bitmap bitmap = ImageCache.getInstance().get(thumbPath);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				File file = new File(thumbPath);
				if (file.exists()) {
					image.setImageBitmap(BitmapUtils
							.decodeBitmap(thumbPath));
				}
			}
		}

	}
}
