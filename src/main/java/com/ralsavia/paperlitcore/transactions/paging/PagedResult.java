package com.ralsavia.paperlitcore.transactions.paging;

/**
 * One page of a paged server answer.
 */
public interface PagedResult {

    int getTotalPages();
}
