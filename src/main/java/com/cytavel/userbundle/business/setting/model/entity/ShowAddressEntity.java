package com.cytavel.userbundle.business.setting.model.entity;

/**
 * The answer to the settings page's address display query; the page reads nothing from it.
 */
public class ShowAddressEntity {
}
