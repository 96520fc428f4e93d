/*
 * Holds one nullable shareObjectId, which is null until assigned.
 */
package com.eltatra.business.repo.model.api

class RoverContent {
    open var shareObjectId: String? = null

}
