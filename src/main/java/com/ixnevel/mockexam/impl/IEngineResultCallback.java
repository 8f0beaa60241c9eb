/*
 * Receives engine messages that carry a result key.
 */
package com.ixnevel.mockexam.impl;

import org.json.JSONObject;

/**
 * 评测结果
 */
public interface IEngineResultCallback {

    void onResult(JSONObject jsonObject);
}
