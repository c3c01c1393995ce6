// Stand-in for the option picker library (not served by any registry): a small working replacement
// with only the members the app calls. It shows the names in a list; tapping one marks it, the submit
// button hands its index to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ListView listView;
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private int selected = 0;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = barText(builder.cancelText, android.R.string.cancel, builder.cancelColor, builder.subCalSize);
        TextView title = barText(builder.titleText, 0, builder.titleColor, builder.titleSize);
        TextView submit = barText(builder.submitText, android.R.string.ok, builder.submitColor, builder.subCalSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        listView = new ListView(builder.context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(OptionsPickerView.this.builder.contentTextSize);
                view.setTextColor(position == selected ? OptionsPickerView.this.builder.textColorCenter : OptionsPickerView.this.builder.textColorOut);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(listView);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selected < items.size()) {
                    // The second and third indices are always 0 here, while the library's own
                    // picker passes the current positions of all three wheels.
                    OptionsPickerView.this.builder.listener.onOptionsSelect(selected, 0, 0, v);
                }
            }
        });
    }

    private TextView barText(String text, int fallback, int color, int size) {
        TextView view = new TextView(builder.context);
        view.setText(text == null || text.isEmpty() ? (fallback == 0 ? "" : builder.context.getString(fallback)) : text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Only one flat list of strings is accepted here, whereas the library's setPicker is generic
     * and also has forms for linked second and third lists.
     */
    public void setPicker(List<String> options) {
        items.clear();
        items.addAll(options);
        selected = 0;
        listView.setItemChecked(0, true);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(builder.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        dialog.show();
    }
}
