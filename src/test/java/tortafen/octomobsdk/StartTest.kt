/*
 * Robolectric tests of the example game's first launch. Each starts with nothing stored, as
 * TestSdk.freshProcess leaves it. The tests check that a guest is signed in and its server
 * reported, then what the launch stores, idling the main looper until the last awaited step.
 */
package tortafen.octomobsdk

import app.session2.TextUtils
import auth.core.AuthManager
import com.google.firebase.FirebaseApp
import example.GameActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    @Test
    fun firstLaunchSignsInAGuestAndReportsItsServer() {
        TestSdk.launch()
        TestSdk.idleUntil { TestSdk.reported("onServerChanged") }
        val guest = server.users().single()
        assertTrue(guest.isGuest())
        // The trailing space stops a guid that is a prefix of a longer one from matching.
        assertTrue(GameActivity.reports.toString(), TestSdk.reported("onUserAuthSuccess ${guest.guid} "))
        assertEquals(guest.guid, TestSdk.sdk.getUserID())
    }

    /** Everything the first launch stores on the way: ids, locale reply, keys, translations, session, packs. */
    @Test
    fun firstLaunchStoresLocaleKeysTranslationsSessionAndPacks() {
        val deviceLocale = Locale.getDefault()
        // The default locale is ru only for the launch and is restored in finally, so other tests
        // see the device default; getUserLanguage still answers ru after the restore.
        Locale.setDefault(Locale("ru", "RU"))
        try {
            TestSdk.launch()
            TestSdk.idleUntil { TestSdk.sdk.getPayablePacks() != null }
        } finally {
            Locale.setDefault(deviceLocale)
        }
        val sdk = TestSdk.sdk
        assertFalse(PrefUser.adverstingClientId.isNullOrBlank())
        assertEquals(server.users().single().uniqueId, PrefUser.internalClientId)
        assertFalse(PrefAnalytics.isFirstLaunch)
        assertEquals("https://core.${GameActivity.BASE_URL}/support", PrefGame.supportURL)
        assertEquals(setOf("en", "ru", "de", "fr"), PrefGame.supportedLangs)
        // keys: stored encrypted, then Firebase and the sign-in modules start from them
        assertNotEquals("stub-project", PrefUser.firebaseProjectID)
        assertFalse(PrefUser.firebaseProjectID.isNullOrBlank())
        assertFalse(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
        assertFalse(AuthManager.moduleMap.isEmpty())
        assertEquals(90, PrefGame.fbXPercent)
        assertEquals("zendesk-app", PrefSupport.zendeskAppId)
        assertEquals("https://core.${GameActivity.BASE_URL}/pay/error", PrefSupport.payErrorFallbackUrl)
        // the game's getters after start
        assertTrue(sdk.isReadyForUse())
        assertEquals(LoginState.GUEST, sdk.getLoginState())
        assertEquals("s1", sdk.getServerID())
        assertEquals("ru", sdk.getUserLanguage())
        // Translations were stored: the English key localizes to the Russian text.
        assertEquals("Выйти из игры", TextUtils.localize("Quit game"))
        // The packs come back as JSON text, so a quoted sku is searched for.
        assertTrue(sdk.getPayablePacks()!!.contains("\"gems_500\""))
    }
}
