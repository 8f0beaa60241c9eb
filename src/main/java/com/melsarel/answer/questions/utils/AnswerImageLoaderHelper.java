/*
 * Keeps one Picasso instance behind a volatile, double-checked singleton and loads URLs into image
 * views through it. destroy shuts Picasso down and clears the singleton, so the next call to with
 * builds a new one.
 */
package com.melsarel.answer.questions.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class AnswerImageLoaderHelper {
	private static volatile AnswerImageLoaderHelper singleton = null;
	private Picasso mPicasso;
	private Context mContext;
	private boolean isShutdown;

	public static AnswerImageLoaderHelper with(Context context){
		if(singleton == null){
			synchronized (AnswerImageLoaderHelper.class) {
				if(singleton == null){
					singleton = new AnswerImageLoaderHelper(context);
				}
			}
		}
		return singleton;
	}

	public static void destroy() {
		if(singleton != null) {
			 singleton.shutdown();
		}
	}
	public Picasso getPicasso() {
		return mPicasso;
	}

	public void load(String url,ImageView target, int placeholderResId, Transformation transformation) {
		// After shutdown this does nothing, so a reference kept from before destroy silently
		// ignores loads.
		if(mPicasso !=null && !isShutdown){
			RequestCreator rCreator = mPicasso.load(url);
			// A zero or negative id means no placeholder is set.
			if(placeholderResId >0){
				rCreator.placeholder(placeholderResId);
			}
			if(transformation != null){
				rCreator.transform(transformation);
			}
			rCreator.into(target);
		}
	}

	private AnswerImageLoaderHelper(Context context){
		// Keeps the application context, not the passed one, so the helper does not hold on to an
		// activity.
		mContext = context.getApplicationContext();
		mPicasso = new Picasso.Builder(mContext).build();
		isShutdown = false;
	}

	private void shutdown() {
		mPicasso.shutdown();
		this.isShutdown = true;
		singleton = null;
	}
}
