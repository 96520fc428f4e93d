package com.cytavel.user.service.services.execute.marker;

/**
 * 用来标记进度
 */
public interface AuthMarker {

}
