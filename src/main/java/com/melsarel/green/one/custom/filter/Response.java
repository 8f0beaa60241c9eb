package com.melsarel.green.one.custom.filter;

/**
 * The response that a filter chain (IFilter) acts on.
 */
public class Response {
}
