package com.orange.meditel.mediteletmoi.utils;

import android.widget.Filter;

import com.orange.meditel.mediteletmoi.adapters.walletAdapter.AllContactsAdapter;
import com.orange.meditel.mediteletmoi.model.wallet.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the wallet's contact list by the typed text, in the contact's name or number (case
 * ignored); an empty text gives the whole list back.
 */
public class CustomFilter extends Filter {

    private final List<Contact> filterList;
    private final AllContactsAdapter adapter;

    public CustomFilter(List<Contact> filterList, AllContactsAdapter adapter) {
        this.filterList = filterList;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<Contact> filtered = filterList;
        if (constraint != null && constraint.length() > 0) {
            String text = constraint.toString().toUpperCase();
            filtered = new ArrayList<>();
            for (Contact contact : filterList) {
                if (String.valueOf(contact.getContactName()).toUpperCase().contains(text)
                        || String.valueOf(contact.getContactNumber()).contains(text)) {
                    filtered.add(contact);
                }
            }
        }
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.contactList = (List<Contact>) results.values;
        adapter.notifyDataSetChanged();
    }
}
