/*
 * Base request for a paged, cached list endpoint. It holds the token, paging and reference-time
 * fields that Lombok turns into chained accessors, and subclasses name the table, item and result
 * classes. buildCmd wires this request into a network command and a database cache loader, then
 * wraps both in a login-required cache-load command.
 */
package com.cytavel.bundlelibrary.cacheloader.model.api;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.cytavel.bundlelibrary.cacheloader.DbCacheLoader;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.bundlelibrary.cacheloader.command2.CacheLoaderCommand;
import com.cytavel.bundlelibrary.cacheloader.command2.CacheLoaderCommandImpl;
import com.cytavel.bundlelibrary.cacheloader.command.LoginCacheLoadCommand;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.entity.CacheEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * API请求，直接继承就能用
 */


@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CacheLoaderApi<Item extends Timestamped, Table extends CacheEntity, Result extends LoaderResult<Item>> extends BaseApiRequest<ApiResponse> {

    private String token;
    private int limit;

    private int direction;
    private long referenceTime;
    /**
     * The network command never reads refreshOrLoadMore, lastItemTimestamp or lastLoaderTimeTag;
     * they only reach the wrapper command built in buildCmd, so set them before calling it.
     */
    private boolean refreshOrLoadMore;
    private long lastItemTimestamp;
    private String lastLoaderTimeTag;
    private String systemCode = "62";//api系统代码

    private String apiUrl;


    public CacheLoaderApi(String clazz, String apiUrl) {
        super(clazz);
        this.apiUrl = apiUrl;
    }

    public abstract  Class<Table> getTableClazz();

    public abstract Class<Item> getDataClazz();

    public abstract Class<Result> getResultClazz();


    public Command buildCmd(Context context, LoaderCallback<Item, Result> loaderCallback) {
        // The command is handed this request itself, so its setters later write directly into this
        // object's direction, limit, referenceTime and token fields.
        CacheLoaderCommand<Item> command = new CacheLoaderCommandImpl<>(context, apiUrl, this, loaderCallback);
        // The cache loader is typed by the subclass's table and item classes, which is why those
        // two abstract getters must not return null.
        DbCacheLoader query = new DbCacheLoader<>(getTableClazz(), getDataClazz(), 10000L);
        return new LoginCacheLoadCommand<>(context, 20, refreshOrLoadMore, lastItemTimestamp, lastLoaderTimeTag, query, command, loaderCallback);
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    /** Public as BaseApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        return other instanceof CacheLoaderApi;
    }
}
