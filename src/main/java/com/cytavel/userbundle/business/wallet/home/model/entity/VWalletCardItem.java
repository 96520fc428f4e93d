package com.cytavel.userbundle.business.wallet.home.model.entity;

/**
 * A card shown in the wallet's card list.
 */
public interface VWalletCardItem {
}
