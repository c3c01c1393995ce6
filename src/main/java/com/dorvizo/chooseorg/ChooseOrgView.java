/*
 * Adds to BaseView the callback the presenter uses to deliver the loaded organisation list.
 */
package com.dorvizo.chooseorg;

import com.dorvizo.base.BaseView;
import com.dorvizo.bean.OrgBean;

import java.util.List;

public interface ChooseOrgView extends BaseView {
	void showOrgs(List<OrgBean> orgBeans);
}
