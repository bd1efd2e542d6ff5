/*
 * Lists the downloads of a single MarchePublic, one recycled row per TelechargementMarchePub
 * showing its title. Tapping a row builds a PDFFragment from that download's URL and the
 * public-market title string, then hands it to Utils.addFragment to show in the content_frame
 * container. getItem returns null and getItemId returns 0, so code that needs the item must read
 * it from the MarchePublic itself.
 */
package com.obbera.mtpro.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbera.mtpro.R;
import com.obbera.mtpro.beans.MarchePublic;
import com.obbera.mtpro.beans.TelechargementMarchePub;
import com.obbera.mtpro.common.Utils;
import com.obbera.mtpro.fragments.PDFFragment;

public class PDFDetailMarchePublicAdapter extends BaseAdapter {

    private FragmentActivity context;
    private MarchePublic values;

    public PDFDetailMarchePublicAdapter(FragmentActivity context, MarchePublic values) {
        super();
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The count requires the downloads list to be set; MarchePublic.parse sets it on every
        // entry it builds, while a bean built by hand may leave it null.
        return values.getTelechargements().size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_publication, parent,
                    false);
        }
        TextView value = (TextView) convertView.findViewById(R.id.titre_textView);
        TelechargementMarchePub telechargement = values.getTelechargements().get(position);
        value.setText(telechargement.getTitre());
        // The listener is replaced on every bind, so a recycled row opens the download at the
        // position it now shows rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFFragment pdf_fragment;
                pdf_fragment = new PDFFragment(values.getTelechargements().get(position).getUrl(),
                        context.getString(R.string.title_marche_public));
                Utils.addFragment(context, pdf_fragment, R.id.content_frame, true);
            }
        });
        return convertView;
    }
}
