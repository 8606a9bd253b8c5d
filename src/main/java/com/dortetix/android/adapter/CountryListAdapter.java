/*
 * Lists the cities of one server group as tappable rows, each with a flag icon loaded by Glide and
 * the city name. The group is identified by the serverPosition given at construction, and a row is
 * drawn highlighted only when the app-wide App selection points at this group and row while
 * App.searchFlag is set. A tap records this group in App.serverSelectedPosition and then passes
 * the row position to the registered listener. updateList swaps the backing list, for example for
 * search results, and redraws all rows.
 */
package com.dortetix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortetix.android.R;
import com.dortetix.android.base.App;
import com.dortetix.android.module.server.ServersItem;
import com.dortetix.android.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.MyViewHolder> {

    /**
     * Stays null until setOnItemClickListner is called; taps before that change nothing.
     */
    public OnItemClickListner onItemClickListner;
    private List<ServersItem> mDataset = new ArrayList<>();
    private Context context;
    private SessionManager sm;
    /**
     * Index of the group this adapter shows, compared with App.serverSelectedPosition to decide
     * highlighting and written there on tap.
     */
    int serverPosition;

    public interface OnItemClickListner {
        void onItemClick(int position);
    }


    public void updateList(List<ServersItem> servers) {
        // The list reference itself is kept, not copied, so later changes the caller makes to it
        // appear on the next bind.
        this.mDataset = servers;
        notifyDataSetChanged();
    }

    /**
     * The row at this position of the list shown, which is the filtered one during a search.
     */
    public ServersItem getItem(int position) {
        return mDataset.get(position);
    }

    public CountryListAdapter(List<ServersItem> data, Context c, int serverPosition) {
        mDataset = data;
        context = c;
        this.serverPosition = serverPosition;
        sm = new SessionManager(c);
    }

    @Override
    public CountryListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CountryListAdapter.MyViewHolder holder, int position) {
        if (mDataset.get(position) != null) {
            // All three conditions must hold. Example: serverPosition 2,
            // App.serverSelectedPosition 2, App.countrySelectedPosition 0 and searchFlag true
            // gives a green row 0 and gray rows elsewhere. Both branches set a background because
            // holders are recycled; without the gray branch a reused row would stay green.
            if (App.serverSelectedPosition == serverPosition && App.countrySelectedPosition == position && App.searchFlag) {
                holder.rlServerItem.setBackgroundResource(R.drawable.btn_green_line_tran_green_bg_13dp);
            } else {
                holder.rlServerItem.setBackgroundResource(R.drawable.btn_gray_line_tran_bg_13dp);
            }
            Glide.with(holder.itemView.getContext()).load(mDataset.get(position).getIcon()).into(holder.ivFlag);
            holder.tvName.setText(mDataset.get(position).getCity());

            // The position is captured at bind time. The group index is written to App before the
            // listener runs, so the listener can read it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        App.serverSelectedPosition = serverPosition;
                        onItemClickListner.onItemClick(position);

                    }
                }
            });

            // Reset to visible because a recycled holder may have been hidden for a null entry;
            // null entries still count in getItemCount and just take no space.
            holder.rlServerItem.setVisibility(View.VISIBLE);
        } else {
            holder.rlServerItem.setVisibility(View.GONE);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlServerItem;
        public ImageView ivFlag;
        public TextView tvName;
        public ImageView ivVPNChecked, ivPrimeConnection;

        public MyViewHolder(View v) {
            super(v);
            rlServerItem = v.findViewById(R.id.rlServerItem);
            ivFlag = v.findViewById(R.id.ivFlag);
            tvName = v.findViewById(R.id.tvName);
            ivVPNChecked = v.findViewById(R.id.ivVPNChecked);
            ivPrimeConnection = v.findViewById(R.id.ivPrimeConnection);
        }
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
