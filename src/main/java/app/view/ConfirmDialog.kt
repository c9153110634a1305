/*
 * A yes/no confirmation dialog whose title and text live in the fragment's arguments through
 * PropertyDelegate, so they are restored when the fragment is re-created. newInstance sets both
 * properties, and onViewCreated puts them into the layout, localizes the No and Yes labels through
 * TextUtils.localize, and attaches the close, positive and negative buttons to listener objects
 * that each receive this dialog. The callbacks and dismissOnClick are plain fields, not stored in
 * arguments, so a re-created instance starts with their defaults.
 */
package app.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.session2.TextUtils
import tortafen.octomobsdk.R

@Suppress("unused")
class ConfirmDialog : BaseDialog() {


    private var title: String by PropertyDelegate()
    private var text: String by PropertyDelegate()

    var cancellable: Boolean = true

    @JvmField
    var positiveCallback: (() -> Unit)? = null
    @JvmField
    var negativeCallback: (() -> Unit)? = null
    @JvmField
    var dismissOnClick: Boolean = true


    companion object {

        fun newInstance(title: String, text: String): ConfirmDialog {

            val dialog = ConfirmDialog()
            // The first assignment creates the arguments Bundle; each value is stored under its
            // property name.
            dialog.title = title
            dialog.text = text
            return dialog
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    /**
     * Runs after BaseDialog.onCreate, so this style and theme replace the base's STYLE_NO_TITLE
     * choice while the orientation lock stays in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_Theme_AppCompat_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_inform, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        requireView().findViewById<Button>(R.id.btNegative).text = TextUtils.localize("No")
        requireView().findViewById<Button>(R.id.btPositive).text = TextUtils.localize("Yes")


        // Reading title goes through PropertyDelegate.getValue, which throws if the dialog was
        // made without newInstance and so has no arguments.
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<TextView>(R.id.tvText).text = text

        requireView().findViewById<Button>(R.id.btClose).setOnClickListener(CancelClickListener(this))
        requireView().findViewById<Button>(R.id.btPositive).setOnClickListener(PositiveClickListener(this))
        requireView().findViewById<Button>(R.id.btNegative).setOnClickListener(NegativeClickListener(this))
    }

    override fun clearViews() {


    }


}
