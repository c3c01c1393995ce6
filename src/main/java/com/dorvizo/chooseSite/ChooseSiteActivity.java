/*
 * Lets the user pick a site by typing. Each text change is debounced through the static
 * SiteSearchHandler into presenter.searchSites, and results come back through showSearchResults as
 * a tappable list. Tapping a row fills the input and records selectedSiteCode and
 * selectedSiteName, and Next is enabled only while the input has text and both are set. Next opens
 * a ConfirmDialog whose confirmation saves the pair to preferences, starts MainActivity and
 * finishes. Separately, loadLanguage reads a saved isChinese flag and asks for texts, which
 * onLanguageLoaded stores with resource fallbacks and applyTexts shows.
 */
package com.dorvizo.chooseSite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvizo.MainActivity;
import com.dorvizo.R;
import com.dorvizo.base.BaseActivity;
import com.dorvizo.bean.LanBean;
import com.dorvizo.StringLookup;
import com.dorvizo.dialog.ConfirmDialog;
import com.dorvizo.utils.DeviceUtils;
import com.dorvizo.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSiteActivity extends BaseActivity<ChooseSitePresenter> implements ChooseSiteView {
    private ConstraintLayout containerLayout;
    private TextView titleView;
    private TextView introView;
    private EditText siteInput;
    private ListView siteList;
    private LinearLayout warnLayout;
    private RelativeLayout lanChooserLayout;
    private TextView chineseButton;
    private TextView englishButton;
    private TextView cancelButton;
    private TextView noSiteView;
    private TextView changeLanguageView;
    private TextView nextStepButton;
    /**
     * Static so the anonymous TextWatcher can reach it. initData replaces it on each call, and it
     * holds the activity only weakly.
     */
    private static SiteSearchHandler searchHandler;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    public boolean isChinese;
    String organizationTitle, inputHint, confirmMessage, cancelText, confirmText, noSiteText, nextStepText;
    /**
     * Latest search results; both the list adapter and the row click handler index into this array
     * by position.
     */
    private JSONObject[] sites;
    public String selectedSiteCode;
    public String selectedSiteName;
    private boolean openedFromSettings = false;
    private final String logTag = StringLookup.decode("");
    private boolean initialized = false;

    @Override
    public ChooseSitePresenter createPresenter() { return new ChooseSitePresenter(); }
    @Override public int getLayoutId() { return R.layout.activity_choose_site; }

    @Override
    public void initData() {
        // Created during initData on the main thread, so delayed search messages are handled
        // there.
        searchHandler = new SiteSearchHandler(this);
        containerLayout = findViewById(R.id.container_cl);
        // Tapping the background hides the soft keyboard.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)ChooseSiteActivity.this.getSystemService(StringLookup.decode(""));
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String fromSettings = intent.getStringExtra(StringLookup.decode(""));
            // openedFromSettings becomes true only when the extra equals the looked-up value; a
            // missing extra is null and leaves it false.
            if (StringLookup.decode("").equals(fromSettings)) {
                openedFromSettings = true;
            }
        }
        titleView = this.findViewById(R.id.title_tv);
        introView = this.findViewById(R.id.intro_tv);
        siteInput = this.findViewById(R.id.site_et);
        changeLanguageView = this.findViewById(R.id.tv_change_lan);
        nextStepButton = this.findViewById(R.id.tv_next_step);
        // Must run after siteInput and nextStepButton are found, because it reads both. With the
        // initially empty text it disables Next and clears the selection.
        updateNextButton();
        lanChooserLayout = findViewById(R.id.rlt_choose_lan);
        chineseButton = findViewById(R.id.tv_chinese);
        englishButton = findViewById(R.id.tv_english);
        cancelButton = findViewById(R.id.tv_cancel);
        noSiteView = findViewById(R.id.tv_no_site);
        // Creates prefs, which the language buttons below write to, and sends the first language
        // request.
        loadLanguage();
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChooseSiteActivity.this.showConfirmDialog();
            }
        });
        changeLanguageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChooseSiteActivity.this.showLanguageChooser();
            }
        });
        chineseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Requests texts for the chosen language and persists the choice in prefs, so
                // loadLanguage picks it up on the next start.
                ChooseSiteActivity.this.presenter.requestLanguage(ChooseSiteActivity.this.getPackageName(), StringLookup.decode(""), StringLookup.decode(""));
                prefs.edit().putBoolean(StringLookup.decode(""), true).apply();
                isChinese = true;
                lanChooserLayout.setVisibility(View.GONE);
            }
        });
        englishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirrors the Chinese button but stores false.
                ChooseSiteActivity.this.presenter.requestLanguage(ChooseSiteActivity.this.getPackageName(), StringLookup.decode(""), StringLookup.decode(""));
                prefs.edit().putBoolean(StringLookup.decode(""), false).apply();
                isChinese = false;
                lanChooserLayout.setVisibility(View.GONE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChooseSiteActivity.this.lanChooserLayout.setVisibility(View.GONE);
            }
        });
        siteInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(Editable editable) {
                // Debounce the site search while the user is typing
                Message message = ChooseSiteActivity.searchHandler.obtainMessage();
                // 256 is the only code SiteSearchHandler.handleMessage acts on.
                message.what = 256;
                message.obj = editable.toString();
                // Removing the pending search first means only the last change within 700 ms is
                // searched. For example, typing a, b and c 200 ms apart sends one search for abc,
                // 700 ms after c.
                ChooseSiteActivity.searchHandler.removeMessages(256);
                ChooseSiteActivity.searchHandler.sendMessageDelayed(message, 700L);
                // 输入改动后，之前选中的站点不再有效（点选站点时在填入文字后再记下选择）
                ChooseSiteActivity.this.selectedSiteCode = "";
                ChooseSiteActivity.this.selectedSiteName = "";
                ChooseSiteActivity.this.updateNextButton();
            }
        });
        siteList = findViewById(R.id.site_lv);
        siteList.setDividerHeight(0);
        warnLayout = findViewById(R.id.warn_ll);
        this.presenter.requestInitialData(this.getPackageName(), DeviceUtils.getDeviceInfo(this), DeviceUtils.getClientInfo(this));
    }

    @Override
    public boolean isAdjustResize() { return false; }

    /**
     * Next is enabled only when the input has text and both the selected code and name are
     * non-empty. An empty input also wipes the selection, so clearing the field always disables
     * Next.
     */
    public void updateNextButton() {
        boolean enabled;
        if (siteInput.getText().length() > 0) {
            if (!TextUtils.isEmpty(this.selectedSiteCode) && !TextUtils.isEmpty(this.selectedSiteName)) {
                enabled = true;
            } else {
                enabled = false;
            }
            this.nextStepButton.setEnabled(enabled);
            this.nextStepButton.setBackgroundResource(enabled ? R.drawable.custom_button_drawable : R.drawable.btn_grey_bg_2);
        } else {
            this.selectedSiteCode = "";
            this.selectedSiteName = "";
            this.nextStepButton.setEnabled(false);
            this.nextStepButton.setBackgroundResource(R.drawable.btn_grey_bg_2);
        }
    }

    /**
     * Does nothing unless the same conditions that enable Next hold.
     */
    public void showConfirmDialog() {
        if (this.siteInput.getText().length() > 0) {
            if (!TextUtils.isEmpty(this.selectedSiteCode) && !TextUtils.isEmpty(this.selectedSiteName)) {
                final ConfirmDialog dialog = new ConfirmDialog(this, this.confirmMessage, this.cancelText, this.confirmText);
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // Rechecked at confirm time so saveSiteAndStartMain never receives an
                        // empty code or name.
                        if (!TextUtils.isEmpty(ChooseSiteActivity.this.selectedSiteCode) && !TextUtils.isEmpty(ChooseSiteActivity.this.selectedSiteName)) {
                            ChooseSiteActivity.this.saveSiteAndStartMain(ChooseSiteActivity.this.selectedSiteCode, ChooseSiteActivity.this.selectedSiteName);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Stores the code and name through PreferenceUtils under two looked-up keys, then starts
     * MainActivity and finishes so Back does not return here.
     */
    private void saveSiteAndStartMain(String siteCode, String siteName) {
        PreferenceUtils.getInstance(this).putString(StringLookup.decode(""), siteCode);
        PreferenceUtils.getInstance(this).putString(StringLookup.decode(""), siteName);
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * The language toggle label comes from local resources chosen by isChinese; every other text
     * comes from the fields onLanguageLoaded fills.
     */
    public void applyTexts() {
        if (this.isChinese) {
            this.changeLanguageView.setText(this.getString(R.string.txt_chinese_str));
        } else {
            this.changeLanguageView.setText(this.getString(R.string.txt_english_str));
        }
        this.noSiteView.setText(this.noSiteText);
        this.titleView.setText(this.organizationTitle);
        this.siteInput.setHint(this.inputHint);
        this.nextStepButton.setText(this.nextStepText);
    }

    /**
     * The cancel label uses a local resource picked by isChinese, not the server texts.
     */
    public void showLanguageChooser() {
        this.lanChooserLayout.setVisibility(View.VISIBLE);
        if (this.isChinese) {
            this.cancelButton.setText(this.getString(R.string.txt_cancel_str));
        } else {
            this.cancelButton.setText(this.getString(R.string.txt_cancel_str_en));
        }
    }

    public void loadLanguage() {
        // prefs and prefsEditor are each created once and reused on later calls.
        if (this.prefs == null) {
            this.prefs = this.getSharedPreferences(StringLookup.decode(""), MODE_PRIVATE);
        }
        if (this.prefsEditor == null) {
            this.prefsEditor = this.getSharedPreferences(StringLookup.decode(""), MODE_PRIVATE).edit();
        }
        // With no saved value, isChinese starts as true.
        this.isChinese = this.prefs.getBoolean(StringLookup.decode(""), true);
        // The language argument is chosen by isChinese, and the reply arrives in onLanguageLoaded.
        this.presenter.requestLanguage(this.getPackageName(), StringLookup.decode(this.isChinese ? "" : ""), StringLookup.decode(""));
    }

    /**
     * Static, with a WeakReference, so pending delayed searches do not keep a finished activity
     * alive. Once the activity is collected, messages are dropped.
     */
    private static class SiteSearchHandler extends Handler {
        private final WeakReference<Activity> activityRef;
        public SiteSearchHandler(Activity activity) { this.activityRef = new WeakReference(activity); }
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ChooseSiteActivity activity = (ChooseSiteActivity)this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (message.what == 256) {
                // message.obj holds the text captured when the change happened, not the field's
                // current content.
                activity.presenter.searchSites(activity.getPackageName(), message.obj.toString(), DeviceUtils.getDeviceInfo(activity), DeviceUtils.getClientInfo(activity));
            }
        }
    }

    @Override
    public void showSearchResults(Object[] data) {
        // Results arriving after the field was cleared are not shown; the list and the no-result
        // warning are both hidden instead.
        if (this.siteInput.getText().length() > 0) {
            try {
                Gson gson = new Gson();
                // Round-trips the results through Gson into org.json so each row becomes a
                // JSONObject. Any element that is not a JSON object throws JSONException, which is
                // caught below, and the previous list is left as it was.
                String json = gson.toJson(data);
                JSONArray array = new JSONArray(json);
                ArrayList<JSONObject> list = new ArrayList<>();

                for(int i = 0; i < array.length(); ++i) {
                    list.add(array.getJSONObject(i));
                }

                this.sites = list.toArray(new JSONObject[0]);
                // Zero results show the warning and hide the list; any result does the opposite.
                this.warnLayout.setVisibility(this.sites.length > 0 ? View.GONE : View.VISIBLE);
                this.siteList.setVisibility(this.sites.length > 0 ? View.VISIBLE : View.GONE);
                if (this.sites.length > 0) {
                    SiteListAdapter adapter = new SiteListAdapter(this, R.layout.site_list_item, this.sites);
                    this.siteList.setAdapter(adapter);
                    this.siteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            Log.d(StringLookup.decode(""), StringLookup.decode("") + String.valueOf(sites[position]));
                            InputMethodManager inputManager = (InputMethodManager)ChooseSiteActivity.this.getSystemService(StringLookup.decode(""));
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            String siteText;
                            // A missing key throws JSONException and ends the click here, before
                            // the list is hidden.
                            try {
                                siteText = sites[position].getString(StringLookup.decode(""));
                                ChooseSiteActivity.this.siteInput.setText(siteText);
                                ChooseSiteActivity.this.selectedSiteCode = sites[position].getString(StringLookup.decode(""));
                                ChooseSiteActivity.this.selectedSiteName = sites[position].getString(StringLookup.decode(""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // Puts the cursor after the filled-in text.
                                ChooseSiteActivity.this.siteInput.setSelection(siteText.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ChooseSiteActivity.this.siteList.setVisibility(View.GONE);
                            if (ChooseSiteActivity.searchHandler != null) {
                                // setText above also queued a debounced search for the chosen
                                // text. Clearing all messages cancels that search, so the list
                                // does not reappear 700 ms later.
                                ChooseSiteActivity.searchHandler.removeCallbacksAndMessages(null);
                            }
                            ChooseSiteActivity.this.updateNextButton();
                        }
                    });
                    ViewGroup.LayoutParams layoutParams = this.siteList.getLayoutParams();
                    // Each row gets 42 dp, capped at seven rows. For example, 3 results give 126
                    // dp, while 10 give 294 dp and the list scrolls.
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.min(this.sites.length, 7) * 42.0F, this.getResources().getDisplayMetrics());
                    this.siteList.setLayoutParams(layoutParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.warnLayout.setVisibility(View.GONE);
            this.siteList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchFailed(Object error) {
    }

    @Override
    public void onLanguageLoaded(Object data) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            LanBean lanBean = gson.fromJson(json, LanBean.class);
            // Each field falls back on its own: a payload holding only app.Cancel keeps that
            // cancel text and uses resource strings for the other six.
            this.organizationTitle = TextUtils.isEmpty(lanBean.getChooseOrganization()) ? getString(R.string.txt_please_choose_your_sit) : lanBean.getChooseOrganization();
            this.inputHint = TextUtils.isEmpty(lanBean.getInputSite()) ? getString(R.string.txt_please_input_your_sit) : lanBean.getInputSite();
            this.confirmMessage = TextUtils.isEmpty(lanBean.getShouldConfirm()) ? getString(R.string.txt_confirm_choose) : lanBean.getShouldConfirm();
            this.cancelText = TextUtils.isEmpty(lanBean.getCancel()) ? getString(R.string.txt_cancel_str) : lanBean.getCancel();
            this.confirmText = TextUtils.isEmpty(lanBean.getConfirm()) ? getString(R.string.txt_confirm_str) : lanBean.getConfirm();
            this.noSiteText = TextUtils.isEmpty(lanBean.getNoSite()) ? getString(R.string.txt_no_site_str) : lanBean.getNoSite();
            this.nextStepText = TextUtils.isEmpty(lanBean.getNextStep()) ? getString(R.string.txt_next_step_str) : lanBean.getNextStep();
            this.applyTexts();
        } catch (Exception e) {
            // Any failure, including a null payload, which makes lanBean null, resets every text
            // to its local resource.
            e.printStackTrace();
            this.organizationTitle = getString(R.string.txt_please_choose_your_sit);
            this.inputHint = getString(R.string.txt_please_input_your_sit);
            this.confirmMessage = getString(R.string.txt_confirm_choose);
            this.cancelText = getString(R.string.txt_cancel_str);
            this.confirmText = getString(R.string.txt_confirm_str);
            this.noSiteText = getString(R.string.txt_no_site_str);
            this.nextStepText = getString(R.string.txt_next_step_str);
        }
    }
}
