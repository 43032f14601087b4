/*
 * Shows the dialog_consent layout with agree, decline and close buttons, each mapped onto one
 * callback of ConsentDialogClickListener; the host sets the listener after creating the fragment
 * and before a click.
 */
package com.talvafen.panther.sdk.ui.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.talvafen.panther.sdk.R

interface ConsentDialogClickListener {
    fun onPositiveButtonClick()
    fun onNegativeButtonClick()
    fun onCloseButtonClick()
}

/** Each button closes the dialog and answers the listener. */
class ConsentDialogFragment : DialogFragment() {
    /**
     * Not kept in the saved instance state, so a fragment the system recreates starts with null
     * here and its clicks only close the dialog.
     */
    private var listener: ConsentDialogClickListener? = null

    fun setConsentDialogClickListener(listener: ConsentDialogClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the buttons close it, so an answer is always stored.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_consent, container, false)
        // The safe call skips any of the three buttons that the layout lacks.
        view.findViewById<View>(R.id.consent_agree)?.setOnClickListener { answer { it.onPositiveButtonClick() } }
        view.findViewById<View>(R.id.consent_decline)?.setOnClickListener { answer { it.onNegativeButtonClick() } }
        view.findViewById<View>(R.id.consent_close)?.setOnClickListener { answer { it.onCloseButtonClick() } }
        return view
    }

    private fun answer(click: (ConsentDialogClickListener) -> Unit) {
        // dismiss runs before the callback, so the dialog is already closing when the listener
        // reacts.
        dismiss()
        // With no listener set, a click only closes the dialog.
        listener?.let(click)
    }
}
