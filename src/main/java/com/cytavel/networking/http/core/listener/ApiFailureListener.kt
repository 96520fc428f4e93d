/*
 * Marker interface with no members that other listeners extend.
 */
package com.cytavel.networking.http.core.listener

interface ApiFailureListener
