/*
 * Shows one row per ServersItemOld with its name. A null list is treated as empty, and a bind past
 * the list's end is logged and skipped instead of crashing. The constructor keeps the list
 * reference, the activity, the search field and a SessionManager built from the activity. Clients
 * register a listener that receives the tapped server object.
 */
package com.dortetix.android.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetix.android.R;
import com.dortetix.android.module.ServersItemOld;
import com.dortetix.android.util.SessionManager;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.MyViewHolder> {

    /**
     * The listener receives the server object itself rather than its row position.
     */
    public OnItemClickListner onItemClickListner;
    private List<ServersItemOld> mDataset;
    private Activity context;
    private SessionManager sm;
    private EditText etServerListSearch;
    int selectedPos = -1;

    public interface OnItemClickListner {
        void onItemClick(ServersItemOld servers);
    }

    public ServerListAdapter(List<ServersItemOld> data, Activity c, int p, EditText et) {
        mDataset = data;
        context = c;
        etServerListSearch = et;
        sm = new SessionManager(c);
    }

    @Override
    public ServerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView shows nothing instead of throwing.
        if (mDataset != null) {
            return mDataset.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ServerListAdapter.MyViewHolder holder, int position) {

        // If the list shrank without a notify call, the IndexOutOfBoundsException is caught and
        // logged, and the recycled row keeps whatever name it showed before.
        try {

            holder.tvServerNm.setText(mDataset.get(position).getName());


        } catch (IndexOutOfBoundsException ex) {
            Log.e("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvServerNm;
        public RecyclerView rvCountryList;

        /**
         * Both views are looked up once per holder and reused on every rebind.
         */
        public MyViewHolder(View v) {
            super(v);
            tvServerNm = v.findViewById(R.id.tvServerNm);
            rvCountryList = v.findViewById(R.id.rvCountryList);
        }
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

}
