package com.cytavel.networking.http.exception

import java.io.IOException

class DataErrorException(message: String?) : IOException(message)
