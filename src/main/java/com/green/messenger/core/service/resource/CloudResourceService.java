/*
 * Declares the cloud resource operations: configurable timeouts, asynchronous upload and download
 * between a resource id and a local file, and a blocking fetch of a resource's text.
 */
package com.green.messenger.core.service.resource;

import com.green.messenger.core.service.event.ResourceCallback;

public interface CloudResourceService {
	public abstract void setTimeout(int connectTimeout, int readTimeout, int writeTimeout);
	public abstract void post(String resourceId, String fileName, ResourceCallback callback);
	public void get(String resourceId, String fileName, ResourceCallback callback);
	public String syncGet(String resourceId);
}
