/*
 * Binds a list of DriveContact entries to list rows that show a phone number and a name.
 * setContacts copies the given entries into a list the adapter owns, so later changes to the
 * caller's list do not reach the adapter. getCount and getItem treat a list that was never set as
 * empty. getView reuses recycled rows through a nested holder that caches the two text views.
 */
package com.mivalio.ui.drive.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.account.DriveContact;

import java.util.ArrayList;

public class DriveContactAdapter extends BaseAdapter {

    LayoutInflater inflater;

    /**
     * Stays null until the first non-null setContacts call, and getCount reports 0 until then.
     */
    ArrayList<DriveContact> contacts;

    public DriveContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the current contents stay in place. Otherwise the existing
     * list is cleared and refilled, or created on first use, so the adapter keeps its own copy of
     * the entries.
     */
    public void setContacts(ArrayList<DriveContact> contacts) {
        if (contacts != null) {
            if (this.contacts != null) {
                this.contacts.clear();
                this.contacts.addAll(contacts);

            } else {
                this.contacts = new ArrayList<DriveContact>();
                this.contacts.addAll(contacts);
            }
        }

    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView phoneTV;
        TextView nameTV;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drive_contact_adapter_layout, null);
            phoneTV = (TextView) convertView.findViewById(R.id.contact_item_teleNum);
            nameTV = (TextView) convertView.findViewById(R.id.contact_item_name);
            ViewHolder holder = new ViewHolder();

            holder.phoneView = phoneTV;
            holder.nameView = nameTV;
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            phoneTV = holder.phoneView;
            nameTV = holder.nameView;
        }

        // A null entry leaves the row showing whatever contact the recycled view displayed last.
        DriveContact contact = contacts.get(position);
        if (contact != null) {
            phoneTV.setText(contact.getmTelePhone());
            nameTV.setText(contact.getName());
        }
        return convertView;
    }

    /**
     * Inside this adapter this nested holder shadows the package-level ViewHolder class. It is
     * stored as the row's tag when the row is first inflated and read back when the row is reused.
     */
    private final class ViewHolder {
        TextView phoneView;
        TextView nameView;
    }
}
