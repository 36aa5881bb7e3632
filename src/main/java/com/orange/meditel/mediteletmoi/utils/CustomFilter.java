/*
 * Works through Android's Filter: performFiltering builds a new list of matches from the full list
 * given at construction, and publishResults hands that list to the adapter's contactList and asks
 * it to redraw. The full list is never changed, so each query starts over from every contact.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.widget.Filter;

import com.orange.meditel.mediteletmoi.adapters.walletAdapter.AllContactsAdapter;
import com.orange.meditel.mediteletmoi.model.wallet.Contact;

import java.util.ArrayList;
import java.util.List;

/** Filters the contact picker's list by name or number. */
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
        List<Contact> filtered = new ArrayList<>();
        // A null query becomes an empty string, which every name contains, so all contacts come
        // back.
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        for (Contact contact : filterList) {
            // Names compare lowercased, numbers as typed: "ali" matches "Alice", and "0661"
            // matches any number containing those digits.
            if (contact.getContactName().toLowerCase().contains(text) || contact.getContactNumber().contains(text)) {
                filtered.add(contact);
            }
        }
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.contactList = (List<Contact>) results.values;
        adapter.notifyDataSetChanged();
    }
}
