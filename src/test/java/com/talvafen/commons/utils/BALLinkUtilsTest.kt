package com.talvafen.commons.utils

import android.content.Intent
import android.content.pm.PackageInfo
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BALLinkUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun opensACustomTabWhenChromeIsInstalled() {
        // Installing a package under Chrome's name is what makes this test expect a custom tab.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.chrome" })
        BALLinkUtils.openExternalLink(context, "example.com")

        val started = shadowOf(context).nextStartedActivity
        // CustomTabsIntent always carries EXTRA_SESSION, even without a session, so its presence
        // marks a custom tab.
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertEquals("http://example.com", started.dataString)
    }

    @Test
    fun opensTheBrowserWithoutChromeAndNothingForAnEmptyUrl() {
        BALLinkUtils.openExternalLink(context, "")
        // nextStartedActivity is null when no activity was started.
        assertNull(shadowOf(context).nextStartedActivity)

        BALLinkUtils.openExternalLink(context, "example.com")
        val started = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://example.com", started.dataString)
        // The flags must equal exactly these two, so any added flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
    }
}
