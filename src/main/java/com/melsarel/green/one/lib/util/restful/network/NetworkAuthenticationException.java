/*
 * Signals that the network demands authentication, as an HttpException tagged with the
 * AuthenticationRequired network error.
 */
package com.melsarel.green.one.lib.util.restful.network;

import com.melsarel.green.one.lib.util.restful.http.HttpException;

/**
 * 网络身份验证异常
 *
 */
public class NetworkAuthenticationException extends HttpException
{
	public NetworkAuthenticationException()
	{
		super("Network authentication required", NetworkError.AuthenticationRequired);
	}
}
