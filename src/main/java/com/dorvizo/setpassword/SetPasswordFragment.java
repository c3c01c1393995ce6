/*
 * Screen where the user sets a password or skips that step, then saves fields from the server
 * reply and reports to LoginNextActivity. Confirm and skip both build the same base request from
 * userPhone and password. Confirm also validates both inputs, encrypts the entered password with a
 * random 16-character salt appended, and adds the result as one more property. The presenter sends
 * the request and passes the reply data back to onPasswordSet, which copies values into
 * preferences. The two eye icons each toggle masking on their own field.
 */
package com.dorvizo.setpassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseFragment;
import com.dorvizo.loginnext.LoginNextActivity;
import com.dorvizo.utils.AppUtils;
import com.dorvizo.utils.Crypto;
import com.dorvizo.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordFragment extends BaseFragment<SetPasswordPresenter> implements SetPasswordView,View.OnClickListener {
	
	private TextView jumpButton;
	private EditText passwordInput;
	private EditText confirmEdit;
	private ImageView passwordToggle;
	private ImageView confirmToggle;
	private Button confirmButton;
	private LinearLayout backLayout;
	private TextView titleView;
	private String userPhone;
	private String password;
	
	/**
	 * The phone number travels in the fragment arguments under a decoded key, which survives
	 * re-creation of the fragment.
	 */
	public static SetPasswordFragment newInstance(String phoneNumber) {
		SetPasswordFragment instance = new SetPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putString(StringHelper.decode(""),phoneNumber);
		instance.setArguments(bundle);
		return instance;
	}
	/**
	 * Reads userPhone and password when called, so initView must have run first; setPassword
	 * changes what a later call sends. The constants 2 and 20 and the empty value are sent as they
	 * stand.
	 */
	private JsonObject buildParams(){
		JsonObject params = new JsonObject();
		params.addProperty(StringHelper.decode(""), "");
		params.addProperty(StringHelper.decode(""), userPhone);
		params.addProperty(StringHelper.decode(""), 2);
		params.addProperty(StringHelper.decode(""),20);
		params.addProperty(StringHelper.decode(""),password);
		return params;
	}
	/**
	 * Null or empty input returns false before any pattern is compiled; otherwise the whole string
	 * must match, because matches() is used rather than find().
	 */
	public static boolean isValidPassword(String password) {
		if (TextUtils.isEmpty(password)){
			return false;
		}
		Pattern p = Pattern.compile(StringHelper.decode(""));
		Matcher m = p.matcher(password);
		return m.matches();
	}
	@Override
	public void onPasswordSet(Object responseBean) {
		try{
			// The untyped reply data is written out by Gson and parsed again, so its fields can be
			// read by key.
			JSONObject response = new JSONObject(new Gson().toJson(responseBean));
			PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),response.getString(StringHelper.decode("")));
			// A missing key throws JSONException, which leaves the values already written in place
			// and skips the activity callback.
			JSONObject object = response.getJSONObject(StringHelper.decode(""));
			PreferenceUtils.getInstance(context).putInt(StringHelper.decode(""),response.getInt(StringHelper.decode("")));
			PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),object.getString(StringHelper.decode("")));
			PreferenceUtils.getInstance(context).putString(StringHelper.decode(""),object.getString(StringHelper.decode("")));
			
			((LoginNextActivity)activity).onPasswordSet(response.getBoolean(StringHelper.decode("")));
		}catch(JSONException e){
			// Only the stack trace is printed; the user sees no message, and the presenter has
			// already hidden the loading indicator.
			e.printStackTrace();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_set_password;
	}
	
	@Override
	public void initView(View view) {
		// The phone comes from preferences, not from the arguments written by newInstance.
		userPhone = PreferenceUtils.getInstance(activity).getString(StringHelper.decode(""));
		// Starts as the argument value and can later be replaced through setPassword.
		password = getArguments().getString(StringHelper.decode(""));
		jumpButton = view.findViewById(R.id.btn_jump);
		passwordInput = view.findViewById(R.id.et_set);
		confirmEdit = view.findViewById(R.id.et_confirm);
		passwordToggle = view.findViewById(R.id.iv_pass);
		confirmToggle = view.findViewById(R.id.iv_confirm_pass);
		confirmButton = view.findViewById(R.id.btn_confirm);
		backLayout = view.findViewById(R.id.ll_back);
		titleView = view.findViewById(R.id.tv_title);
		
		titleView.setText(getString(R.string.txt_set_password));
		confirmButton.setSelected(true);
		confirmButton.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		confirmToggle.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_pass:
				// A selected icon means the text is currently visible, so a tap masks it again;
				// HideReturnsTransformationMethod shows the plain text.
				if(passwordToggle.isSelected()){
					passwordToggle.setSelected(false);
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					passwordToggle.setSelected(true);
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Changing the transformation resets the cursor, so it is moved back to the end of
				// the text.
				passwordInput.setSelection(passwordInput.getText().toString().length());
				break;
			case R.id.iv_confirm_pass:
				if(confirmToggle.isSelected()){
					confirmToggle.setSelected(false);
					confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					confirmToggle.setSelected(true);
					confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				confirmEdit.setSelection(confirmEdit.getText().toString().length());
				break;
			case R.id.btn_confirm:
				String passwordStr = passwordInput.getText().toString().trim();
				String confirmStr = confirmEdit.getText().toString().trim();
				// The checks run in order: empty, then format, then match, and -1 means all
				// passed. For example, two equal inputs that fail the pattern get the format
				// error, not the mismatch one. Inputs are trimmed first, so spaces at either end
				// are ignored.
				int messageId = TextUtils.isEmpty(passwordStr)|| TextUtils.isEmpty(confirmStr) ? R.string.password_must_not_empty :(
						(isValidPassword(passwordStr)&& isValidPassword(confirmStr)) ? (
								passwordStr.equals(confirmStr) ? -1 : R.string.password_not_eaquals
						) : R.string.password_format_error
				);
				if(messageId!=-1){
					showToast(getString(messageId));
				}else{
					JsonObject params = buildParams();
					// The 16-character salt is appended to the password before encryption, so the
					// same password gives a different input each time.
					String salt = AppUtils.randomString(16);
					AppUtils.generateKey();
					String encryptedPassword = Crypto.encrypt(passwordStr.trim()+salt, null);
					params.addProperty(StringHelper.decode(""),encryptedPassword);
					presenter.submitPassword(params);
				}
				break;
			case R.id.btn_jump:
				// Skipping sends only the base fields: no validation is done and no encrypted
				// property is added.
				JsonObject params = buildParams();
				presenter.submitPassword(params);
				break;
			case R.id.ll_back:
				activity.onBackPressed();
				break;
		}
	}
	
	@Override
	public SetPasswordPresenter createPresenter() {
		return new SetPasswordPresenter();
	}
	/**
	 * Replaces the value that buildParams will send on the next submit.
	 */
	public void setPassword(String password){
		this.password = password;
	}
}
