/*
 * Holds the view a presenter serves and the model it creates for that view, both filled by
 * attachView.
 */
package com.dorvizo.base;

/**
 * 功能描述:项目presenter基类
 */
public abstract class BasePresenter<M, V> {
    public V view;
    public M model;
    //视图对应model
    public abstract M createModel();
    /**
     * 项目presenter绑定view
     */
    public void attachView(V view) {
        this.view = view;
        // Calling attachView again replaces the view and builds a fresh model each time.
        this.model = createModel();
    }

    /**
     * 项目presenter是否绑定view
     */
    public boolean isViewAttached() {
        return view != null && model != null;
    }
}
