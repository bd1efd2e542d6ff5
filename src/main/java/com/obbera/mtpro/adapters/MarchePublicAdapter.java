/*
 * Binds each MarchePublic to a newly inflated agenda row that shows its title, its description and
 * its date, split into day, short upper-case month and year. getView and getCount read the
 * adapter's own values field rather than the list handed to the superclass. Replacing that field
 * through setValues therefore changes what those two methods see. A date that fails to parse or
 * split leaves the three date views as inflated, and the row is still returned.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.MarchePublic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MarchePublicAdapter extends ArrayAdapter<MarchePublic> {
    private final Context context;
    ArrayList<MarchePublic> values;

    public MarchePublicAdapter(Context context, ArrayList<MarchePublic> values) {
        super(context, R.layout.adapter_agenda, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MarchePublic maP = values.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so scrolling
        // allocates a view per bind.
        View rowView = inflater.inflate(R.layout.adapter_agenda, parent, false);

        TextView titre = (TextView) rowView.findViewById(R.id.titre_actu_textview);
        titre.setText(maP.getTitre());

        TextView description = (TextView) rowView.findViewById(R.id.description_actu_textView);
        description.setText(maP.getDescription());

        // The stored date must be a two-digit day, a two-digit month and a four-digit year
        // separated by slashes. Any other shape throws a ParseException, which the catch below
        // swallows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        try {
            Log.v("newsBo.getDate()",maP.getDate());
            Date dateslash = dateFormat.parse(maP.getDate());

            SimpleDateFormat currentDateDashed = new SimpleDateFormat(
                    "dd-MMM-yyyy", new Locale("fr"));
            String fDate;
            String[] currentDateWords;
            String day, month, year;


            // The date is formatted with French month abbreviations. Only the first character is
            // upper-cased, and since the day comes first that character is a digit and stays
            // unchanged.
            fDate = currentDateDashed.format(dateslash);
            fDate = fDate.substring(0, 1).toUpperCase()
                    + fDate.substring(1, fDate.length());

            // Splitting on the dashes of the "dd-MMM-yyyy" pattern yields day, month and year at
            // indexes 0, 1 and 2.
            currentDateWords = fDate.split("-");

            day = currentDateWords[0];
            // A month text shorter than three characters throws here, and the catch below absorbs
            // it. "juin" and "juil." become "JUN" and "JUL" so that the two stay apart.
            month = currentDateWords[1].replace("juin", "jun").replace("juil", "jul").substring(0, 3).toUpperCase();
            year = currentDateWords[2];

            ((TextView) rowView.findViewById(R.id.txt_day)).setText(day);
            ((TextView) rowView.findViewById(R.id.txt_Month)).setText(month);
            ((TextView) rowView.findViewById(R.id.yTextView)).setText(year);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Only the field used by getView and getCount is replaced; the list the superclass holds stays
     * the one given to the constructor.
     */
    public void setValues(ArrayList<MarchePublic> events) {
        this.values=events;
    }
}
