/*
 * Adapts an RxJava Observer to two callbacks. Each item goes to onSuccess, and every error becomes
 * a single onFailure message, taken from the JSON error body of an HTTP error when it parses, or a
 * fixed decoded text otherwise.
 */
package com.dorvizo.base;

import com.google.gson.Gson;
import com.dorvizo.StringHelper;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(String msg);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // A null body, unreadable body, bad JSON or null parse result all land in the catch
            // and report a fixed decoded message instead.
            try {
                Gson gson = new Gson();
                ResponseBean responseBean = gson.fromJson((((HttpException) e).response().errorBody().string()), ResponseBean.class);
                onFailure(responseBean.getMsg());
            } catch (Exception e1) {
                onFailure(StringHelper.decode(""));
                e1.printStackTrace();
            }
        } else {
            onFailure(StringHelper.decode(""));
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

}
