/*
 * Adapts a list of TopListItem objects to list_row views for a ListView. The count and the items
 * come straight from the list it was given, and each row's id is its position. getView fills four
 * TextViews with the item's strings as they are, so any rank or count punctuation must already be
 * in those strings.
 */
package com.fenvidex.sharetheword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the top list rows of ToplistActivity, one list_row each.
 */
public class CustomListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TopListItem> items;

    public CustomListAdapter(Context context, ArrayList<TopListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one. Inflating with attachToRoot false
        // leaves adding the row to the ListView itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        TopListItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.rank)).setText(item.getRank());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.count)).setText(item.getCount());
        ((TextView) convertView.findViewById(R.id.text)).setText(item.getText());
        return convertView;
    }
}
