package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one fragment of a container at a time: the fragment of a class is made once, kept under
 * its tag (the class name unless given), and shown while the container's other fragments are
 * hidden.
 */
public class FragmentLauncher {

    /**
     * Shows the fragment under tag in the container, making it from fragmentClass with the
     * arguments when there is none yet. Returns it, or null when it cannot be made.
     */
    public static Fragment show(Context context, FragmentManager fragmentManager, int containerId,
                                Class<? extends Fragment> fragmentClass, String tag, Bundle arguments,
                                boolean addToBackStack) {
        if (fragmentManager == null || fragmentClass == null) {
            return null;
        }
        String fragmentTag = tag != null ? tag : fragmentClass.getCanonicalName();
        Fragment target = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideOthers(fragmentManager, transaction, containerId, target);
        if (target == null) {
            try {
                target = fragmentClass.newInstance();
            } catch (Exception e) {
                return null;
            }
            if (arguments != null) {
                target.setArguments(arguments);
            }
            transaction.add(containerId, target, fragmentTag);
        } else {
            transaction.show(target);
        }
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commitAllowingStateLoss();
        return target;
    }

    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return show(context, fragmentManager, containerId, fragmentClass, null, null, addToBackStack);
    }

    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Class<? extends Fragment> fragmentClass, String tag, Bundle arguments,
                                        boolean addToBackStack) {
        return show(context, fragmentManager, containerId, fragmentClass, tag, arguments, addToBackStack);
    }

    /**
     * Shows the fragment already added under tag; does nothing when there is none.
     */
    public static void show(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isHidden()) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    private static void hideOthers(FragmentManager fragmentManager, FragmentTransaction transaction,
                                   int containerId, Fragment keep) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != keep && fragment.getId() == containerId && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
    }
}
