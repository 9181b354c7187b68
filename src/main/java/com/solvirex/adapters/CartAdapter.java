/*
 * Binds each cart row into the row_cart layout, showing the product's name, description, deposit,
 * price, quantity and row total, and loads its image with Picasso. When the last row is bound, it
 * adds up quantities and row totals over the whole list and passes both to the hosting
 * CartActivity. Because of that cast, the context given to the constructor must be a CartActivity.
 * Tapping a row's edit icon copies its fields into a product-list bean and opens
 * ProductDetailsActivity with it under "selectedProduct".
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
import com.solvirex.activities.CartActivity;
import com.solvirex.activities.ProductDetailsActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.GetCartResponse;
import com.solvirex.models.ProductsListResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    private List<GetCartResponse.DataBean.CartDataBean.ProductDataBean> list = new ArrayList<>();
    private Context context;

    /**
     * Sums over every row of the list, made anew each time the last row is bound, so a row bound
     * again is not counted twice.
     */
    int totalItems = 0;
    int totalPrice = 0;


    /**
     * The caller's list replaces the default empty ArrayList by reference, so later changes to
     * that list show up in getItemCount and in binding once the adapter is notified. The context
     * must be a CartActivity, because the totals step casts it.
     */
    public CartAdapter(List<GetCartResponse.DataBean.CartDataBean.ProductDataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // position is final so the edit listener below can read the row at the position this
        // holder was bound with.
        holder.textViewItem.setText(list.get(position).getProduct_name());
        holder.textViewDescription.setText(list.get(position).getProduct_description());
        holder.textViewSecurityDeposit.setText("Security Deposit: Rs. " + list.get(position).getProduct_security_deposit());
        holder.textViewPrice.setText("Price: Rs. " + list.get(position).getProduct_price());
        holder.textViewQuantity.setText("Quantity: " + list.get(position).getQuantity());
        holder.textViewTotal.setText("Total: Rs. " + list.get(position).getPrice_total());

        // Report the totals of all rows to the cart screen once the last row is bound
        if (position == list.size() - 1) {
            totalItems = 0;
            totalPrice = 0;
            for (GetCartResponse.DataBean.CartDataBean.ProductDataBean row : list) {
                // The quantity is parsed from text, so a blank or non-numeric quantity throws
                // NumberFormatException out of onBindViewHolder, and the totals are not reported.
                totalItems = totalItems + Integer.parseInt(row.getQuantity());
                // Example: rows with quantities "2" and "1" and totals 500 and 300 give 3 items and
                // 800.
                totalPrice = totalPrice + row.getPrice_total();
            }
            ((CartActivity)context).updateQuantityAndPrice(totalItems, totalPrice);
        }

        // The image URL is the base URL joined to the row's image path. Picasso loads it
        // asynchronously into the reused image view.
        Picasso.get()
                .load(LinksAndKeys.IMAGE_BASE_URL + list.get(position).getProductImage())
                .into(holder.imageViewItem);


        holder.imageViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // ProductDetailsActivity receives a ProductsListResponse bean under
                // "selectedProduct", so the cart row is copied field by field into a new one.
                // Category name and creation time are set to empty strings.
                ProductsListResponse.DataBean.ProductsBean selectedProduct = new ProductsListResponse.DataBean.ProductsBean();

                selectedProduct.setProduct_id(list.get(position).getProduct_id());
                selectedProduct.setCategory_name("");
                selectedProduct.setProduct_name(list.get(position).getProduct_name());
                selectedProduct.setProduct_type(list.get(position).getProduct_type());
                selectedProduct.setProduct_price(list.get(position).getProduct_price());
                selectedProduct.setProduct_security_deposit(list.get(position).getProduct_security_deposit());
                selectedProduct.setProductImage(list.get(position).getProductImage());
                selectedProduct.setPrice_total(list.get(position).getPrice_total());
                selectedProduct.setCreated_at("");


                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("selectedProduct", selectedProduct);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, which also sets which position counts as the last
        // row for the totals.
        return list.size();
    }

    /**
     * Looks up each row's views once when it is inflated, so each later bind only sets their
     * contents.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewItem;
        TextView textViewItem;
        TextView textViewDescription;
        TextView textViewSecurityDeposit;
        TextView textViewPrice;
        TextView textViewQuantity;
        TextView textViewTotal;
        ImageView imageViewEdit;


        MyViewHolder(View view) {
            super(view);

            imageViewItem = view.findViewById(R.id.imageViewItem);
            textViewItem = view.findViewById(R.id.textViewItem);
            textViewDescription = view.findViewById(R.id.textViewDescription);
            textViewSecurityDeposit = view.findViewById(R.id.textViewSecurityDeposit);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            textViewTotal = view.findViewById(R.id.textViewTotal);
            imageViewEdit = view.findViewById(R.id.imageViewEdit);
        }
    }
}
