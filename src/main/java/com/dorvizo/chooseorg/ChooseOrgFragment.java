package com.dorvizo.chooseorg;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
	private List<String> orgNames;
	private c.b.a.k.b_2 orgPicker;
	private String selectedOrgId;
	
	// Builds the organisation picker once, then shows it with the given names
	private void showPicker(List<String> list, List<OrgBean> originList) {
		if (orgPicker == null) {
			c.b.a.g.a_2 orgPickerBuilder = new c.b.a.g.a_2(getContext(), new c.b.a.i.d_2() {
				@Override
				public void a(int options1, int option2, int options3, View v) {
					orgIdText.setText(originList.get(options1).getName());
					selectedOrgId = originList.get(options1).getId();
				}
			});
			orgPickerBuilder.j(StringHelper.decode(""));
			orgPickerBuilder.e(StringHelper.decode(""));
			orgPickerBuilder.p(StringHelper.decode(""));
			orgPickerBuilder.h(18);
			orgPickerBuilder.o(20);
			orgPickerBuilder.n(Color.BLACK);
			orgPickerBuilder.i(getResources().getColor(R.color.colorAccent));
			orgPickerBuilder.d(getResources().getColor(R.color.colorAccent));
			orgPickerBuilder.m(getResources().getColor(R.color.white));
			orgPickerBuilder.c(getResources().getColor(R.color.white));
			orgPickerBuilder.f(18);
			orgPickerBuilder.k(Color.BLACK);
			orgPickerBuilder.l(Color.GRAY);
			orgPickerBuilder.g(false);
			orgPickerBuilder.b(false);
			orgPicker = orgPickerBuilder.a();
		}
		orgPicker.z(list);
		orgPicker.u();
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
		if (orgBeans.size() > 1) {
			if (orgNames == null)
				orgNames = new ArrayList<>();
			else
				orgNames.clear();
			for (int i = 0; i < orgBeans.size(); i++) {
				orgNames.add(i, orgBeans.get(i).getName());
			}
			showPicker(orgNames, orgBeans);
		} else {
			orgIdText.setText(orgBeans.get(0).getName());
			selectedOrgId = orgBeans.get(0).getId();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_select:
				presenter.loadOrgs();
				break;
			case R.id.ll_back:
				((LoginNextActivity) activity).onBackPressed();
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
