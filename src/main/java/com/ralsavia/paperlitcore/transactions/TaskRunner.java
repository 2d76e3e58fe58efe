package com.ralsavia.paperlitcore.transactions;

import com.ralsavia.paperlitcore.transactions.paging.PagedResult;
import com.ralsavia.paperlitcore.transactions.paging.TaskCallback;

/**
 * Runs a paged task on the calling thread (callers run it off the UI thread).
 */
public class TaskRunner<T extends PagedResult> {

    public static final int FIRST_PAGE = 0;
    public static final int NEXT_PAGE = 1;

    private final TaskCallback<T> callback;

    public TaskRunner(TaskCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Fetches and appends every page, then reports success; the first failure is reported to
     * onError and ends the run.
     */
    public void a() {
        try {
            int page = 1;
            int totalPages;
            do {
                T result = callback.fetchTransactions(page);
                totalPages = result.getTotalPages();
                callback.appendPage(result, page == 1 ? FIRST_PAGE : NEXT_PAGE, page, totalPages);
                page++;
            } while (page <= totalPages);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }
}
