package com.dorvizo.base;

/**
 * 功能描述:项目interface基类
 */
public interface BaseView {

        /**
         * 跳转到登陆
         */
        void toLogin();
        /**
         * 显示loading
         */
        void showLoading();
        /**
         * 取消显示loading
         */
        void hideLoading();
        /**
         * 显示toast
         */
        void showToast(String message);
}
