package com.cytavel.networking.http.exception

import java.io.IOException

class HttpErrorCodeException(message: String?) : IOException(message)
