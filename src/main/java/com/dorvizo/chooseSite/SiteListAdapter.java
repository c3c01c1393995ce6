/*
 * Adapter that shows an array of site JSON objects as rows of the given layout; each row's
 * tv_site_name text comes from one string field of its object.
 */
package com.dorvizo.chooseSite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.StringLookup;

import org.json.JSONObject;

public class SiteListAdapter extends ArrayAdapter<JSONObject> {
    private final int resource;

    public SiteListAdapter(Context context, int resource, JSONObject[] sites) {
        super(context, resource, sites);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. New rows are inflated without being attached, because the list
        // view adds them itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // 站点名称，与选择时读取的字段一致
        ((TextView) view.findViewById(R.id.tv_site_name)).setText(getItem(position).optString(StringLookup.decode("")));
        return view;
    }
}
