/*
 * Keeps a DataSettings given at construction in a final field.
 */
package com.ralsavia.paperlitsp.data.repository;

public class DataRepository {

    private final DataSettings settings;

    public DataRepository(DataSettings settings) {
        this.settings = settings;
    }
}
