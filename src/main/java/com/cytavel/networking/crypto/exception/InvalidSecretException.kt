package com.cytavel.networking.crypto.exception

class InvalidSecretException(message: String?) : Exception(message)
