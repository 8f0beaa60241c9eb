/*
 * Reports the outcome of a request identified by reqCode: a single origin/output path pair,
 * parallel path lists, a failure, or cancellation.
 */
package com.obvifen.lib.view.cropimage;

import java.util.List;

public interface PhotoCallback {

    public void onSuccessSingle(String originPath,String outPath,int reqCode);
    public void onSuccessMulti(List<String> originPathList, List<String> outList,int reqCode);
    public void onFail(String from, Throwable throwable,int reqCode);
    public void onCancel(int reqCode);
}
