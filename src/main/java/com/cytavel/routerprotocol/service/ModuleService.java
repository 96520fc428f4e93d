package com.cytavel.routerprotocol.service;

/**
 * The interface under which each business module's entry class is registered in the service
 * loader (the generated registrations put them under ModuleService.class).
 */
public interface ModuleService {
}
