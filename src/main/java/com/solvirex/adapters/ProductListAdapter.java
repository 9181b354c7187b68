/*
 * Shows products in the row_product layout with name, description, deposit, price and total, and
 * loads each image with Picasso from the image base URL plus the product's image path. Tapping
 * anywhere on a row opens ProductDetailsActivity with that row's product bean under
 * "selectedProduct", the same key and bean type that CartAdapter builds for its edit action. The
 * list is shared with the caller by reference, and its size sets the row count.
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
import com.solvirex.activities.ProductDetailsActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.ProductsListResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

    private List<ProductsListResponse.DataBean.ProductsBean> list = new ArrayList<>();
    private Context context;

    public ProductListAdapter(List<ProductsListResponse.DataBean.ProductsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, and parent supplies the
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.textViewItem.setText(list.get(position).getProduct_name());
        holder.textViewDescription.setText(list.get(position).getProduct_description());
        holder.textViewSecurityDeposit.setText("Security Deposit: Rs. " + list.get(position).getProduct_security_deposit());
        holder.textViewPrice.setText("Price: Rs. " + list.get(position).getProduct_price());
        holder.textViewTotal.setText("Total: Rs. " + list.get(position).getPrice_total());

        // The load runs asynchronously, and the result goes into the recycled image view for this
        // position.
        Picasso.get()
                .load(LinksAndKeys.IMAGE_BASE_URL + list.get(position).getProductImage())
                .into(holder.imageViewItem);

        // The listener is set on the whole row and captures the final position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // Passes the list's own bean, where CartAdapter builds a new one from cart fields.
                // It must be Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("selectedProduct", list.get(position));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once at inflation so binding only fills them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewItem;
        TextView textViewItem;
        TextView textViewDescription;
        TextView textViewSecurityDeposit;
        TextView textViewPrice;
        TextView textViewTotal;


        MyViewHolder(View view) {
            super(view);

            imageViewItem = view.findViewById(R.id.imageViewItem);
            textViewItem = view.findViewById(R.id.textViewItem);
            textViewDescription = view.findViewById(R.id.textViewDescription);
            textViewSecurityDeposit = view.findViewById(R.id.textViewSecurityDeposit);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewTotal = view.findViewById(R.id.textViewTotal);
        }
    }
}
