/*
 * Finds a ViewModelStoreOwner for a view, trying its host Fragment first and then a
 * FragmentActivity context, and gets a BaseViewModel from that owner through ViewModelProvider, so
 * views under the same owner share one instance. The Field overloads read the class from a
 * reflected field's type; createViewModelV2 takes the class directly.
 */
package com.cytavel.ads.base.viewmodel.factory

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.cytavel.ads.base.viewmodel.BaseViewModel

import java.lang.reflect.Field

/**
 * @description ViewModel 工厂
 */
object ViewModelFactory {
    /**
     * Falls back to an unscoped anonymous BaseViewModel when the view is in no Fragment and its
     * context is not a FragmentActivity, so callers always get a non-null instance.
     */
    fun createViewModel(view: View, field: Field): BaseViewModel {
        var storeOwner: ViewModelStoreOwner? = null
        // A Fragment host wins over the activity, so a view inside a fragment gets the
        // fragment-scoped instance.
        val hostFragment = findHostFragment(view)
        if (hostFragment != null) {
            storeOwner = hostFragment
        } else if (view.context is FragmentActivity) {
            storeOwner = view.context as FragmentActivity
        }
        return if (storeOwner == null) {
            object : BaseViewModel() {}
        } else {
            realCreateViewModel(field, storeOwner)
        }
    }

    /**
     * If no owner is found, vm.newInstance() builds the class by reflection, so it needs a public
     * no-argument constructor. That instance is kept nowhere, so each call returns a new one.
     */
    fun <T : BaseViewModel> createViewModelV2(view: View, vm: Class<T>): T {
        var storeOwner: ViewModelStoreOwner? = null
        val hostFragment = findHostFragment(view)
        if (hostFragment != null) {
            storeOwner = hostFragment
        } else if (view.context is FragmentActivity) {
            storeOwner = view.context as FragmentActivity
        }
        return if (storeOwner == null) vm.newInstance() else ViewModelProvider(storeOwner).get(vm)
    }


    fun createViewModel(fragment: Fragment, field: Field): BaseViewModel {
        return realCreateViewModel(field, fragment)
    }

    fun createViewModel(activity: FragmentActivity, field: Field): BaseViewModel {
        return realCreateViewModel(field, activity)
    }

    /**
     * FragmentManager.findFragment throws IllegalStateException for a view outside any fragment,
     * and that case maps to null here.
     */
    private fun findHostFragment(view: View): Fragment? {
        return try {
            FragmentManager.findFragment<Fragment>(view)
        } catch (e: IllegalStateException) {
            null
        }
    }

    private fun realCreateViewModel(field: Field, viewModelStoreOwner: ViewModelStoreOwner): BaseViewModel {
        // The field must be declared with a plain class type so that genericType casts to Class.
        // The provider returns the owner's stored instance of that class or creates one.
        return ViewModelProvider(viewModelStoreOwner)[field.genericType as Class<BaseViewModel>]
    }
}
