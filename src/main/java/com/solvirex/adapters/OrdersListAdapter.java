/*
 * Lists the user's orders in the row_order layout, showing each order's id, total, dates, status
 * and a text list of its products with quantities. Only pending orders show the Cancel and Track
 * buttons. Track opens TrackerActivity with the order id. Cancel first asks for confirmation in a
 * PrettyDialog, then posts the order id and the session user's id to the cancel URL through
 * WebServiceController. The adapter is its own WebServiceInterface, so the reply comes back to
 * getResponse, which parses it with Gson, shows a toast and, on success, finishes the hosting
 * activity.
 */
package com.solvirex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.activities.TrackerActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.MyOrdersResponse;
import com.solvirex.models.OrderCancelledResponse;
import com.solvirex.session.Session;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class OrdersListAdapter extends RecyclerView.Adapter<OrdersListAdapter.MyViewHolder> implements WebServiceInterface {

    private List<MyOrdersResponse.DataBean.OrdersBean> list = new ArrayList<>();
    /**
     * Hosts the dialogs, starts TrackerActivity, runs the web request and is finished after a
     * successful cancel.
     */
    Activity activity;


    /**
     * Tags the cancel request so getResponse can tell its reply apart. Any other request code is
     * ignored there.
     */
    private int CANCEL_ORDER_REQUEST_CODE = 1;
    Session session;
    /**
     * Holds the dialog opened by the latest Cancel tap so its button callbacks can dismiss it.
     * Each tap replaces it with a new dialog.
     */
    PrettyDialog pDialog;

    /**
     * The context is used only to build the Session. The activity is used for everything on
     * screen.
     */
    public OrdersListAdapter(List<MyOrdersResponse.DataBean.OrdersBean> list, Context context, Activity activity) {
        this.list = list;
        this.activity = activity;
        session = new Session(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.textViewOrderID.setText("Order ID: " + list.get(position).getOrder_id());
        holder.textViewTotal.setText("Total Rs. " + list.get(position).getOrder_total());
        holder.textViewDate.setText("Date: " + list.get(position).getOrder_date());
        holder.textViewDeliveryDate.setText("Delivery Date: " + list.get(position).getOrder_date());

        // getOrder_status() must not be null, since the pending check below calls equalsIgnoreCase
        // on it.
        holder.textViewStatus.setText("Order Status: " + list.get(position).getOrder_status());


        // Only pending orders can be cancelled or tracked
        if (list.get(position).getOrder_status().equalsIgnoreCase("Pending")) {
            holder.buttonCancelOrder.setVisibility(View.VISIBLE);
            holder.buttonTrackOrder.setVisibility(View.VISIBLE);

        } else {
            // Hiding the buttons here is needed because holders are reused: a row last bound to a
            // pending order would otherwise keep its buttons.
            holder.buttonCancelOrder.setVisibility(View.GONE);
            holder.buttonTrackOrder.setVisibility(View.GONE);
        }


        // Builds one line per product in the form "name - quantity". For example, products "Chair"
        // with quantity 2 and "Table" with quantity 1 give "Chair - 2\nTable - 1\n", with a
        // trailing newline. An order with no products shows empty text.
        String items = "";
        for (int i = 0; i < this.list.get(position).getProduct_data().size(); i++) {
            items = items + list.get(position).getProduct_data().get(i).getProduct_name() + " - " + list.get(position).getProduct_data().get(i).getQuantity() + "\n";
        }
        holder.textViewItem.setText(items);

        holder.buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // pDialog is assigned before the callbacks run, so they dismiss this same dialog.
                pDialog = new PrettyDialog(activity);
                pDialog.setTitle("Are you Sure.?")
                        .setMessage("Your Order is placed. Are you sure you want to cancel it.? This cannnot be undone.")
                        .setIcon(R.drawable.all_set)
                        .addButton(
                                "Yes",
                                R.color.white,
                                R.color.colorAccent,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                        pDialog.dismiss();
                                        // Sends the position captured when the row was bound. The
                                        // order id is read from the list at that position when the
                                        // request is built.
                                        sendCancelOrderRequest(position);

                                    }
                                }
                        )
                        .addButton(
                                "No",
                                R.color.white,
                                R.color.colorPrimary,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();

                                    }
                                }
                        )
                        .show();

            }
        });

        holder.buttonTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                // The order id goes under ORDER_ID_KEY for TrackerActivity.
                Intent intent =new Intent(activity,TrackerActivity.class);
                intent.putExtra(LinksAndKeys.ORDER_ID_KEY,list.get(position).getOrder_id());
                activity.startActivity(intent);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewItem;
        TextView textViewItem;
        TextView textViewOrderID;
        TextView textViewDate;
        TextView textViewDeliveryDate;
        TextView textViewTotal;
        TextView textViewStatus;
        Button buttonTrackOrder;
        Button buttonCancelOrder;

        MyViewHolder(View view) {
            super(view);

            imageViewItem = view.findViewById(R.id.imageViewItem);
            textViewItem = view.findViewById(R.id.textViewItem);
            textViewOrderID = view.findViewById(R.id.textViewOrderID);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewDeliveryDate = view.findViewById(R.id.textViewDeliveryDate);
            textViewTotal = view.findViewById(R.id.textViewTotal);
            textViewStatus = view.findViewById(R.id.textViewStatus);
            buttonTrackOrder = view.findViewById(R.id.buttonTrackOrder);
            buttonCancelOrder = view.findViewById(R.id.buttonCancelOrder);
        }
    }


    /**
     * Builds the POST parameters from the row's order id and the logged-in user's id, so
     * session.getUser() must not be null. Passing this adapter as the listener sends the reply to
     * getResponse, tagged with CANCEL_ORDER_REQUEST_CODE.
     */
    private void sendCancelOrderRequest(int position) {

        HashMap<String, String> param = new HashMap<>();
        param.put(LinksAndKeys.ORDER_ID_KEY, list.get(position).getOrder_id());
        param.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());

        WebServiceController webServiceController = new WebServiceController(activity, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.CANCEL_URL, param, CANCEL_ORDER_REQUEST_CODE);

    }


    /**
     * Acts only on a 200 reply to the cancel request, and other replies are dropped without
     * notice. A msg of "Success", in any letter case, shows a toast and finishes the activity
     * instead of changing the list in place. Any other msg is shown as a toast. A parse error, or
     * a null msg, is caught and printed to standard output, and nothing else happens.
     */
    @Override
    public void getResponse(int status_code, String response, String request, int request_code) {

        if (request_code == CANCEL_ORDER_REQUEST_CODE && status_code == 200) {
            try {
                Gson gson = new Gson();
                OrderCancelledResponse orderCancelledResponse = gson.fromJson(response, OrderCancelledResponse.class);
                if (orderCancelledResponse.getMsg().equalsIgnoreCase("Success")) {
                    Toast.makeText(activity, "Order Cancelled", Toast.LENGTH_SHORT).show();

                    activity.finish();


                } else {
                    Toast.makeText(activity, orderCancelledResponse.getMsg(), Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());

            }

        }
    }
}
