/*
 * Holds the transactions of one or more pages of the receipts server's answer. A paging loop reads
 * getTotalPages to know how many pages to fetch, and merge adds the following pages to one list in
 * the order they are merged.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitcore.transactions.paging.PagedResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's transactions from the receipts server,
 * {"page":1,"pages":3,"transactions":[...]}, or several pages merged together.
 */
public class PurchasedTransactionList implements PagedResult {

    private final List<PurchasedTransaction> transactionList = new ArrayList<>();
    /**
     * Defaults to 1, so a list built from plain transactions counts as a single page.
     */
    private int totalPages = 1;

    /**
     * A null argument gives an empty list. The entries are copied into this list, so later changes
     * to the argument are not seen.
     */
    public PurchasedTransactionList(List<PurchasedTransaction> transactions) {
        if (transactions != null) {
            transactionList.addAll(transactions);
        }
    }

    public PurchasedTransactionList(JSONObject json) {
        // A missing "pages" key also gives 1: {"transactions":[...]} means a single fetch.
        totalPages = json.optInt("pages", 1);
        JSONArray array = json.optJSONArray("transactions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject transaction = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (transaction != null) {
                transactionList.add(new PurchasedTransaction(transaction));
            }
        }
    }

    public List<PurchasedTransaction> getTransactionList() {
        return transactionList;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Appends the transactions of another page to this list.
     */
    public void merge(PurchasedTransactionList other) {
        // A null page is ignored, and merging a list into itself is refused, which would double
        // its entries. totalPages keeps its own value.
        if (other != null && other != this) {
            transactionList.addAll(other.transactionList);
        }
    }
}
