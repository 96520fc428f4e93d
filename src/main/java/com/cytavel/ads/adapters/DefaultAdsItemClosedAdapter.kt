/*
 * Implements IAdsItemClosedAdapter without adding any members.
 */
package com.cytavel.ads.adapters

class DefaultAdsItemClosedAdapter : IAdsItemClosedAdapter {

}
