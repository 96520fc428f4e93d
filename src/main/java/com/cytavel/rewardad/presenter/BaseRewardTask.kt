/*
 * Adds no members; reward tasks get their Activity-based lifecycle from BaseLifecycle.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.loader.BaseLifecycle

open class BaseRewardTask(context: Activity) : BaseLifecycle(context)
