/*
 * Shows an in-game actions menu as a dialog, with buttons for account login, server choice, adding
 * funds, community, support and quitting, plus a language spinner. onViewCreated fills the texts
 * and visibility through updateUi, wires each button, then calls setupLanguageSpinner. Picking a
 * language sends a switch request at once when no HTML game URL is stored. Otherwise it first asks
 * for a restart through a tagged ConfirmDialog. On success the stored language changes, updateUi
 * runs again and the host callback is told. onCreate and onDestroy send open and close analytics
 * events.
 */
package actions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import app.auth.GameDataRequest
import app.session2.DialogUtils
import app.session2.TextUtils
import app.view.BaseDialog
import app.view.ConfirmDialog
import network.TortaFenApi
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.sdk.util.beGone
import tortafen.sdk.util.beGoneIf
import tortafen.sdk.util.beVisibleIf
import tortafen.sdk.util.thenApi
import api.request.SwitchLangRequest
import ui.language.LanguageAdapter
import java.util.Locale

internal class ActionsDialog : BaseDialog() {

    /**
     * Rebuilds the spinner's adapter and selection on every call, so it also serves to put the
     * spinner back on the stored language after a failed or declined switch.
     */
    private fun setupLanguageSpinner() {
        if (context == null) { return }
        // With fewer than two languages there is nothing to choose, so the spinner is hidden. For
        // example, a list of size 1 hides it.
        if (PrefGame.supportedLangs.size < 2) {
            view!!.findViewById<Spinner>(R.id.spLangs).beGone()
            return
        }
        // the language selector is only set up after login
        if (PrefSession.loginState == LoginState.NONE) { return }
        view?.findViewById<Spinner>(R.id.spLangs)?.adapter = LanguageAdapter(requireContext())
        // The listener is cleared before setSelection and set again afterwards, so placing the
        // spinner on the stored language is not taken as a user choice. The false argument skips
        // the selection animation.
        view?.findViewById<Spinner>(R.id.spLangs)?.onItemSelectedListener = null
        // The index comes from a case-insensitive match of countryCode against
        // PrefGame.currentLang. If no entry matches, indexOfFirst yields -1.
        view?.findViewById<Spinner>(R.id.spLangs)?.setSelection(
            (view?.findViewById<Spinner>(R.id.spLangs)?.adapter as LanguageAdapter).loadLanguages()
                .indexOfFirst { it.countryCode.equals(PrefGame.currentLang, ignoreCase = true) },
            false
        )
        view?.findViewById<Spinner>(R.id.spLangs)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // The chosen code is lowercased before it is sent and stored, so "EN" becomes
                // "en".
                val lang = (view?.findViewById<Spinner>(R.id.spLangs)?.adapter as LanguageAdapter)
                    .loadLanguages().get(position).countryCode.lowercase(Locale.getDefault())
                // With no HTML game URL the switch applies immediately. With one, the user must
                // first confirm a restart.
                if (PrefGame.htmlGameUrl.isNullOrBlank()) {
                    TortaFenApi("https://core.") {
                        it.switchLanguage(
                            platform = PrefGame.storeName, appGUID = PrefGame.gameBundle,
                            lang = SwitchLangRequest(lang)
                        ).thenApi(
                            {
                                // The stored language changes only after the request succeeds.
                                // updateUi then localizes every label again in the new language.
                                PrefGame.currentLang = lang
                                updateUi()
                                TortaFen.instance.tortaFenCallBack?.onLanguageChanged(language = PrefGame.currentLang)
                            },
                            // A failed switch puts the spinner back on the stored language.
                            { if (view != null) setupLanguageSpinner() }
                        )
                    }
                } else {
                    try {
                        val ft = activity?.supportFragmentManager?.beginTransaction()
                        // If a "Change lang" fragment is already attached, the method returns, so
                        // a second confirmation is not stacked on the first.
                        val prev = activity?.supportFragmentManager?.findFragmentByTag("Change lang")
                        if (prev != null) { return }
                        ConfirmDialog.newInstance(
                            title = "", text = TextUtils.localize("In order to change languages, you need to restart the game. Restart now?")
                        ).apply {
                            // Declining resets the spinner to the stored language before closing
                            // the confirmation.
                            negativeCallback = {
                                setupLanguageSpinner()
                                dismissDialog()
                            }
                            // Not cancelable, so the dialog only closes through negativeCallback or a
                            // successful positiveCallback, which keeps the spinner in step with the
                            // stored language.
                            isCancelable = false
                            positiveCallback = {
                                TortaFenApi("https://core.") {
                                    it.switchLanguage(
                                        platform = PrefGame.storeName, appGUID = PrefGame.gameBundle,
                                        lang = SwitchLangRequest(lang)
                                    ).thenApi(
                                        {
                                            PrefGame.currentLang = lang
                                            updateUi()
                                            TortaFen.instance.tortaFenCallBack?.onLanguageChanged(language = PrefGame.currentLang)
                                            // After a successful switch, a guest that is not yet
                                            // registered but holds an auth token is flagged as
                                            // registered first. A game data request is then sent,
                                            // which happens only once per flag.
                                            if (!Auth.guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                                                Auth.guestRegistered = true
                                                TortaFenApi("https://core.", GameDataRequest(null) {})
                                            }
                                            // The confirmation closes only on success. On failure
                                            // it stays open and the spinner is reset.
                                            dismissDialog()
                                        },
                                        { if (this@ActionsDialog.view != null) setupLanguageSpinner() }
                                    )
                                }
                            }
                            ft?.add(this, "Change lang")
                            ft?.commitAllowingStateLoss()
                            // Running the pending add right away means a fast second selection
                            // finds the tagged fragment through findFragmentByTag and returns
                            // early.
                            this@ActionsDialog.activity?.supportFragmentManager?.executePendingTransactions()
                        }
                    } catch (stateLoss: IllegalStateException) { }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the close event sent in onDestroy.
        sendAnalyticEvent("actions_menu_open", null)
    }

    override fun onDestroy() {
        // The close event is sent before super.onDestroy tears the fragment down.
        sendAnalyticEvent("actions_menu_close", null)
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { return inflater.inflate(R.layout.dialog_actions, container, false) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background leaves only the layout root's color, which updateUi sets
        // from PrefGame.bgColor.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        updateUi()
        // --
        view.findViewById<Button>(R.id.btClose).setOnClickListener(DismissClickListener(this))
        view.findViewById<Button>(R.id.btExitGame).setOnClickListener(QuitClickListener(this))
        view.findViewById<Button>(R.id.btAuth).setOnClickListener(AccountLoginClickListener.instance)
        view.findViewById<Button>(R.id.btServer).setOnClickListener { TortaFen.instance.server.changeServer() }
        view.findViewById<Button>(R.id.btBuy).setOnClickListener { TortaFen.instance.pay.pay() }
        view.findViewById<Button>(R.id.btCommunity).setOnClickListener {
            // This click assumes communityURL is non-null. updateUi hides the button whenever that
            // URL is blank.
            DialogUtils.browse(this, PrefGame.communityURL!!, true)
        }
        view.findViewById<Button>(R.id.btSupport).setOnClickListener {
            // With no support URL the built-in support menu opens. Otherwise the URL is browsed.
            if (PrefGame.supportURL.isNullOrBlank()) TortaFen.instance.showSupportMenu()
            else DialogUtils.browse(this, PrefGame.supportURL!!, false)
        }
        setupLanguageSpinner()
    }

    /**
     * Runs on first view creation and after each successful language switch, and needs a live
     * view. Each call localizes every label again and reapplies visibility from the stored flags.
     */
    private fun updateUi() {
        // bgColor must be a string Color.parseColor accepts, such as "#FF0000".
        view!!.findViewById<RelativeLayout>(R.id.rlRoot).background = ColorDrawable(Color.parseColor(PrefGame.bgColor))
        view!!.findViewById<TextView>(R.id.tvTitle).text = ""

        view!!.findViewById<Button>(R.id.btAuth).text = TextUtils.localize("Account login")
        view!!.findViewById<Button>(R.id.btBuy).text = TextUtils.localize("Add funds")
        view!!.findViewById<Button>(R.id.btCommunity).text = TextUtils.localize("Community")
        view!!.findViewById<Button>(R.id.btExitGame).text = TextUtils.localize("Close the game")
        view!!.findViewById<Button>(R.id.btServer).text = TextUtils.localize("Server selection")
        view!!.findViewById<Button>(R.id.btSupport).text = TextUtils.localize("Support")

        // Community is hidden when its URL is blank or its show flag is off.
        view!!.findViewById<Button>(R.id.btCommunity)
            .beGoneIf(PrefGame.communityURL.isNullOrBlank() || !PrefGame.showBtCommunity)
        // Support stays visible if either a support URL or a support app id is present and its
        // flag is on. For example, a blank URL, a set id and a true flag leave it visible.
        view!!.findViewById<Button>(R.id.btSupport).beGoneIf(
            (PrefGame.supportURL.isNullOrBlank() && PrefSupport.zendeskAppId.isNullOrBlank())
            || !PrefGame.showBtSupport
        )
        // The remaining four buttons follow only their own show flags.
        view!!.findViewById<Button>(R.id.btAuth).beVisibleIf(PrefGame.showBtAuth)
        view!!.findViewById<Button>(R.id.btBuy).beVisibleIf(PrefGame.showBtBuy)
        view!!.findViewById<Button>(R.id.btExitGame).beVisibleIf(PrefGame.showBtExit)
        view!!.findViewById<Button>(R.id.btServer).beVisibleIf(PrefGame.showBtServer)
        // The version label is not localized and reads the SDK's BuildConfig.VERSION_NAME.
        view!!.findViewById<TextView>(R.id.tvVersion).text = "TortaFen SDK v.${BuildConfig.VERSION_NAME}"
    }

    companion object
}
