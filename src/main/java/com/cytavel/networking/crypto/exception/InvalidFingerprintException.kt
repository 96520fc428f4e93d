package com.cytavel.networking.crypto.exception

class InvalidFingerprintException(message: String?) : Exception(message)
