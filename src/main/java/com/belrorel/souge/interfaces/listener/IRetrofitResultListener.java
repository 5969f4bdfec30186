package com.belrorel.souge.interfaces.listener;

/**
 * retrofit网络请求结果回调
 */
public interface IRetrofitResultListener {

    /**
     * retrofit请求开始
     */
    void onRetrofitStart();

    /**
     * retrofit成功回调
     *
     * @param result 返回结果集
     */
    void onRetrofitSuccess(Object result);

    /**
     * retrofit失败回调
     *
     * @param msg 错误信息
     */
    void onRetrofitFailure(String msg);

    /**
     * retrofit失败回调
     *
     * @param t 错误Throwable
     */
    void onRetrofitError(Throwable t);

    /**
     * retrofit完成操作
     */
    void onRetrofitCompleted();
}
