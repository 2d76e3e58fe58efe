/*
 * Keeps the ReaderRepository passed in at construction in a final field.
 */
package com.ralsavia.reader.model;

import com.ralsavia.paperlitcore.data.ReaderRepository;

public class ReaderModel {

    private final ReaderRepository repository;

    public ReaderModel(ReaderRepository repository) {
        this.repository = repository;
    }
}
