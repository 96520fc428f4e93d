/*
 * Marker interface with no members, implemented by DefaultAdsItemClosedAdapter.
 */
package com.cytavel.ads.adapters

interface IAdsItemClosedAdapter {
}
