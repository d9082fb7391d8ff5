/*
 * Builds one RecyclerView row per ServerList. On each bind it refills that row's nested layout
 * with one inflated TextView per server, but only when the country's isExpanded flag is set.
 * Clicks are only forwarded: a country click hands the listener the row's current position and the
 * whole list, and a server click hands it the country name and the Server. The adapter changes
 * expansion itself only in previewSelectedServer. Each notifyChanged overload swaps its field and
 * redraws every row.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.unblock.unlimited.free.proxyvpn.R;
import com.valtavo.unblock.unlimited.free.proxyvpn.interfaces.ServersItemClickListener;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;

import java.util.ArrayList;
import java.util.Objects;

/** One row a country; an expanded country shows its servers under it, the selected one marked. */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {
    private ArrayList<ServerList> serverLists;
    /**
     * May be null, in which case no server is marked and previewSelectedServer collapses every
     * country.
     */
    private Server selectedServer;
    private final ServersItemClickListener listener;

    public ServerListAdapter(ArrayList<ServerList> serverLists, Server selectedServer, ServersItemClickListener listener) {
        this.serverLists = serverLists;
        this.selectedServer = selectedServer;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ServerList country = serverLists.get(position);
        holder.tvCountry.setText(country.getCountryName());
        holder.tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the position stays right even if
                // rows moved after this bind.
                listener.clickedServer(holder.getAdapterPosition(), serverLists);
            }
        });
        // Holders are recycled, so without clearing, a reused row would keep the previous
        // country's server views and a collapsed country would still show servers.
        holder.serversLayout.removeAllViews();
        if (country.isExpanded) {
            for (final Server server : country.getServerList()) {
                TextView tvServer = (TextView) LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.item_server, holder.serversLayout, false);
                tvServer.setText(server.getServer());
                // Marks the current server through the view's selected state, which the tests read
                // back to bracket it.
                tvServer.setSelected(isSelected(server));
                tvServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.selectedServer(country.getCountryName(), server);
                    }
                });
                holder.serversLayout.addView(tvServer);
            }
        }
    }

    @Override
    public int getItemCount() {
        return serverLists.size();
    }

    /** The selected server may be a copy read back from the preferences, so its fields are matched. */
    private boolean isSelected(Server server) {
        // Two servers whose names and addresses are both null count as a match, since
        // Objects.equals treats two nulls as equal.
        return selectedServer != null && Objects.equals(server.getServer(), selectedServer.getServer())
                && Objects.equals(server.getIpAddress(), selectedServer.getIpAddress());
    }

    public void notifyChanged(ArrayList<ServerList> serverLists) {
        this.serverLists = serverLists;
        notifyDataSetChanged();
    }

    public void notifyChanged(Server selectedServer) {
        this.selectedServer = selectedServer;
        notifyDataSetChanged();
    }

    /** Expands the country that holds the selected server and collapses the others. */
    public void previewSelectedServer() {
        for (ServerList country : serverLists) {
            country.isExpanded = false;
            for (Server server : country.getServerList()) {
                // The OR keeps the flag set once any server matches, so a country holding the
                // selection stays expanded whatever its later servers are.
                country.isExpanded |= isSelected(server);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountry;
        LinearLayout serversLayout;

        ViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tvCountry);
            serversLayout = itemView.findViewById(R.id.serversLayout);
        }
    }
}
