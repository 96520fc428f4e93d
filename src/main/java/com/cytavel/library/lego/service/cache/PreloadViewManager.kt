/*
 * Inflates layouts ahead of use on a background thread and hands the views out by key. Callers
 * queue PreloadItems with preloadLayout, addView or preloadByModuleCache, which reads layout names
 * and counts from the page cache. startInflate then submits each queued item to the executor, but
 * only after setEnable(true) and only with a non-null context. Finished views go into a deque per
 * key, and getLayout takes one from its head, so each view is handed out at most once.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.cytavel.library.lego.engine.pagepreload.LayoutPreloader
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

class PreloadViewManager : LayoutPreloader {

    /**
     * One worker thread, so queued inflations run one after another in the order they were
     * submitted.
     */
    private val mThreadPool = Executors.newSingleThreadExecutor()

    /**
     * Items are never removed, so a later startInflate walks finished items too; the inflated
     * check inside the task skips them.
     */
    var mViews: MutableList<PreloadItem> = CopyOnWriteArrayList()

    /**
     * Maps inflateKey to ready views; items that share a key fill the same deque.
     */
    private val viewMap = ConcurrentHashMap<String, LinkedBlockingDeque<View>>()

    override fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int) {
        for (index in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutId, parent))
        }
        startInflate(context)
    }

    override fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?) {
        if (context == null) return
        LegoPageCache(context, pageKey).loadPreLayout()?.let {
            for (preLayoutEntity in it) {
                if (!preLayoutEntity.layoutResName.isNullOrEmpty()) {
                    // An unknown name gives 0, so that entry queues nothing.
                    val layoutId = getLayoutId(context, preLayoutEntity.layoutResName)
                    if (layoutId != 0) {
                        val count = preLayoutEntity.count
                        for (index in 0 until count) {
                            mViews.add(PreloadItem(preLayoutEntity.layoutKey, layoutId, parent))
                        }
                    }
                }
            }
        }
        startInflate(context)
    }

    private fun getLayoutId(context: Context, layoutName: String): Int {
        return try {
            // getIdentifier returns 0 when no layout has this name; a thrown exception is also
            // turned into 0.
            context.resources.getIdentifier(layoutName, "layout", context.packageName)
        } catch (exception: Exception) {
            0
        }
    }

    override fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int) {
        for (index in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutId, parent))
        }
    }

    override fun startInflate(context: Context?) {
        inflateViews(context)
    }

    /**
     * Starts false, so nothing inflates until setEnable(true) is called.
     */
    private var enable = false
    override fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    private fun inflateViews(context: Context?) {
        if (mViews.isEmpty() || !enable || context == null) {
            return
        }
        for (preloadItem in mViews) {
            asyncInflate(context, preloadItem)
        }
    }

    private fun asyncInflate(context: Context, item: PreloadItem?) {
        // inflating is only set inside the executor task, so an item can be submitted twice before
        // its first task runs.
        if (item == null || item.layoutResId == 0 || item.inflating || !enable) return
        inflateWithThreadPool(context, item)
    }

    private fun onAsyncInflateStart(item: PreloadItem) {
        item.inflating = true
    }

    private fun onAsyncInflateEnd(item: PreloadItem, inflated: Boolean) {
        item.inflating = false
        if (inflated) {
            item.inflated = true
            setView(item.inflateKey, item.view)
        }
    }

    private fun inflateWithThreadPool(context: Context, item: PreloadItem) {
        mThreadPool.execute {
            // The duplicate submission of an item stops here once the first task has started or
            // finished it.
            if (item.inflating || item.inflated) return@execute
            try {
                onAsyncInflateStart(item)
                val inflater = BasicInflater(context)
                // attachToRoot is false, so parent only supplies layout params and the view stays
                // detached.
                val view: View = inflater.inflate(item.layoutResId, item.parent, false)
                item.view = view
                onAsyncInflateEnd(item, true)
            } catch (ex: RuntimeException) {
                onAsyncInflateEnd(item, false)
            }
        }
    }

    /**
     * With an AppCompatActivity context, the activity's delegate becomes Factory2, so tags get the
     * views AppCompat would create for them.
     */
    private class BasicInflater internal constructor(context: Context?) : LayoutInflater(context) {
        init {
            if (context is AppCompatActivity) {
                val delegate = context.delegate
                if (delegate is LayoutInflater.Factory2) {
                    LayoutInflaterCompat.setFactory2(this, delegate)
                }
            }
        }

        /**
         * Clones keep this type, so nested inflation also uses the prefix lookup.
         */
        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        // Tries the common framework view packages before the default lookup.
        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            // A wrong package makes createView throw ClassNotFoundException, which is swallowed
            // before the next prefix is tried; for example, TextView resolves on the first prefix.
            for (prefix in viewPackagePrefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (ignored: ClassNotFoundException) {
                }
            }
            // LayoutInflater's default lookup tries the android.view package.
            return super.onCreateView(name, attrs)
        }

        companion object {
            private val viewPackagePrefixes = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }
    }

    private fun setView(key: String, view: View?) {
        // Null views are dropped; a key's deque is created when its first view arrives.
        view ?: return
        (viewMap[key]
            ?: LinkedBlockingDeque<View>().also { viewMap[key] = it }).add(view)
    }

    override fun getLayout(key: String, context: Context?): View? {
        // Returns null while no view for the key is ready; poll removes the view, so it is never
        // returned twice.
        return viewMap[key]?.poll()
    }
}
