/*
 * HttpHelper delivers each asynchronous result here as a RespObj, success or failure.
 */
package com.obvifen.base.http;

public interface HttpRespListener {

	public void onSuccess(RespObj retObj);

	public void onError(RespObj retObj);

}
