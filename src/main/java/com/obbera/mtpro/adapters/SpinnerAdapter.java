/*
 * Feeds a spinner from raw JSONObjects, each row a single TextView. The text is the "localite"
 * value when that key exists, otherwise the "fonction" value, otherwise an empty string.
 * getDropDownView delegates to getView, so the closed spinner and its open list render rows
 * identically.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerAdapter extends ArrayAdapter<JSONObject> {
    private final Context context;
    ArrayList<JSONObject> values;

    public SpinnerAdapter(Context context, ArrayList<JSONObject> values) {
        super(context, R.layout.adapter_spinner, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject jsonObject = values.get(position);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root of the spinner layout must be a TextView, or this cast throws
        // ClassCastException.
        TextView rowView = (TextView) inflater.inflate(R.layout.adapter_spinner, parent, false);
        try {
            // When an object holds both keys, "localite" wins. If getString throws, the exception
            // is printed and the row keeps its inflated text.
            if (jsonObject.has("localite")) {
                rowView.setText(jsonObject.getString("localite"));
            } else if (jsonObject.has("fonction")) {
                rowView.setText(jsonObject.getString("fonction"));
            } else {
                rowView.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

}
