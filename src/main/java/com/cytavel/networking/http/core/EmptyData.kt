package com.cytavel.networking.http.core

/**
 * The payload of a gateway reply that carries no data: success or failure is read from the
 * HiResponse envelope alone.
 */
class EmptyData
