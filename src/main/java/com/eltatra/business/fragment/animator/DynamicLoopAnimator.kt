/*
 * Drives a repeating text animation on a container view: each message slides in from the right, is
 * typed out character by character, then pulses in scale for a set time before the next message.
 * One coroutine job on the main dispatcher runs the loop, advancing currentIndex and currentLoop
 * and firing the cycle callbacks. stop cancels that job and any animators under a shared lock. The
 * class observes its lifecycle owner: it restarts the loop on resume when messages exist, stops on
 * pause and releases on destroy. setMessages replaces the list and schedules a fresh start.
 */
package com.eltatra.business.fragment.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 动态循环动画：
 * 1. 可以一直循环，不受限于固定索引数组
 * 2. 支持实时添加/替换消息
 * 3. 使用协程管理
 */
class DynamicLoopAnimator(
    private val container: View,
    private val textView: TextView,
    private val lifecycleOwner: LifecycleOwner,
    private val coroutineScope: CoroutineScope = lifecycleOwner.lifecycleScope
) : LifecycleEventObserver {

    // ---- 可调参数 ----
    var typingInterval = 100L
        set(value) {
            field = value
        }

    var slideDuration = 600L
        set(value) {
            field = value
        }

    var pulseDuration = 1000L
        set(value) {
            field = value
        }

    var cycleDuration = 15000L
        set(value) {
            field = value
        }

    var holdDuration = 1000L
        set(value) {
            field = value
        }

    // -1：无限循环；>0：有限次数
    var maxLoops = -1
        set(value) {
            field = value
        }

    var pulseAmount = 0.02f
        set(value) {
            field = value
        }

    // 标记是否有活动的Job
    val hasActiveJob: Boolean
        get() = loopJob?.isActive == true

    /**
     * The single loop coroutine; both isActive() and hasActiveJob read it, so the animation steps
     * stop on their own once stop() cancels and clears it.
     */
    private var loopJob: Job? = null

    // ---- 线程安全（仅保护内部状态） ----
    private val lock = Any()

    // ---- 动态消息列表 ----
    private var messages = mutableListOf<String>()

    // ---- 当前状态 ----
    private var currentIndex = 0
    /**
     * Counts completed passes over the whole list, not single messages; advanceIndexOnce raises it
     * only when currentIndex wraps to 0.
     */
    private var currentLoop = 0

    // ---- 动画对象 ----
    private var cycleAnimator: AnimatorSet? = null
    /**
     * Kept so stopAnimations can strip their listeners and cancel them.
     */
    private var scaleXAnimator: ValueAnimator? = null
    private var scaleYAnimator: ValueAnimator? = null

    // ---- 外部消息监听器 ----
    private var messagesListener: ((List<String>) -> Unit)? = null
    fun setMessagesListener(listener: ((List<String>) -> Unit)?) {
        messagesListener = listener
    }
    fun getMessagesListener(): ((List<String>) -> Unit)? = messagesListener

    // ---- 事件回调 ----
    private var onTyping: ((Int, String) -> Unit)? = null
    fun setOnTyping(listener: ((Int, String) -> Unit)?) {
        onTyping = listener
    }
    fun getOnTyping(): ((Int, String) -> Unit)? = onTyping

    private var onCycleStart: ((Int, String) -> Unit)? = null
    fun setOnCycleStart(listener: ((Int, String) -> Unit)?) {
        onCycleStart = listener
    }
    fun getOnCycleStart(): ((Int, String) -> Unit)? = onCycleStart

    private var onCycleEnd: ((Int, String) -> Unit)? = null
    fun setOnCycleEnd(listener: ((Int, String) -> Unit)?) {
        onCycleEnd = listener
    }
    fun getOnCycleEnd(): ((Int, String) -> Unit)? = onCycleEnd

    private var onFinished: (() -> Unit)? = null
    fun setOnFinished(listener: (() -> Unit)?) {
        onFinished = listener
    }
    fun getOnFinished(): (() -> Unit)? = onFinished

    // ---- 注册标志 ----
    private var registered = false

    init {
        // The views start reset and off-screen, and the observer is registered so ON_RESUME can
        // start the loop once messages exist.
        postResetViews()
        registerObserver()
    }

    private fun registerObserver() {
        if (!registered) {
            lifecycleOwner.lifecycle.addObserver(this)
            registered = true
        }
    }

    private fun postResetViews() {
        container.post { resetViewState() }
    }

    private fun resetViewState() {
        container.alpha = 1f
        // -1000 parks the container off to the left; slideInOnce later jumps it to +1000 and
        // slides it to 0, so each message enters from the right.
        container.translationX = -1000f
        container.scaleX = 1f
        container.scaleY = 1f
        textView.text = ""
    }

    /**
     * 添加新消息到列表
     */
    fun appendMessages(messages: List<String>) {
        // Appends without restarting; a running loop reaches the new entries because
        // advanceIndexOnce compares against the current messages.size.
        if (messages.isEmpty()) return
        this.messages.addAll(messages)
    }

    /**
     * 设置新的消息列表
     */
    fun setMessages(messages: List<String>) {
        synchronized(lock) {
            // stop() runs first so the old job is cancelled before the list is cleared; the
            // counters then restart at the first message of pass 0.
            stop()
            this.messages.clear()
            this.messages.addAll(messages.toMutableList())
            currentIndex = 0
            currentLoop = 0
            messagesListener?.invoke(messages)

            if (messages.isNotEmpty()) {
                // The 50 ms delay lets the reset posted by stop() run before the new loop begins.
                container.postDelayed({ startLoop() }, 50)
            } else {
                postResetViews()
            }
        }
    }

    /**
     * 启动动画循环（协程版本）
     */
    private fun startLoop() {
        synchronized(lock) {
            // A call while the job is still running is ignored, so only one loop coroutine drives
            // the views.
            loopJob?.let { job ->
                if (job.isActive) return
            }

            loopJob = coroutineScope.launch(Dispatchers.Main) {
                try {
                    while (hasRemainingLoops() && messages.isNotEmpty() && isActive) {
                        val currentWord = messages[currentIndex]

                        // 回调：循环开始
                        onCycleStart?.invoke(currentLoop, currentWord)

                        // 动画流程
                        playCycle(currentWord)

                        // Needed because playCycle returns early, rather than throwing, when the
                        // job is stopped mid-cycle.
                        if (!isActive) break

                        // 推进索引
                        advanceIndexOnce()

                        // 回调：循环结束
                        onCycleEnd?.invoke(currentLoop, currentWord)

                        // No hold after the final cycle, so onFinished follows the last onCycleEnd
                        // at once.
                        if (hasRemainingLoops() && isActive) {
                            delay(holdDuration)
                        }
                    }

                    // 全部完成（非无限循环）
                    if (!hasRemainingLoops()) {
                        // Skipped when the loop left with passes still remaining, because the list
                        // became empty or the job stopped.
                        onFinished?.invoke()
                    }
                    postResetViews()
                } catch (e: CancellationException) {
                    // 协程被取消
                } catch (e: Exception) {
                    // Any other failure in a cycle also returns the views to their hidden start
                    // state.
                    postResetViews()
                }
            }
        }
    }

    private fun advanceIndexOnce() {
        // With three messages at index 2, this wraps to index 0 and raises currentLoop, so
        // onCycleEnd for the last message already reports the next pass number.
        currentIndex++
        if (currentIndex >= messages.size) {
            currentIndex = 0
            currentLoop++
        }
    }

    /**
     * 单轮动画：滑入→打字→脉冲显示
     */
    private suspend fun playCycle(text: String) {
        // Throws rather than returns, so a stopped job leaves the loop through the
        // CancellationException catch.
        throwIfCancelled()

        // 清空文字
        textView.text = ""

        // Fires once per cycle, before the slide, with the whole text.
        onTyping?.invoke(currentLoop, text)

        slideInOnce()
        if (!isActive()) return

        // Fixed 300 ms pause between the end of the slide and the first typed character.
        delay(300)

        typeText(text)
        if (!isActive()) return

        startPulse()

        if (!isActive()) return

        val start = System.currentTimeMillis()
        // Polls in 100 ms steps and ends early once the job stops; with the default 15000 ms that
        // is about 150 steps.
        while (System.currentTimeMillis() - start < cycleDuration && isActive()) {
            delay(100)
        }

        // Reached whether the wait finished or ended early; a cancellation thrown by delay skips
        // it, and stop() then cancels the animators itself.
        stopPulse()
    }

    private suspend fun slideInOnce() {
        throwIfCancelled()

        // Suspends until ResumeListener resumes it on the end or cancel of the view property
        // animation.
        suspendCancellableCoroutine<Unit?> { cont ->
            container.translationX = 1000f
            container.animate()
                .translationX(0f)
                .setDuration(slideDuration)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(ResumeListener(cont))
                .start()

            cont.invokeOnCancellation {
                // On coroutine cancellation the animation is cancelled and the container snaps to
                // its resting position 0.
                container.animate().cancel()
                container.translationX = 0f
            }
        }
    }

    private suspend fun slideInFrames() {
        val startX = 1000f
        val endX = 0f
        val totalMs = slideDuration // 比如 600ms
        val frameMs = 16L    // 假设 60fps，16ms 一帧

        // With 600 ms and 16 ms frames, steps is 37 and i runs 0..37, giving 38 posts that move
        // translationX from 1000 to 0 in equal steps.
        val steps = (totalMs / frameMs).toInt()
        container.post {
            container.translationX = startX
        }
        for (i in 0..steps) {
            if (!isActive()) return

            val tX = startX - (startX - endX) * (i.toFloat() / steps)

            // 使用 post 包装到 UI 线程
            container.post {
                container.translationX = tX
            }

            delay(frameMs)
        }
        // 确保最终位置精确
        container.post {
            container.translationX = 0f
        }
    }

    private suspend fun typeText(text: String) {
        container.post { textView.text = "" }

        // Posts growing prefixes: for "abc" it shows "a", "ab", "abc", one typingInterval apart;
        // an empty string shows nothing after the clear.
        for (i in 1..text.length) {
            if (!isActive()) return

            val currentText = text.substring(0, i)

            // 使用 post 在 UI 线程更新文字
            container.post {
                textView.text = currentText
            }

            delay(typingInterval)
        }
    }

    private fun createPulseAnimator(property: Property<View, Float>): ValueAnimator {
        // Scale swings between 1 - pulseAmount and 1 + pulseAmount, 0.98 to 1.02 with the default,
        // reversing every pulseDuration until cancelled.
        return ObjectAnimator.ofFloat(container, property,
            1f - pulseAmount, 1f + pulseAmount).apply {
            duration = pulseDuration
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun startPulse() {
        synchronized(lock) {
            // 检查是否还活跃
            if (!isActive()) return

            // Cancels any earlier pulse so only one set of scale animators is held.
            stopAnimations()

            scaleXAnimator = createPulseAnimator(View.SCALE_X)
            scaleYAnimator = createPulseAnimator(View.SCALE_Y).apply {
                // The Y axis starts half a period after X, so the axes pulse out of phase by 500
                // ms with the defaults.
                startDelay = pulseDuration / 2
            }

            cycleAnimator = AnimatorSet().apply {
                playTogether(scaleXAnimator, scaleYAnimator)

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // 空实现
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        container.post { resetScale() }
                    }
                    override fun onAnimationCancel(animation: Animator) {
                        container.post { resetScale() }
                    }
                })

                start()
            }
        }
    }

    private fun resetScale() {
        container.scaleX = 1f
        container.scaleY = 1f
    }
    private fun stopPulse() {
        synchronized(lock) {
            stopAnimations()
            container.post {
                resetScale()
            }
        }
    }

    private fun stopAnimations() {
        cycleAnimator?.apply {
            // Listeners are removed before cancel, so their reset callbacks do not fire; stopPulse
            // posts its own resetScale instead.
            removeAllListeners()
            cancel()
        }
        scaleXAnimator?.apply {
            removeAllListeners()
            cancel()
        }
        scaleYAnimator?.apply {
            removeAllListeners()
            cancel()
        }

        cycleAnimator = null
        scaleXAnimator = null
        scaleYAnimator = null
    }

    private fun hasRemainingLoops(): Boolean {
        // With maxLoops 2 the loop runs while currentLoop is 0 or 1, so each message shows twice;
        // -1 removes the limit, while 0 or any other negative value allows no cycle.
        return maxLoops == -1 || currentLoop < maxLoops
    }

    /** 停止当前 Animator（供外部调用） */
    fun stop() {
        synchronized(lock) {
            loopJob?.cancel()
            // Clearing loopJob makes isActive() false at once, so running steps that poll it
            // return even before cancellation reaches their next suspension point.
            loopJob = null
            stopAnimations()
            postResetViews()
        }
    }

    /**
     * 简单状态数据类
     */
    data class LoopState(
        val currentLoop: Int,
        val currentIndex: Int,
        val totalMessages: Int,
        val currentMessage: String,
        val isAnimating: Boolean,
        val loopCount: String
    )

    /**
     * 获取状态
     */
    fun getState(): LoopState {
        /**
         * currentMessage falls back to "" when the list is empty or the index is past its end; for
         * maxLoops -1, loopCount holds the Chinese word for unlimited.
         */
        return LoopState(
            currentLoop = currentLoop,
            currentIndex = currentIndex,
            totalMessages = messages.size,
            currentMessage = if (messages.isNotEmpty() && currentIndex < messages.size)
                messages[currentIndex] else "",
            isAnimating = hasActiveJob,
            loopCount = if (maxLoops == -1) "无限" else maxLoops.toString()
        )
    }

    /**
     * 获取消息列表
     */
    fun getMessageList(): List<String> = messages

    /**
     * 工具方法：检查取消状态
     */
    private fun throwIfCancelled() {
        if (!isActive()) {
            throw CancellationException("Coroutine was cancelled")
        }
    }
    /**
     * 检查当前Job是否活跃
     */
    private fun isActive(): Boolean {
        // Reads the field, not the calling coroutine, so it turns false as soon as stop() clears
        // loopJob.
        return loopJob?.isActive == true
    }

    /**
     * 从特定索引开始
     */
    fun startAt(index: Int, loop: Int = 0) {
        synchronized(lock) {
            // An index at or past the list size leaves the current animation running untouched.
            if (index < messages.size) {
                stop()
                currentIndex = index
                currentLoop = loop
                // Starts directly, without the 50 ms delay that setMessages uses.
                startLoop()
            }
        }
    }

    /* -------------------- 生命周期监听 -------------------- */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Resumes only with something to show and no running job; since ON_PAUSE keeps the
                // counters, the loop continues from the saved index and pass.
                if (messages.isNotEmpty() && !hasActiveJob) {
                    startLoop()
                }
            }
            Lifecycle.Event.ON_PAUSE -> stop()
            Lifecycle.Event.ON_DESTROY -> release()
            else -> {}
        }
    }

    fun release() {
        synchronized(lock) {
            // The registered flag keeps repeated calls from removing the observer twice, while
            // stop() runs every time.
            if (registered) {
                lifecycleOwner.lifecycle.removeObserver(this)
                registered = false
            }
            stop()
        }
    }
}
