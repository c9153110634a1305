/*
 * A dialog that loads the page at url into an InformWebView and shows a single localized Continue
 * button wired to InfoClickListener. Both title and url are kept in the fragment's arguments
 * through PropertyDelegate, so url must be assigned before the view is created, or reading it in
 * onViewCreated throws. The companion has no factory, so callers create the dialog and assign the
 * properties directly.
 */
package app.view

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.session2.TextUtils
import tortafen.octomobsdk.R
import tortafen.octomobsdk.ui.views.InformWebView

@Suppress("unused")
class ContentDialog : BaseDialog() {


    var title: String by PropertyDelegate()
    var url: String by PropertyDelegate()

    var cancellable: Boolean = true

    @JvmField
    var callback: (() -> Unit)? = null
    @JvmField
    var dismissOnClick: Boolean = true


    companion object {

    }


    /**
     * Unlike BaseDialog, whose back handling calls dismissDialog when cancelable, this dialog
     * ignores the back button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the base's no-title style after BaseDialog.onCreate has locked the orientation.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_Theme_AppCompat_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_wv_inform, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        requireView().findViewById<Button>(R.id.btContinue).text = TextUtils.localize("Continue")
        // Logs the URL under the class's canonical name before loading it.
        Log.wtf(logTag, "URL=${url}")
        requireView().findViewById<InformWebView>(R.id.wvContent).loadUrl(this.url)
        requireView().findViewById<Button>(R.id.btContinue).setOnClickListener(InfoClickListener(this))
    }

    override fun clearViews() {


    }


}
