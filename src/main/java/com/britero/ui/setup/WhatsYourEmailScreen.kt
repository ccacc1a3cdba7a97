/*
 * Collects a customer's first and last name, an order number and, only when the gift checkbox is
 * ticked, an email address, prefilling each from UserDataStorage and writing them back when the
 * user continues. Every edit and checkbox change re-runs shouldEnableContinueButton, which gates
 * both the Continue button and the keyboard Done action. Order-number text is also pushed into a
 * subject that onResume watches, raising a dialog when a listed invalid number is entered.
 * onCreateView must run first, because the validators read its lateinit views.
 */
package com.britero.ui.setup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView

import androidx.navigation.Navigation

import com.britero.App
import com.britero.onTextChanged
import com.britero.ui.DarkIconsConfiguration
import com.britero.ui.LightToolbarConfigurator
import com.britero.ui.dialog.Dialog
import com.britero.ui.dialog.WrongOrderNumberDialog
import com.britero.ui.utils.isEmail
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R

import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class WhatsYourEmailScreen: BaseScreen(), LightToolbarConfigurator {

    @Inject
    lateinit var userDataStorage: UserDataStorage

    private lateinit var customerFirstNameEdt: EditText
    private lateinit var customerLastNameEdt: EditText
    private lateinit var customerEmailEdt: EditText
    private lateinit var orderNumberEdt: EditText
    private lateinit var giftOrderCheckBox: CheckBox

    /**
     * Used twice: validOrderNumber blocks these values, and onResume shows a dialog for them;
     * "12345" has five characters, so only this list rejects it.
     */
    private val invalidOrderNumbers: List<String> = listOf("12345")

    /**
     * A PublishSubject replays nothing, so text emitted before onResume subscribes is never
     * checked.
     */
    private val orderNumberChanged: Subject<String> = PublishSubject.create()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_account_settings_new, container, false)

        // Injection must come before the getSaved* calls below; otherwise reading the lateinit
        // userDataStorage throws.
        App.graph.inject(this)

        customerFirstNameEdt = view.findViewById(R.id.edit_text_first_name)
        customerFirstNameEdt.setText(getSavedCustomerFirstName())

        customerLastNameEdt = view.findViewById(R.id.edit_text_last_name)
        customerLastNameEdt.setText(getSavedCustomerLastName())

        orderNumberEdt = view.findViewById(R.id.edit_text_order_number)
        orderNumberEdt.setText(getSavedOrderNumber())

        giftOrderCheckBox = view.findViewById(R.id.checkbox)
        // This is set before the listener is attached, so restoring the saved state does not fire
        // the listener.
        giftOrderCheckBox.isChecked = getSavedGiftOrder()

        customerEmailEdt = view.findViewById(R.id.edit_text_user_email)
        customerEmailEdt.setText(getSavedCustomerEmail())

        val continueBtn: Button = view.findViewById(R.id.button_next)
        // The text watchers are added after the prefilling setText calls, so this explicit check
        // is what sets the initial button state.
        continueBtn.isEnabled = shouldEnableContinueButton()

        val scrollView: ScrollView = view.findViewById(R.id.scroll_view)
        giftOrderCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                customerEmailEdt.visibility = View.VISIBLE
                // Posting defers the scroll until layout has measured the newly visible email
                // field.
                scrollView.post { scrollView.fullScroll(ScrollView.FOCUS_DOWN) }
            } else {
                // Clearing the email means saveData stores an empty email after the box is
                // unticked; validCustomerEmail ignores the field while unticked.
                customerEmailEdt.setText("")
                customerEmailEdt.visibility = View.GONE
            }
            continueBtn.isEnabled = shouldEnableContinueButton()
        }

        customerFirstNameEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                continueBtn.isEnabled = shouldEnableContinueButton()
            }
        })

        customerLastNameEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                continueBtn.isEnabled = shouldEnableContinueButton()
            }
        })

        customerEmailEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                continueBtn.isEnabled = shouldEnableContinueButton()
            }
        })

        // Each order-number change feeds the debounced dialog check and also refreshes the button
        // state immediately.
        orderNumberEdt.onTextChanged { text, _, _, _ ->
            text?.let { orderNumberChanged.onNext(text.toString()) }
            continueBtn.isEnabled = shouldEnableContinueButton()
        }

        orderNumberEdt.setOnEditorActionListener { _, actionId, _ ->
            if (shouldEnableContinueButton() && actionId == EditorInfo.IME_ACTION_DONE) {
                navigateForward()
            }
            // Returning false reports the action as not consumed, so the default IME handling
            // still runs even after navigating.
            false
        }

        view.findViewById<View>(R.id.image_view_order_number_help).setOnClickListener { _ ->
            Navigation.findNavController(view).navigate(R.id.action_order_number_help)
        }

        continueBtn.setOnClickListener {
            navigateForward()
        }

        return view

    }

    override fun onResume() {
        super.onResume()
        // Warn about known invalid order numbers once typing pauses
        visibleDisposeBag.add(orderNumberChanged
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapCompletable {
                // This compares the raw text, whereas validOrderNumber trims first.
                if (invalidOrderNumbers.contains(it)) {
                    with(WrongOrderNumberDialog.create()) {
                        Dialog.show(this, this@WhatsYourEmailScreen.childFragmentManager, "wrong_order_number").mergeWith(dismissOnOK())
                    }
                } else {
                    Completable.complete()
                }
            }.subscribe())
    }

    /**
     * Delegates explicitly to the LightToolbarConfigurator default implementation.
     */
    override fun configuration(): DarkIconsConfiguration {
        return super<LightToolbarConfigurator>.configuration()
    }

    private fun navigateForward() {
        saveData()
        // The view!! assertion assumes the view exists; this is only reached from listeners on
        // that view.
        Navigation.findNavController(view!!).navigate(R.id.action_continue)
    }

    /**
     * The checks short-circuit left to right, so a bad order number skips the name and email
     * checks.
     */
    private fun shouldEnableContinueButton(): Boolean =
        validOrderNumber() && validCustomerFirstName() && validCustomerLastName() && validCustomerEmail()

    private fun validCustomerEmail(): Boolean {
        if (giftOrderCheckBox.isChecked) {
            // The email is trimmed before isEmail, and it is only required when the order is a
            // gift.
            return customerEmailEdt.text.toString().trim().isEmail()
        }
        return true
    }

    private fun validOrderNumber(): Boolean {
        val orderNumber = orderNumberEdt.text.toString().trim()
        // For example, "1234" fails the length check, "12345" fails the list check, and " 54321 "
        // passes after trimming.
        return orderNumber.isNotBlank() && orderNumber.length >= 5 && !invalidOrderNumbers.contains(orderNumber)
    }

    /**
     * Blank-only names such as "  " fail here. Names are not trimmed for this check but are
     * trimmed when saved.
     */
    private fun validCustomerFirstName(): Boolean = customerFirstNameEdt.text.isNotBlank()

    private fun validCustomerLastName(): Boolean = customerLastNameEdt.text.isNotBlank()

    /**
     * Every value is trimmed before storage. The email is written even when the order is not a
     * gift.
     */
    private fun saveData() {
        saveCustomerFirstName(customerFirstNameEdt.text.toString().trim())
        saveCustomerLastName(customerLastNameEdt.text.toString().trim())
        saveOrderNumber(orderNumberEdt.text.toString().trim())
        saveCustomerEmail(customerEmailEdt.text.toString().trim())
        saveGiftOrder(giftOrderCheckBox.isChecked)
    }

    private fun saveCustomerEmail(customerEmail: String) = userDataStorage.setCustomerEmail(customerEmail)

    private fun getSavedCustomerEmail(): String? = userDataStorage.getCustomerEmail()

    private fun saveOrderNumber(orderNumber: String) = userDataStorage.setOrderNumber(orderNumber)

    private fun getSavedOrderNumber(): String? = userDataStorage.getOrderNumber()

    private fun saveCustomerFirstName(customerFirstName: String) =
        userDataStorage.setCustomerFirstName(customerFirstName)

    private fun saveCustomerLastName(customerLastName: String) =
        userDataStorage.setCustomerLastName(customerLastName)

    private fun getSavedCustomerFirstName(): String? = userDataStorage.getCustomerFirstName()

    private fun getSavedCustomerLastName(): String? = userDataStorage.getCustomerLastName()

    private fun saveGiftOrder(giftOrder: Boolean) = userDataStorage.setOrderAsGift(giftOrder)

    private fun getSavedGiftOrder(): Boolean = userDataStorage.isGiftOrder()

}
