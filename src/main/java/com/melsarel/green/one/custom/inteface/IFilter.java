/*
 * A single filter step, given both the request and the response objects.
 */
package com.melsarel.green.one.custom.inteface;

import com.melsarel.green.one.custom.filter.Request;
import com.melsarel.green.one.custom.filter.Response;

public interface IFilter {
	public void doFilter(Request request, Response response);
}
