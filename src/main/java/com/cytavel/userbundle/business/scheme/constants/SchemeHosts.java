package com.cytavel.userbundle.business.scheme.constants;

/**
 * Hosts (and their sub-domains) whose web pages an openWeb link may open inside the app.
 */
public final class SchemeHosts {
    public static final String[] HOSTS = {"rideshare.example", "mobility.example", "ridehub.example"};

    private SchemeHosts() {
    }
}
