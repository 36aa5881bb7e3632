/*
 * Lists contacts with a round initials avatar and supports single selection and name filtering. A
 * tap stores the row's position in row_index and redraws every row. During that redraw the
 * matching row gets an orange avatar and reports its contact to the WalletContactPickerListener.
 * filter narrows contactList using the full list kept in contactFilter, and the refresh methods
 * swap in a new list and clear the selection.
 */
package com.orange.meditel.mediteletmoi.adapters.walletAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.wallet.WalletContactPickerListener;
import com.orange.meditel.mediteletmoi.model.wallet.Contact;
import com.orange.meditel.mediteletmoi.utils.CustomFilter;

import java.util.ArrayList;
import java.util.List;

public class AllContactsAdapter extends RecyclerView.Adapter<AllContactsAdapter.ContactViewHolder> implements Filterable{
    public List<Contact> contactList;
    private Context mContext;
    private WalletContactPickerListener walletContactPickerListener;
    CustomFilter filter;
    /**
     * Position of the selected row in the current contactList, or -1 when nothing is selected. The
     * refresh methods reset it to -1, but filter does not.
     */
    int row_index = -1;
    private boolean isSelectedPosition = false;
    static String selectedItem = "empty";
    public List<Contact> contactFilter;

    public AllContactsAdapter(List<Contact> contactList, Context mContext,WalletContactPickerListener walletContactPickerListener) {
        this.contactList = contactList;
        // Both fields start on the same list; contactFilter keeps the full data for filtering.
        this.contactFilter = contactList;
        this.mContext = mContext;
        this.walletContactPickerListener = walletContactPickerListener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        ContactViewHolder contactViewHolder = new ContactViewHolder(view);
        return contactViewHolder;
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        Contact contact = contactList.get(position);
        String[] separated;
        StringBuilder initial = new StringBuilder();
        holder.contactName.setText(contact.getContactName());
        holder.phoneNumber.setText(contact.getContactNumber());
        TextDrawable avatarBackground = null;
        TextDrawable avatarText = null;
        // When the name equals the number, initial stays empty. The default avatar drawable is
        // therefore shown below instead of the built "AB" drawable, and avatarText stays null.
        if (contact.getContactName().equals(contact.getContactNumber())) {
            avatarBackground = TextDrawable.builder().buildRound("AB", Color.parseColor("#cbcbcb"));
        }else {
            holder.phoneNumber.setVisibility(View.VISIBLE);

            // Initials from the first two words of the name
            separated = contact.getContactName().split("\\s+");
            // For "Sara El Amrani" this yields "SE". A name with leading spaces splits into an
            // empty first element, which is skipped, so "  Sara" gives "S".
            for (int i=0 ; i < separated.length ;i++){
                if (i < 2 && !separated[i].isEmpty()) {
                    initial.append(String.valueOf(separated[i].charAt(0)));
                }
            }

            avatarBackground = TextDrawable.builder().buildRound(initial.toString(), Color.parseColor("#cbcbcb"));
            avatarText = TextDrawable.builder().buildRound(initial.toString(), Color.parseColor("#000000"));

        }

        // An empty initial falls back to the default avatar image. This happens in the
        // name-equals-number case or when the name has no non-space characters.
        if ("".equalsIgnoreCase(initial.toString())){
            holder.ivContactImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_contact));
        }else {
            holder.ivContactImage.setImageDrawable(avatarBackground);
        }


        // Stores the black initials drawable on the contact, so the contact later passed to the
        // listener carries it. The drawable is null when no initials were built.
        contact.setContactImage(avatarText);

        // position is captured at bind time. The click marks this row as selected and rebinds
        // every row, so the previous selection loses its highlight.
        holder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row_index = position;
                notifyDataSetChanged();
            }
        });

        // This branch runs on each bind of the selected row, not only on the tap. The listener can
        // therefore receive the same contact more than once, for example when the row scrolls back
        // into view.
        if(row_index==position){
            TextDrawable avatar = TextDrawable.builder().buildRound(initial.toString(), Color.parseColor("#FF7900"));
            holder.ivContactImage.setBackgroundResource(R.drawable.cercle_contact_orange);
            if ("".equalsIgnoreCase(initial.toString())){
                holder.ivContactImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_contact));
            }else {
                holder.ivContactImage.setImageDrawable(avatar);
            }
            walletContactPickerListener.onContactPicked(new MessageEvent(contact));
        } else {
            TextDrawable avatar = TextDrawable.builder().buildRound(initial.toString(), Color.parseColor("#cbcbcb"));
            // Unselected rows are reset to the grey circle, which a recycled holder needs after it
            // has shown a selection.
            holder.ivContactImage.setBackgroundResource(R.drawable.cercle_contact_avatar);

            if ("".equalsIgnoreCase(initial.toString())){
                holder.ivContactImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.avatar_contact));
            }else {
                holder.ivContactImage.setImageDrawable(avatar);
            }

        }

    }

    /**
     * Matches by substring against the lower-cased name, and the query is not lower-cased. Results
     * are taken from the full list in contactFilter and replace contactList, so the full list is
     * kept.
     */
    public void filter(CharSequence text) {
        List<Contact> contactsList  = new ArrayList<>();

        if (text.length() != 0) {
            // Recorrer todos los elementos
            for (final Contact contact : contactFilter) {
                if (contact.getContactName().toLowerCase().contains(text)){
                    contactsList.add(contact);
                }
            }
        } else {
            // An empty query restores every contact from the full list.
            contactsList.addAll(contactFilter);
        }
        // contactList becomes a new list, so contactFilter stays unchanged for later queries.
        contactList = contactsList;
        notifyDataSetChanged();
    }

    public void refreshData(List<Contact> contactList) {
        row_index=-1;
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    /**
     * Same as refreshData but without notifying the view, so the rows show the new list only after
     * something else triggers a redraw.
     */
    public void refreshDataClick(List<Contact> contactList) {
        row_index=-1;
        this.contactList = contactList;


    }

    @Override
    public int getItemCount() {
        // contactList must not be null here.
        return contactList.size();
    }



    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContactImage;
        TextView contactName;
        TextView phoneNumber;
        LinearLayout contactItem;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivContactImage = (ImageView) itemView.findViewById(R.id.ContactImage);
            contactName = (TextView) itemView.findViewById(R.id.ContactName);
            phoneNumber = (TextView) itemView.findViewById(R.id.PhoneNumber);
            contactItem = (LinearLayout) itemView.findViewById(R.id.contactitem);

        }

    }

    /**
     * Wraps the picked contact for WalletContactPickerListener.onContactPicked.
     */
    public class MessageEvent {
        public final Contact contact;

        public MessageEvent(Contact contact) {
            this.contact = contact;
        }

    }

    @Override
    public Filter getFilter() {
        // The filter is created once over the full list in contactFilter and reused on later
        // calls.
        if (filter == null) {
            filter = new CustomFilter(contactFilter, this);
        }
        return filter;
    }



}
