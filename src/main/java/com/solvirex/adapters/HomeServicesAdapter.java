/*
 * Binds each service entry to a row_service row. The row shows the entry's name and an image that
 * Picasso loads from IMAGE_BASE_URL plus the entry's image path. Tapping the row starts
 * ProductsActivity with the entry's id in the CATEGORY_ID_KEY extra. MyViewHolder looks up the two
 * views once per inflated row.
 */
package com.solvirex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirex.R;
import com.solvirex.activities.ProductsActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.HomePageResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shop's categories; tapping one opens its products.
 */
public class HomeServicesAdapter extends RecyclerView.Adapter<HomeServicesAdapter.MyViewHolder> {

    /**
     * The empty initializer is replaced by the constructor argument, which is kept by reference,
     * so the adapter reads the caller's list directly.
     */
    private List<HomePageResponse.DataBean.ServicesBean> list = new ArrayList<>();
    private Context context;

    public HomeServicesAdapter(List<HomePageResponse.DataBean.ServicesBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.textViewServiceName.setText(list.get(position).getName());

        // The image path is appended to IMAGE_BASE_URL; Picasso loads it in the background and
        // sets it on the holder's view when it arrives.
        Picasso.get()
                .load(LinksAndKeys.IMAGE_BASE_URL + list.get(position).getImage())
                .into(holder.imageViewService);

        // The listener keeps the position from bind time and reads the list entry at that index
        // only when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductsActivity.class);
                // ProductsActivity reads this id in init and sends it as its category parameter.
                intent.putExtra(LinksAndKeys.CATEGORY_ID_KEY, list.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views so each bind reuses them instead of looking them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewService;
        TextView textViewServiceName;

        MyViewHolder(View view) {
            super(view);

            imageViewService = view.findViewById(R.id.imageViewService);
            textViewServiceName = view.findViewById(R.id.textViewServiceName);
        }
    }
}
