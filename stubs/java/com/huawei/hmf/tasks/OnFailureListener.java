// Stand-in for Huawei's HMF OnFailureListener: receives the exception a task failed with.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
