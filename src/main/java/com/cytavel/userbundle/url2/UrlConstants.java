/*
 * Holds fixed web page base addresses and, in H5AppNames, string identifiers for H5 apps.
 */
package com.cytavel.userbundle.url2;

public class UrlConstants {
    public static final String NEWCALL_CAR = "https://m.rideapp.example/ebike-h5/";
    public static final String NEWCALL_CARPOOLING_CAR = "https://m.rideapp.example/";

    public static class H5AppNames{

        public static final String HELLO_BIKE_CS = "AppHelloBikeCSH5";

        public static final String HELLO_BIKE_REACT = "AppHelloBikeReactH5";

        public static final String HELLO_BIKE_AUTH = "AppAuthH5";

    }
}
