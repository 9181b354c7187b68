/*
 * Lists wallet transactions in the row_wallet_history layout, showing a signed amount,
 * description, transaction id, closing balance and timestamp. Each row's transaction type picks
 * both the sign of the amount and the colour of the side strip and amount text: type "1", in any
 * letter case, is a credit shown with "+ " in green, and any other value is a debit shown with "-
 * " in red. The context is kept so colours can be read from its resources.
 */
package com.solvirex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirex.R;
import com.solvirex.models.GetWalletResponse;

import java.util.ArrayList;
import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.MyViewHolder> {

    private List<GetWalletResponse.DataBean.HistoryBean> list = new ArrayList<>();
    private Context context;

    int totalItems = 0;
    int totalPrice = 0;

    public WalletHistoryAdapter(List<GetWalletResponse.DataBean.HistoryBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Transaction type "1" is a credit, anything else a debit
        holder.textViewAmount.setText(list.get(position).getTransaction_type().equalsIgnoreCase("1") ? "+ " + list.get(position).getAmount() : "- " + list.get(position).getAmount());
        holder.textViewDescription.setText(list.get(position).getDescription());
        // String.valueOf turns the value into text. An int passed straight to setText would be
        // read as a string resource id.
        holder.textViewTransactionID.setText(String.valueOf(list.get(position).getTransaction_id()));
        holder.textViewClosingBalance.setText(String.valueOf(list.get(position).getClosing_balance()));
        holder.textViewDateTime.setText(list.get(position).getCreated_at());

        // Uses the same test as the sign above, so sign and colour always agree. A null
        // transaction type throws on the first equalsIgnoreCase call.
        if (list.get(position).getTransaction_type().equalsIgnoreCase("1")) {
            holder.linearLayoutColor.setBackgroundColor(context.getResources().getColor(R.color.transaction_green));
            holder.textViewAmount.setTextColor(context.getResources().getColor(R.color.transaction_green));
        } else {
            // Both branches set both colours because holders are reused. Without this, a debit row
            // could keep the green left over from a credit.
            holder.linearLayoutColor.setBackgroundColor(context.getResources().getColor(R.color.transaction_red));
            holder.textViewAmount.setTextColor(context.getResources().getColor(R.color.transaction_red));
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list the caller passed in.
        return list.size();
    }

    /**
     * Caches the row's views once at inflation so each bind only sets text and colours.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewAmount;
        TextView textViewDescription;
        TextView textViewTransactionID;
        TextView textViewClosingBalance;
        TextView textViewDateTime;
        LinearLayout linearLayoutColor;



        MyViewHolder(View view) {
            super(view);

            textViewAmount = view.findViewById(R.id.textViewAmount);
            textViewDescription = view.findViewById(R.id.textViewDescription);
            textViewTransactionID = view.findViewById(R.id.textViewTransactionID);
            textViewClosingBalance = view.findViewById(R.id.textViewClosingBalance);
            textViewDateTime = view.findViewById(R.id.textViewDateTime);
            linearLayoutColor = view.findViewById(R.id.linearLayoutColor);
        }
    }
}
