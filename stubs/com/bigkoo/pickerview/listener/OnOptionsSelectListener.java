// Stand-in for the option picker library (not served by any registry): a small working replacement
// with only the members the app calls. It hands the chosen index to this listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
