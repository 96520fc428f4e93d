package com.cytavel.networking.crypto.exception

class UseStaticCryptoException(message: String?) : Exception(message)
