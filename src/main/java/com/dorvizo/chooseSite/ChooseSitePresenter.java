/*
 * Runs site-search and language requests off the main thread and delivers their results to
 * ChooseSiteView on the main thread, mapping each reply's code to a view call. When searches
 * overlap, only the newest subscription is kept, in search.
 */
package com.dorvizo.chooseSite;

import android.text.TextUtils;

import com.dorvizo.StringLookup;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.bean.ResponseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChooseSitePresenter extends BasePresenter<ChooseSiteModel, ChooseSiteView> {
    /**
     * Subscription of the most recent search; the next search disposes it when that search
     * subscribes.
     */
    private Disposable search;

    @Override
    public ChooseSiteModel createModel() {
        return new ChooseSiteModel();
    }

    public void requestLanguage(String packageName, String language, String type) {
        // When no view is attached, the request is skipped entirely.
        if (!isViewAttached()) {
            return;
        }
        model.requestLanguage(packageName, language, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<Object>>() {
                    @Override
                    public void onFailure(String errMsg) {
                        // A null or empty error message is replaced by a fixed text from
                        // StringLookup.
                        view.showToast(TextUtils.isEmpty(errMsg) ? StringLookup.decode("") : errMsg);
                    }

                    @Override
                    public void onSuccess(ResponseBean<Object> response) {
                        // One code delivers the data, a second sends the user to login, and any
                        // other shows the sub-message and sub-code joined by a separator.
                        if (response.getCode().equals(StringLookup.decode(""))) {
                            view.onLanguageLoaded(response.getData());
                        } else if (response.getCode().equals(StringLookup.decode(""))) {
                            view.toLogin();
                        } else {
                            view.showToast(response.getSubMsg() + StringLookup.decode("") + response.getSubCode());
                        }
                    }
                });
    }

    public void requestInitialData(String packageName, String deviceInfo, String clientInfo) {
        // The initial load is a search with an empty keyword.
        searchSites(packageName, "", deviceInfo, clientInfo);
    }

    public void searchSites(String packageName, String keyword, String deviceInfo, String clientInfo) {
        if (!isViewAttached()) {
            return;
        }
        model.requestSites(packageName, keyword, deviceInfo, clientInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<Object[]>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 新的搜索取代尚未返回的旧搜索
                        if (search != null) {
                            search.dispose();
                        }
                        search = d;
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        view.onSearchFailed(errMsg);
                    }

                    @Override
                    public void onSuccess(ResponseBean<Object[]> response) {
                        if (response.getCode().equals(StringLookup.decode(""))) {
                            view.showSearchResults(response.getData());
                        } else {
                            // For any other code, the view gets the sub-message rather than the
                            // code.
                            view.onSearchFailed(response.getSubMsg());
                        }
                    }
                });
    }
}
