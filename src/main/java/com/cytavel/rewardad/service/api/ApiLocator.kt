/*
 * Holds a single RewardAdApi proxy, created through ServiceLocator on first access.
 */
package com.cytavel.rewardad.service.api

import com.cytavel.rewardad.service.ServiceLocator

internal object ApiLocator {

  private val apiLazy = lazy { ServiceLocator.create(RewardAdApi::class.java) }

  val api: RewardAdApi by apiLazy
}
