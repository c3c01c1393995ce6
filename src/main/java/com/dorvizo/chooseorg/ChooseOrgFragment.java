/*
 * Lets the user pick an organisation and hands its id to the hosting LoginNextActivity. Tapping
 * the select row asks the presenter to load the list. The presenter then calls showOrgs, which
 * either fills in a single result directly or opens a wheel picker listing the names. The picker's
 * listener and showPicker share the orgs field. The confirm button checks selectedOrgId and casts
 * the host activity to LoginNextActivity, so the fragment must live in that activity.
 */
package com.dorvizo.chooseorg;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseFragment;
import com.dorvizo.bean.OrgBean;
import com.dorvizo.loginnext.LoginNextActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrgFragment extends BaseFragment<ChooseOrgPresenter> implements ChooseOrgView, View.OnClickListener {
	
	private LinearLayout orgSelectLayout;
	private LinearLayout backLayout;
	private TextView orgIdText;
	private Button confirmButton;
	private TextView titleView;
	/**
	 * Holds the names in the same order as the beans, so a picker index points at the matching
	 * OrgBean; the same list is cleared and reused on every load.
	 */
	private List<String> orgNames;
	private OptionsPickerView orgPicker;
	/**
	 * Stays null until the user picks an entry or a one-item list arrives; confirm refuses to go
	 * on while it is empty.
	 */
	private String selectedOrgId;
	private List<OrgBean> orgs;
	
	// Builds the organisation picker once, then shows it with the given names; a choice reads the latest list
	private void showPicker(List<String> list, List<OrgBean> originList) {
		// Set before the picker is built, because the listener is created only once and must read
		// the list from the latest call, not the first.
		orgs = originList;
		if (orgPicker == null) {
			OptionsPickerBuilder orgPickerBuilder = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int options2, int options3, View v) {
					// options1 is the index on the first wheel: picking the third name gives 2,
					// which reads orgs.get(2) because orgNames was filled in the same order.
					orgIdText.setText(orgs.get(options1).getName());
					selectedOrgId = orgs.get(options1).getId();
				}
			});
			orgPickerBuilder.setSubmitText(StringHelper.decode(""));
			orgPickerBuilder.setCancelText(StringHelper.decode(""));
			orgPickerBuilder.setTitleText(StringHelper.decode(""));
			orgPickerBuilder.setSubCalSize(18);
			orgPickerBuilder.setTitleSize(20);
			orgPickerBuilder.setTitleColor(Color.BLACK);
			orgPickerBuilder.setSubmitColor(getResources().getColor(R.color.colorAccent));
			orgPickerBuilder.setCancelColor(getResources().getColor(R.color.colorAccent));
			orgPickerBuilder.setTitleBgColor(getResources().getColor(R.color.white));
			orgPickerBuilder.setBgColor(getResources().getColor(R.color.white));
			orgPickerBuilder.setContentTextSize(18);
			orgPickerBuilder.setTextColorCenter(Color.BLACK);
			orgPickerBuilder.setTextColorOut(Color.GRAY);
			orgPickerBuilder.isDialog(false);
			// With this setting, tapping outside the picker does not dismiss it; only the submit
			// or cancel buttons close it.
			orgPickerBuilder.setOutSideCancelable(false);
			orgPicker = orgPickerBuilder.build();
		}
		// Data is set on every call, so a picker built on an earlier load still shows the newest
		// names.
		orgPicker.setPicker(list);
		orgPicker.show();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_choose_org;
	}
	
	@Override
	public void initView(View view) {
		orgSelectLayout = view.findViewById(R.id.ll_select);
		orgIdText = view.findViewById(R.id.tv_orgid);
		confirmButton = view.findViewById(R.id.btn_confirm);
		titleView = view.findViewById(R.id.tv_title);
		backLayout = view.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		titleView.setText(getString(R.string.choose_org));
		orgSelectLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmButton.setSelected(true);
	}
	
	@Override
	public void showOrgs(List<OrgBean> orgBeans) {
		// More than one entry opens the picker. Exactly one is chosen without asking. An empty
		// list changes nothing, so any earlier selection and text stay as they were.
		if (orgBeans.size() > 1) {
			if (orgNames == null)
				orgNames = new ArrayList<>();
			else
				orgNames.clear();
			for (int i = 0; i < orgBeans.size(); i++) {
				// Inserting at index i into a freshly cleared list just appends, keeping the names
				// aligned with orgBeans.
				orgNames.add(i, orgBeans.get(i).getName());
			}
			showPicker(orgNames, orgBeans);
		} else if (orgBeans.size() == 1) {
			orgIdText.setText(orgBeans.get(0).getName());
			selectedOrgId = orgBeans.get(0).getId();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_select:
				// Each tap fires a new request; the picker appears only when the response reaches
				// showOrgs.
				presenter.loadOrgs();
				break;
			case R.id.ll_back:
				activity.onBackPressed();
				break;
			case R.id.btn_confirm:
				if (TextUtils.isEmpty(selectedOrgId)) {
					showToast(getString(R.string.please_input_org));
					return;
				}
				((LoginNextActivity) activity).selectOrg(selectedOrgId);
				break;
		}
	}
	
	@Override
	public ChooseOrgPresenter createPresenter() {
		return new ChooseOrgPresenter();
	}
}
