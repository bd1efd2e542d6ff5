/*
 * Shows a list of Publication items, each row filled with the item's title and code in the
 * publication layout. A row passed in as convertView is reused. getItem returns null and getItemId
 * returns 0, so callers must read the clicked item from their own list.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.Publication;

import java.util.ArrayList;

public class PublicationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Publication> values;

    public PublicationAdapter(Context context, ArrayList<Publication> values) {
        super();
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with the parent but attachToRoot set to false applies the parent's layout
            // params without adding the row, which the list does itself.
            convertView = inflater.inflate(R.layout.adapter_publication, parent,
                    false);
        }
        TextView value = (TextView) convertView.findViewById(R.id.titre_textView);
        value.setText(values.get(position).getTitle());

        // The same variable is reused for the second text view, which receives the code.
        value = (TextView) convertView.findViewById(R.id.code_textView);
        value.setText(values.get(position).getCode());
        return convertView;
    }
}
