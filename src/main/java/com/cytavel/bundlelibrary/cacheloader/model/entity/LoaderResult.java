package com.cytavel.bundlelibrary.cacheloader.model.entity;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;

import java.util.List;

/**
 * One page of a cached list as the server sends it; each result names the field that holds the
 * items.
 */
public abstract class LoaderResult<Data extends Timestamped> {

    public abstract List<Data> getResult();
}
