// Stand-in for Huawei's HMF OnSuccessListener: receives a task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
