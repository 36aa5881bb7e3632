/*
 * Lists cloud storage entries held in a JSONArray, one row per object. Each row shows the end
 * date, or a header title when the date is empty. It also shows a used-over-quota text built by
 * calculerCloudConsommation and a progress bar of the percentage used, both derived from the
 * storageSpace free and quota byte counts. The row's deactivate label calls the fragment's
 * desactivateCloud with the quota formatted in Mo or Go and the object's idCloud. JSON errors are
 * printed, and the row is returned with whatever was set before the failure.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.cloud.MonCloudFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudActivatedAdapter extends BaseAdapter {

    /**
     * Read by position on every bind and again inside the click handler at the moment of the tap.
     */
    private JSONArray values;
    private Context mContext;
    private MonCloudFragment mMonCloudFragment;
    private LayoutInflater inflater;

    public CloudActivatedAdapter(Context mContext, JSONArray values, MonCloudFragment monCloudFragment) {
        this.mContext = mContext;
        this.values = values;
        this.mMonCloudFragment = monCloudFragment;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return values.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return values.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_cloud_activated, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.libelleCloud = convertView.findViewById(R.id.libelle_cloud_activated);
        holder.cloudValidite = convertView.findViewById(R.id.cloud_validite);
        holder.progressBar = convertView.findViewById(R.id.progress_bar);
        holder.desactiver = convertView.findViewById(R.id.libelle_cloud_desactivated);


        try {
            // getString throws JSONException when endDate is absent, which skips the rest of this
            // row's binding; an empty string shows the header title instead of a validity line.
            String endDate = values.getJSONObject(position).getString("endDate");
            if (endDate != null && !("").equals(endDate)) {
                holder.cloudValidite.setText(mContext.getString(R.string.cloud_validite) + " " + endDate);
            } else {
                holder.cloudValidite.setText(mContext.getString(R.string.cloud_header_title));
            }
            JSONObject storageSpaceObject = values.getJSONObject(position).getJSONObject("storageSpace");
            
            long spaceRemainingInByte = storageSpaceObject.getLong("free");
            long quotaInByte = storageSpaceObject.getLong("quota");
            holder.libelleCloud.setText(calculerCloudConsommation(spaceRemainingInByte, quotaInByte));
            // Percentage of quota used: free 1073741824 of quota 4294967296 gives 100 - 25 = 75.
            int sd = (int) (100 - (100 * spaceRemainingInByte) / quotaInByte);
            holder.progressBar.setProgress(sd);

            // Set again on every bind so a recycled row acts on the object at its current
            // position; the quota and idCloud are read when the label is tapped.
            holder.desactiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String quota;
                        // French symbols make the decimal separator a comma; a quota of 2147483648
                        // bytes gives gigaOctet 2 and the text "2 Go", while a quota under
                        // 1073741824 bytes is shown in Mo.
                        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
                        double gigaOctet = quotaInByte / 1073741824L;

                        if (gigaOctet < 1.0) {
                            double megaOctet = quotaInByte / 1048576L;
                            DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
                            quota = decimalFormat.format(megaOctet) + " Mo";
                        } else {
                            DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
                            quota = decimalFormat.format(gigaOctet) + " Go";
                        }
                        mMonCloudFragment.desactivateCloud(quota, values.getJSONObject(position).getString("idCloud"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        OrangeTextView libelleCloud;
        OrangeTextView desactiver;
        OrangeTextView cloudValidite;
        ProgressBar progressBar;

    }

    /**
     * Builds "free/quota" text. Free bytes are shown in Ko while the value is at most 900,
     * otherwise in Mo, and past 900 Mo in Go. The quota is shown in Mo below 1 Go and in Go
     * otherwise. Example: free 524288000 gives 512000 Ko, then 500 Mo, and quota 2147483648 gives
     * 2 Go, so the result is "500 Mo /2 Go".
     */
    private String calculerCloudConsommation(long spaceRemainingInByte, long quotaInByte) {

        String consommationText, solde;
        double kiloOctet = spaceRemainingInByte / 1024L;

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
        if (kiloOctet <= 900) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
            consommationText = decimalFormat.format(kiloOctet) + " Ko ";
        } else {
            kiloOctet /= 1024.0;
            if (kiloOctet <= 900) {
                DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
                consommationText = decimalFormat.format(kiloOctet) + " Mo ";
            } else {
                kiloOctet /= 1024.0;
                DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
                consommationText = decimalFormat.format(kiloOctet) + " Go ";
            }
        }
        double gb = quotaInByte / 1073741824L;

        if (gb < 1.0) {
            double megaOctet = quotaInByte / 1048576L;
            DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
            solde = decimalFormat.format(megaOctet) + " Mo";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##", symbols);
            solde = decimalFormat.format(gb) + " Go";
        }
        return consommationText + "/" + solde;
    }

}
