/*
 * Robolectric tests that run presenters and a Retrofit client against the local backend from
 * TestBackend. One RecordingView serves both presenters' view interfaces, logs each callback as a
 * string and notes whether the org list arrived on the main thread. The tests check three things.
 * Loading orgs answers on the main looper and hides the loading state. A refused bind toasts the
 * server's message and code. An HTTP error reaches BaseObserver's onFailure with the message taken
 * from the error body.
 */
package com.dorvizo.api;

import android.os.Looper;

import com.dorvizo.TestBackend;
import com.dorvizo.base.BaseObserver;
import com.dorvizo.bind.BindPresenter;
import com.dorvizo.bind.BindView;
import com.dorvizo.chooseorg.ChooseOrgPresenter;
import com.dorvizo.chooseorg.ChooseOrgView;
import com.dorvizo.bean.OrgBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** Records what a presenter hands its view, and on which thread. */
    static class RecordingView implements ChooseOrgView, BindView {
        final List<String> events = new ArrayList<>();
        List<OrgBean> orgs;
        boolean onMainThread;

        public void showOrgs(List<OrgBean> orgBeans) {
            orgs = orgBeans;
            // Comparing loopers records whether this callback ran on the main thread; the first
            // test asserts that it did.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        public void startCountdown() { events.add("countdown"); }
        public void onBindSuccess(Object data) { events.add("bound"); }
        public void toLogin() { events.add("toLogin"); }
        public void showLoading() { events.add("loading"); }
        public void hideLoading() { events.add("hidden"); }
        public void showToast(String message) { events.add("toast:" + message); }
    }

    interface UnknownRoute {
        /**
         * A route the backend does not serve, used to cause an HTTP error.
         */
        @GET("no/such/route")
        Observable<Object> call();
    }

    private final RecordingView view = new RecordingView();

    @Before
    public void setUp() {
        // TestBackend.get starts the shared backend only once per run, so calling it before each
        // test is cheap.
        TestBackend.get();
    }

    @Test
    public void presenterCallReachesServerAndAnswersOnMainLooper() throws Exception {
        ChooseOrgPresenter presenter = new ChooseOrgPresenter();
        presenter.attachView(view);
        presenter.loadOrgs();
        // await idles the main looper until the condition holds or ten seconds pass, because the
        // answer comes back from an io thread.
        TestBackend.await(() -> view.orgs != null);
        assertTrue(view.onMainThread);
        assertTrue(view.orgs.size() > 1);
        assertTrue(view.events.contains("hidden"));
    }

    @Test
    public void refusalShowsSubMsgAndSubCode() throws Exception {
        BindPresenter presenter = new BindPresenter();
        presenter.attachView(view);
        JsonObject body = new JsonObject();
        // A verification code the backend refuses, which sends the presenter down its failure path
        // to a toast.
        body.addProperty("", "000000-wrong");
        presenter.submitPhoneBind(body);
        TestBackend.await(() -> view.events.stream().anyMatch(e -> e.startsWith("toast:")));
        // The toast is read as the last recorded event and must carry both the message and the
        // code.
        String toast = view.events.get(view.events.size() - 1);
        assertTrue(toast, toast.contains("wrong verification code") && toast.contains("SMS_CODE_INVALID"));
    }

    @Test
    public void httpErrorMessageIsReadFromErrorBody() throws Exception {
        final List<String> failures = new ArrayList<>();
        // A client built directly on the app's base URL with Gson conversion and the RxJava2 call
        // adapter, so the failure reaches BaseObserver without a presenter.
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(com.dorvizo.MyApplication.instance.getString(com.dorvizo.R.string.api_base_url))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build();
        retrofit.create(UnknownRoute.class).call()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    public void onSuccess(Object o) { failures.add("success"); }
                    public void onFailure(String msg) { failures.add(msg); }
                });
        TestBackend.await(() -> !failures.isEmpty());
        // The expected text is the message from the error body, not the HTTP status line.
        assertEquals("no such route: /no/such/route", failures.get(0));
    }
}
