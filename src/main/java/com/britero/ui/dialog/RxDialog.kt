/*
 * Wraps a DialogFragment so that its lifecycle changes and button clicks come out as RxJava
 * streams, with the layout taken from a resource id in its arguments. Callers build the arguments
 * with buildArgs, then chain size, ok and cancel to record resource ids. onViewCreated attaches
 * click listeners for the recorded ids, and ok and cancel also attach them at once if the view
 * already exists. Lifecycle callbacks push StateEvents into one serialized subject, and clicks
 * push ActionEvents into another. Both are read as buffered Flowables, and each event holds only a
 * weak reference back to the dialog.
 */
package com.britero.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber

open class RxDialog : DialogFragment() {

    enum class State { START, STOP, CANCELED, DISMISSED }
    enum class Action { OK, CANCEL, ITEM_SELECTED }

    interface ViewCreator {
        fun create(inflater: LayoutInflater, root: ViewGroup?): View
    }

    companion object {
        private const val ARG_LAYOUT_ID = "layoutId"
        fun buildArgs(layoutId: Int) = Bundle().apply {
            putInt(ARG_LAYOUT_ID, layoutId)
        }
    }

    /**
     * A PublishSubject is hot, so a subscriber sees only events emitted after it subscribes.
     * toSerialized lets onNext be called from more than one thread.
     */
    private val stateEmitter: Subject<StateEvent> = PublishSubject.create<StateEvent>().toSerialized()
    private val actionEmitter: Subject<ActionEvent> = PublishSubject.create<ActionEvent>().toSerialized()

    /**
     * Each call makes a new Flowable over the same subject. BUFFER queues events when a subscriber
     * falls behind.
     */
    fun observeStates(): Flowable<StateEvent> = stateEmitter.toFlowable(BackpressureStrategy.BUFFER)
    fun observeActions(): Flowable<ActionEvent> = actionEmitter.toFlowable(BackpressureStrategy.BUFFER)

    private var okResourceId: Int? = null
    private var cancelResourceId: Int? = null
    private var widthResourceId: Int? = null
    private var heightResourceId: Int? = null
    private var onViewCreatedListener: ((View) -> Unit)? = null

    /**
     * takeUntil passes events through and completes right after the first OK, so ignoreElements
     * completes and dismiss runs. CANCEL events leave it waiting, and nothing happens until it is
     * subscribed.
     */
    fun dismissOnOK(): Completable = observeActions().takeUntil(Predicate<ActionEvent> { it.action == Action.OK })
        .ignoreElements()
        .doOnComplete { dismiss() }

    /**
     * Both ids are dimension resources read in onResume, and the size is applied only when both
     * are set.
     */
    fun size(wResId: Int, hResId: Int): RxDialog {
        widthResourceId = wResId
        heightResourceId = hResId
        return this
    }

    /**
     * Before the view exists, the id is only stored and gets wired in onViewCreated. If the id is
     * not found in the view, no listener is set.
     */
    fun ok(resourceId: Int): RxDialog {
        okResourceId = resourceId
        view
            ?.findViewById<View>(resourceId)
            ?.setOnClickListener {
                notifyAction(Action.OK)
            }
        return this
    }

    fun cancel(resourceId: Int): RxDialog {
        cancelResourceId = resourceId
        view
            ?.findViewById<View>(resourceId)
            ?.setOnClickListener {
                notifyAction(Action.CANCEL)
            }
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments the !! throws. If the key is missing, getInt gives 0.
        return inflater.inflate(arguments!!.getInt(ARG_LAYOUT_ID), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        okResourceId
            ?.let {
                view.findViewById<View>(it)?.setOnClickListener {
                    notifyAction(Action.OK)
                }
            }

        cancelResourceId
            ?.let {
                view.findViewById<View>(it)?.setOnClickListener {
                    notifyAction(Action.CANCEL)
                }
            }

        // Runs after the button wiring, so the listener can replace those click handlers.
        onViewCreatedListener?.invoke(view)
    }

    fun onViewCreatedListener(action: (View) -> Unit) {
        onViewCreatedListener = action
        // Stored as well as run now, so it runs again whenever the view is recreated.
        view?.let { action.invoke(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Done right after the dialog is built, because a window feature must be requested before
        // its content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()

        // For example, a dimension of 300dp at density 2 resolves to 600 px for setLayout.
        if (widthResourceId != null && heightResourceId != null) {
            val w = resources.getDimensionPixelSize(widthResourceId!!)
            val h = resources.getDimensionPixelSize(heightResourceId!!)
            Timber.d("onCreateDialog set $w & $h")
            dialog?.window!!.setLayout(w, h)
        }
    }

    override fun onStart() {
        super.onStart()
        notifyStateChanged(State.START)
    }

    override fun onStop() {
        super.onStop()

        notifyStateChanged(State.STOP)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        notifyStateChanged(State.CANCELED)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        notifyStateChanged(State.DISMISSED)
    }

    private fun notifyStateChanged(state: State) {
        stateEmitter.onNext(StateEvent(state, arguments, this))
    }

    private fun notifyAction(action: Action) {
        // Button actions carry a null itemIndex. Subclasses can call postActionEvent directly to
        // send ITEM_SELECTED with an index.
        postActionEvent(ActionEvent(action, arguments, null, this))
    }

    protected fun postActionEvent(actionEvent: ActionEvent) {
        actionEmitter.onNext(actionEvent)
    }

    inner class StateEvent(val state: State, val args: Bundle?, dialog: RxDialog) {
        /**
         * The weak reference keeps a buffered or held event from keeping the dialog alive, and
         * getDialog returns null once the dialog has been collected.
         */
        private val dialogRef = AtomicReference(WeakReference(dialog))

        fun getDialog() = dialogRef.get().get()

        override fun toString(): String {
            return "StateEvent(state=$state, args=$args, dialog=${getDialog()})"
        }
    }

    inner class ActionEvent(val action: Action, val args: Bundle?, val itemIndex: Int?, dialog: RxDialog) {
        private val dialogRef = AtomicReference(WeakReference(dialog))

        fun getDialog() = dialogRef.get().get()

        override fun toString(): String {
            return "StateEvent(action=$action, args=$args, item=$itemIndex, dialog=${getDialog()})"
        }
    }
}
