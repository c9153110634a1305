package tortafen.octomobsdk

import example.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.TestSdk.server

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
        assertTrue(GameActivity.reports.toString(), TestSdk.reported("onUserAuthSuccess ${guest.guid} "))
        assertEquals(guest.guid, TestSdk.sdk.getUserID())
    }
}
