/*
 * Screen callbacks for site selection: search results, search failures and loaded language data.
 */
package com.dorvizo.chooseSite;

import com.dorvizo.base.BaseView;

public interface ChooseSiteView extends BaseView {
    void showSearchResults(Object[] data);

    void onSearchFailed(Object error);

    void onLanguageLoaded(Object data);
}
