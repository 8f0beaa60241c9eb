package com.melsarel.green.one.custom.filter;

/**
 * The request that a filter chain (IFilter) acts on.
 */
public class Request {
}
