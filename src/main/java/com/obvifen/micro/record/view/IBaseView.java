/*
 * Generic view contract that exposes the hosting Activity and takes a presenter of type T.
 */
package com.obvifen.micro.record.view;

import android.app.Activity;

public interface IBaseView<T> {
	Activity getMainContext();

	void setPresenter(T presenter);
}
