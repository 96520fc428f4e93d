package com.cytavel.networking.crypto.exception

class InvalidFingerprintByServerException(message: String?) : Exception(message)
