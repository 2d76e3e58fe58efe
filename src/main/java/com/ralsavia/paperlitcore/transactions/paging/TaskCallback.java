package com.ralsavia.paperlitcore.transactions.paging;

import com.ralsavia.paperlitcore.transactions.TransactionException;

import java.io.IOException;

/**
 * The paged work a {@link com.ralsavia.paperlitcore.transactions.TaskRunner} drives: pages are
 * fetched from 1 until the last one, each is appended, then onSuccess, or onError on the first
 * failure.
 */
public interface TaskCallback<T extends PagedResult> {

    T fetchTransactions(int page) throws IOException, TransactionException;

    /**
     * @param type {@link com.ralsavia.paperlitcore.transactions.TaskRunner#FIRST_PAGE} or
     *             {@link com.ralsavia.paperlitcore.transactions.TaskRunner#NEXT_PAGE}
     */
    void appendPage(T result, int type, int completedPages, int totalPages);

    void onError(Exception e);

    void onSuccess();
}
