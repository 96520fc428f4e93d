/*
 * Declares an empty public class with no members beyond its implicit default constructor.
 */
package com.cytavel.routerprotocol.service.homepage;

public class HomePageMarker {
}
