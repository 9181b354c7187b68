/*
 * Gson model for the wallet reply: data holds walletData with the current balance and a history
 * list of transactions. Field names must match the JSON keys exactly, so walletData stays camel
 * case while the history fields use underscores. Amounts, balances and timestamps are kept as
 * Strings, and WalletActivity shows the balance text unchanged.
 */
package com.solvirex.models;

import java.util.List;

public class GetWalletResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WalletDataBean walletData;
        private List<HistoryBean> history;

        public WalletDataBean getWalletData() {
            return walletData;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        public static class WalletDataBean {
            private String amount;

            public String getAmount() {
                return amount;
            }
        }

        public static class HistoryBean {
            private String transaction_type;
            private String amount;
            private String description;
            private String transaction_id;
            /**
             * The balance after this transaction, kept as text exactly as the server sends it.
             */
            private String closing_balance;
            private String created_at;

            public String getTransaction_type() {
                return transaction_type;
            }

            public String getAmount() {
                return amount;
            }

            public String getDescription() {
                return description;
            }

            public String getTransaction_id() {
                return transaction_id;
            }

            public String getClosing_balance() {
                return closing_balance;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
