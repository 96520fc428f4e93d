package com.cytavel.routerprotocol.service.homepage

/**
 * A module's home tabs, registered with the router as a HomeTabRegistrar: the home page asks each
 * for its tabs' basic info and pages.
 */
interface HomeTabService : HomeTabRegistrar
