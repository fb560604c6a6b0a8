/*
 * Binds each ExtraTab.ExtraTabUrl to a row showing its name. The row is colored by whether the
 * caller's position map marks that position as selected, and taps are reported by adapter position
 * to an optional listener. The map is stored by reference and read on every bind. The caller can
 * therefore change it and notify the adapter to recolor the rows.
 */
package com.elritra.ailove.v1.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritra.ailove.bean.ExtraTab;
import com.signal.jinbei1317.R;

import java.util.List;
import java.util.Map;

/**
 * The home tabs as a vertical list (HomeTabPopWindow). The map, kept by the caller, tells which
 * position is selected; a tapped row is reported to the listener.
 */
public class HomeTabsVerticalAdapter extends RecyclerView.Adapter<HomeTabsVerticalAdapter.TabHolder> {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private List<ExtraTab.ExtraTabUrl> tabs;
    private Map<Integer, Boolean> map;
    private onItemClickListener listener;

    public HomeTabsVerticalAdapter(List<ExtraTab.ExtraTabUrl> tabs, Map<Integer, Boolean> map) {
        this.tabs = tabs;
        this.map = map;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab, parent, false);
        return new TabHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        holder.tvName.setText(tabs.get(position).getName());
        // A position that is absent from the map, or mapped to null, counts as unselected.
        boolean selected = Boolean.TRUE.equals(map.get(position));
        holder.tvName.setTextColor(selected ? Color.parseColor("#DA4D3A") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind, so it follows
                // later moves. It may be RecyclerView.NO_POSITION while the row is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TabHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_home_tab_tv_name);
        }
    }
}
